package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json 转化工具
 */
public class GsonUtil {

    private static final int FLAG_FALSE = 0;
    private static final int FLAG_TRUE = 1;

    /**
     * An empty string is rejected like null, and both throw NullPointerException instead of
     * returning null.
     */
    private static void requireNonEmpty(String json) {
        if (json == null || "".equals(json)) {
            throw new NullPointerException("input is null");
        }
    }

    static private final Gson GSON = new Gson();

    /**
     * @param reader 数据流
     * @param classOfT   目标类
     * @return 目标对象实例
     */
    public static <T> T fromReader(Reader reader, Class<T> classOfT) {
        try {
            // Parse failures give null; an empty stream also yields null from Gson.
            return GSON.fromJson(reader, classOfT);
        } catch (Exception e) {
            LogUtil.error("fromJson: " + e);
            return null;
        }
    }

    /**
     * @param reader 数据流
     * @param typeOfT   目标类型
     * @return 目标对象实例
     */
    public static <T> T fromReaderType(Reader reader, Type typeOfT) {
        try {
            return GSON.fromJson(reader, typeOfT);
        } catch (Exception e) {
            LogUtil.error("fromJson: " + e);
            return null;
        }
    }

    /**
     * @param json String 数据源
     * @param classOfT   目标类
     * @return 目标对象实例
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // The empty check sits outside the try, so null or empty input throws to the caller
        // instead of returning null.
        requireNonEmpty(json);

        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtil.error("fromJson" + e.getMessage());
            return null;
        }
    }

    /**
     * @param json String 数据源
     * @param typeOfT   目标类型
     * @return 目标对象实例
     */
    public static <T> T fromJsonType(String json, Type typeOfT) {
        requireNonEmpty(json);

        try {
            return GSON.fromJson(json, typeOfT);
        } catch (Exception e) {
            LogUtil.error("fromJson: " + e);
            return null;
        }
    }

    /**
     * @param json String 数据源
     * @param classOfT   目标类
     * @return 目标对象实例
     */
    public static <T> List<T> fromJsonList(String json, Class<T> classOfT) {
        requireNonEmpty(json);

        try {
            // 先尝试解析成最简单的Json数组对象组
            Type listType = new TypeToken<List<JsonElement>>() {
            }.getType();
            // Parsing to raw elements first lets each item be converted to the runtime class,
            // which a generic List<T> token cannot carry.
            List<JsonElement> jsonElementList = GSON.fromJson(json, listType);
            // 遍历Json对象数组，逐个转换为目标对象实例
            List<T> list = new ArrayList<>();
            // JSON null parses to a null list, and the NullPointerException that follows is
            // caught, so the method returns null.
            for (JsonElement obj : jsonElementList) {
                list.add(GSON.fromJson(obj, classOfT));
            }
            return list;
        } catch (Exception e) {
            LogUtil.error("fromJsonToList: " + e);
            // A single bad element discards the whole list, not just that one item.
            return null;
        }
    }

    /**
     * @param json String 数据源
     * @param classOfT   目标类
     * @return 目标对象实例
     * @throws JsonSyntaxException json解析异常
     */
    public static <T> T fromJsonStrict(String json, Class<T> classOfT) throws JsonSyntaxException {
        // Unlike the lenient methods, an empty or bad input is thrown as JsonSyntaxException.
        if(json == null || "".equals(json)){
            throw new JsonSyntaxException("json string is empty");
        }
        return GSON.fromJson(json, classOfT);
    }

    /**
     * @param object 目标对象
     * @return json 字符串
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @param object 目标对象
     * @param typeOfT   目标类型
     * @return json 字符串
     */
    public static String toJsonType(Object object, Type typeOfT) {
        // Passing the type keeps generic element types that the runtime class would lose.
        return GSON.toJson(object, typeOfT);
    }

}
