package unnamed;

import android.text.TextUtils;

import java.util.Properties;

/**
 * 参数辅助方法
 * <p>
 * 提供一些读取配置参数的常用方法
 * 
 */
public class ParamUtils {

    /**
     * 判断字符串是否相同
     */
    public static boolean isTextEqual(CharSequence text1, CharSequence text2) {
        // Two nulls count as equal, and a null never equals a non-null value.
        return TextUtils.equals(text1, text2);
    }

    /**
     * 根据属性文件获取对应配置的字符串（Properties.getProperty）
     * 
     * @param props
     *            主要属性文件
     * @param ps
     *            支持属性文件
     * @param key
     *            要获取的键值
     * @return 对应键值的数据
     */
    public static String getProperty(Properties props, Properties ps, String key) {
        // 默认加载源文件
        String property = props.getProperty(key);
        // 如果支持配置文件存在
        if (ps != null) {
            // 加载支持配置文件中的数据
            property = ps.getProperty(key, property);
        }
        return property;
    }

    /**
     * 根据属性文件获取对应配置的字符串（Properties.getProperty）
     * 
     * @param props
     *            主要属性文件
     * @param ps
     *            支持属性文件
     * @param key
     *            要获取的键值
     * @param defaultValue
     *            默认返回数据
     * @return 返回属性文件中的数据，如果不存在则使用指定默认的数据
     */
    public static String getPropertyWithDefault(Properties props, Properties ps, String key, String defaultValue) {
        // 默认加载源文件
        String property = props.getProperty(key, defaultValue);
        // 如果支持配置文件存在
        if (ps != null) {
            // 加载支持配置文件中的数据
            property = ps.getProperty(key, property);
        }
        return property;
    }

}
