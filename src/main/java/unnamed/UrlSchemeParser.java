/*
 * Parses a scheme string into a SchemeRequest holding command, action, stock code and application
 * scheme values.
 */
package unnamed;

public class UrlSchemeParser {
    private static String[] KEY_PREFIXES = {"command//=", "action//=", "stockcode//=", "applicationScheme//="};

    /**
     * Drops the first two characters, which throws for input shorter than two. It then needs
     * exactly four "//&"-separated parts in the order of KEY_PREFIXES; any other count returns
     * null.
     */
    public static SchemeRequest parse(String scheme) throws StringIndexOutOfBoundsException {
        String rest = scheme.substring(2);
        if (rest == null) {
            return null;
        }
        String[] split = rest.split("//&");
        if (split == null) {
            return null;
        }
        int index = 0;
        if (split.length == KEY_PREFIXES.length) {
            SchemeRequest schemeRequest = new SchemeRequest();
            while (true) {
                String[] prefixes = KEY_PREFIXES;
                if (index >= prefixes.length) {
                    return schemeRequest;
                }
                // A part lacking its prefix leaves that field unset, so
                // "xxcommand//=open//&a//&b//&c" sets only the command, to "open".
                if (split[index].contains(prefixes[index])) {
                    if (index == 0) {
                        schemeRequest.setCommand(split[index].substring(KEY_PREFIXES[index].length()));
                    } else if (index == 1) {
                        schemeRequest.setAction(split[index].substring(KEY_PREFIXES[index].length()));
                    } else if (index == 2) {
                        schemeRequest.setStockCode(split[index].substring(KEY_PREFIXES[index].length()));
                    } else if (index == 3) {
                        schemeRequest.setApplicationScheme(split[index].substring(KEY_PREFIXES[index].length()));
                    }
                }
                index++;
            }
        } else {
            return null;
        }
    }
}
