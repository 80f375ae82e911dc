/*
 * Works on the names in a string-array resource. The two lookups match when an entry contains the
 * given name or equals it, and stop at the first match in array order; an empty argument never
 * matches. buildFileContentMap calls RsaEncoder.encryptBytes once for each name on the same input
 * and keys each result by that name.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * rsa文件工具
 */
public class RsaFileUtil {

    /**
     * 是否包含指定文件名
     *
     * @param fileName 文件名
     * @return 是否包含
     */
    public static boolean containsFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String[] backup = getFileNames();
        for (String named : backup) {
            // Example: with entry "foo_bar", argument "bar" matches because the entry contains it.
            if (named.contains(fileName) || fileName.equals(named)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据文件名查找匹配的文件名
     *
     * @param name 文件名
     * @param def  默认文件名
     * @return 匹配的文件名，未找到时返回默认文件名
     */
    public static String findMatchingName(String name, String def) {
        if (TextUtils.isEmpty(name)) {
            return def;
        }
        String[] backup = getFileNames();
        for (String named : backup) {
            // Returns the array entry, not the argument: "bar" returns "foo_bar".
            if (named.contains(name) || name.equals(named)) {
                return named;
            }
        }
        return def;
    }

    /**
     * 获取文件名数组
     *
     * @return 文件名数组
     */
    public static String[] getFileNames() {
        return HexinApplication.getInstance().getResources().getStringArray(R.array.third_rsa_file_name_array);
    }

    /**
     * 按每个文件名对内容做rsa处理
     *
     * @param tmp 待处理内容
     * @return 文件名(key)，处理结果(value)的map对象；没有文件名时返回null
     */
    public static Map<String, String> buildFileContentMap(byte[] tmp) {
        String[] fileNameArray = getFileNames();
        // An empty name array gives null rather than an empty map. Repeated names map to a single
        // key whose value is the last encoder result.
        if (fileNameArray.length > 0) {
            Map<String, String> map = new HashMap<>();
            for (String string : fileNameArray) {
                map.put(string, RsaEncoder.encryptBytes(tmp, string));
            }
            return map;
        }
        return null;
    }
}
