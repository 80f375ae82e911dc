/*
 * Thin wrappers that fix the field terminator to ';' and pass everything else to the shared
 * prefixed-field matchers in ResultParser.
 */
package unnamed;

import com.google.zxing.client.result.ResultParser;

/**
 * <p>Helpers for matching DoCoMo-style prefixed fields terminated by ';'.</p>
 */
public abstract class DoCoMoResultParser extends ResultParser {

    /**
     * Collects every value that follows prefix, each ending at the next ';'. The single-match
     * variant below returns only one value.
     */
    public static String[] matchDoCoMoPrefixedField(String prefix, String rawText, boolean trim) {
        return ResultParser.matchPrefixedField(prefix, rawText, ';', trim);
    }

    public static String matchSingleDoCoMoPrefixedField(String prefix, String rawText, boolean trim) {
        return ResultParser.matchSinglePrefixedField(prefix, rawText, ';', trim);
    }

}
