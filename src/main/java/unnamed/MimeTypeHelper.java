/*
 * Eagerly created singleton. When the class loads, it reads a map from file suffix to MIME type
 * out of the JSON resource /assets/content_type.json. Lookups use the lowercased text from the
 * last dot in the path and fall back to the ".*" entry when there is no match.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class MimeTypeHelper {
    private static MimeTypeHelper INSTANCE = new MimeTypeHelper();
    private Map<String, String> mimeTypes;

    private MimeTypeHelper() {
        InputStream is = this.getClass().getResourceAsStream("/assets/content_type.json");
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int data;
            while ((data = is.read()) != -1) {
                baos.write(data);
            }
            byte[] bytes = baos.toByteArray();
            String config = new String(bytes);
            // If reading or parsing fails, the exception is printed and mimeTypes stays null, so
            // every later getMimeType call throws NullPointerException.
            mimeTypes = JSON.parseObject(config, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(baos, is);
        }
    }

    public static MimeTypeHelper getInstance() {
        return INSTANCE;
    }

    public String getMimeType(String path) {
        String suffix;
        if (path.contains(".")) {
            // Examples: "Photo.JPG" gives ".jpg" and "a.tar.gz" gives ".gz". In "dir.v2/file", the
            // last dot is in the directory name, so the suffix is ".v2/file", which then falls
            // back to ".*".
            suffix = path.substring(path.lastIndexOf(".")).toLowerCase();
        } else {
            suffix = ".*";
        }
        return mimeTypes.containsKey(suffix) ? mimeTypes.get(suffix) : mimeTypes.get(".*");
    }
}
