package unnamed;

import java.io.File;

/**
 * Parser of a downloaded file's response: the data a download's listener gets is the saved file's
 * path, or null when nothing was saved there.
 */
public class ResponseParser {

    public ResponseParser() {
    }

    public String parse(String savedPath) {
        File file = savedPath == null ? null : new File(savedPath);
        return file != null && file.isFile() && file.length() > 0 ? savedPath : null;
    }
}
