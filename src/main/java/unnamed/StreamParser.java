package unnamed;

import java.io.InputStream;

/**
 * Reads a reply's body into a ProtocolStruct; null when the body can't be read.
 */
public interface StreamParser {

    ProtocolStruct parse(InputStream is);
}
