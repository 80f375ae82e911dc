/*
 * Wraps Gson to turn json text, readers and element lists into objects and back, sharing one Gson
 * unless a JsonParseConfig supplies a builder. The builder path also caches the raw json to a file
 * on a background executor when parsing succeeds and the config's checker, if it has one, accepts
 * the result. Failure handling differs by method: most log and return null, checkNotEmpty throws
 * NullPointerException on null or empty text, fromJsonStrict lets JsonSyntaxException through, and
 * parseToMap throws JSONException.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson based helpers for parsing and serializing json.
 */
public class JsonParser {

    private static final String TAG = "GsonUtil";

    /**
     * Tell parseJsonWithBuilder whether its cls argument is a Class or a Type.
     */
    private static final int MODE_TYPE = 0;
    private static final int MODE_CLASS = 1;
    /**
     * reuse the GSON everywhere.
     */
    private static final Gson GSON = new Gson();

    /**
     * Throws only for null or the empty string; whitespace-only text passes and reaches Gson.
     */
    private static void checkNotEmpty(String text) {
        if (text == null || "".equals(text)) {
            throw new NullPointerException("input is null");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJsonWithBuilder(JsonParseConfig build, String jsonString, Class<T> cls) {
        return (T) parseJsonWithBuilder(build, jsonString, cls, MODE_CLASS);
    }

    /**
     * Parses with the config's Gson; unless parsing failed with an exception, the raw json is
     * cached when the config's checker accepts the result or when there is no checker.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parseJsonWithBuilder(JsonParseConfig build, String jsonString, Object cls, int mode) {
        T obj = null;
        Objects.requireNonNull(build, "build is null");
        if (jsonString == null || "".equals(jsonString)) {
            throw new NullPointerException("json is empty");
        }
        Gson gson;
        // A configured builder creates a new Gson on every call; without one, the shared instance
        // is used.
        if (build.gsonBuilder == null) {
            gson = GSON;
        } else {
            gson = build.gsonBuilder.create();
        }
        boolean parseFailed = false;
        try {
            if (mode == MODE_CLASS) {
                obj = gson.fromJson(jsonString, (Class<T>) cls);
            } else if (mode == MODE_TYPE) {
                obj = gson.fromJson(jsonString, (Type) cls);
            }
        } catch (Exception e) {
            // The exception is swallowed: obj stays null, null is returned and nothing is cached.
            parseFailed = true;
        } finally {
            if (!parseFailed) {
                if (build.resultChecker != null) {
                    if (build.resultChecker.test(obj)) {
                        writeStringCache(build.cachePath, jsonString);
                    }
                } else {
                    writeStringCache(build.cachePath, jsonString);
                }
            }
        }
        return obj;
    }

    public static <T> T fromJsonWithBuilderType(JsonParseConfig build, String jsonString, Type type) {
        return parseJsonWithBuilder(build, jsonString, type, MODE_TYPE);
    }

    /**
     * Any exception is logged and becomes null; this method does not close the reader.
     */
    public static <T> T fromReader(Reader reader, Class<T> classOfT) {
        try {
            return GSON.fromJson(reader, classOfT);
        } catch (Exception e) {
            Logger.logError(TAG, "fromJson: " + e);
            return null;
        }
    }

    public static <T> T fromReaderType(Reader reader, Type typeOfT) {
        try {
            return GSON.fromJson(reader, typeOfT);
        } catch (Exception e) {
            Logger.logError(TAG, "fromJson: " + e);
            return null;
        }
    }

    /**
     * Empty input throws before parsing; malformed text returns null and is logged at debug level,
     * unlike the other methods.
     */
    public static <T> T fromString(String text, Class<T> classOfT) {
        checkNotEmpty(text);
        try {
            return GSON.fromJson(text, classOfT);
        } catch (Exception e) {
            Logger.logDebug(TAG, "fromJson" + e.getMessage());
            return null;
        }
    }

    /** A JSON array of objects as a list of string maps, or null when the text does not parse. */
    public static List<Map<String, String>> parseList(String text) {
        // Empty text throws NullPointerException through fromStringType instead of returning null.
        return fromStringType(text, new TypeToken<List<Map<String, String>>>() {
        }.getType());
    }

    /** A JSON object's members as strings (an object or array member as its JSON text). */
    public static Map<String, String> parseToMap(String text) throws JSONException {
        // Throws JSONException when the text is not a JSON object; the HashMap keeps no key order.
        JSONObject obj = new JSONObject(text);
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.optString(key));
        }
        return map;
    }

    public static <T> T fromStringType(String text, Type typeOfT) {
        checkNotEmpty(text);
        try {
            return GSON.fromJson(text, typeOfT);
        } catch (Exception e) {
            Logger.logError(TAG, "fromJson: " + e);
            return null;
        }
    }

    /**
     * Lenient mode accepts input that strict parsing rejects, such as unquoted names. Null text
     * makes the StringReader throw, which is caught and returns null like any parse error.
     */
    public static <T> T fromLenientString(String text, Type typeOfT) {
        try {
            JsonReader jsonReader = new JsonReader(new StringReader(text));
            jsonReader.setLenient(true);
            return GSON.fromJson(jsonReader, typeOfT);
        } catch (Exception e) {
            Logger.logError(TAG, "fromJson: " + e);
            return null;
        }
    }

    /**
     * json -> list
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> cls) {
        // Parses in two passes, first into JsonElements and then each element into cls, because a
        // List<T> type cannot be built from the erased T. For [{"a":1},{"a":2}] the result is two
        // cls objects in array order. Text that is not an array, or any element that fails, makes
        // the whole result null.
        checkNotEmpty(json);
        try {
            Type jsonType = new TypeToken<List<JsonElement>>() {
            }.getType();

            List<JsonElement> list = GSON.fromJson(json, jsonType);
            List<T> listBean = new ArrayList<>();
            for (JsonElement json1 : list) {
                listBean.add(GSON.fromJson(json1, cls));
            }
            return listBean;
        } catch (Exception e) {
            Logger.logError(TAG, "fromJsonToList: " + e);
            return null;
        }
    }

    /**
     * json -> list, only get the field that marks the {@link Expose @Expose}
     *
     * @param json json string
     * @param cls  json 字段
     * @param <T>  类型
     * @return 结果
     */
    public static <T> List<T> fromExposedJsonToList(String json, Class<T> cls) {
        checkNotEmpty(json);
        try {
            Type jsonType = new TypeToken<List<JsonElement>>() {
            }.getType();
            // Built per call; fields without @Expose are skipped and keep their default values.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            List<JsonElement> list = gson.fromJson(json, jsonType);
            List<T> listBean = new ArrayList<>();
            for (JsonElement json1 : list) {
                listBean.add(gson.fromJson(json1, cls));
            }
            return listBean;
        } catch (Exception e) {
            Logger.logError(TAG, "fromJsonToList: " + e);
            return null;
        }
    }

    /**
     * strict way, for call {@link JsonSyntaxException} if error
     *
     * @throws JsonSyntaxException for error json string
     */
    public static <T> T fromJsonStrict(String json, Class<T> cls) throws JsonSyntaxException {
        if (json == null || "".equals(json)) {
            throw new JsonSyntaxException("json string is empty");
        }
        // Parse errors reach the caller instead of becoming null.
        return GSON.fromJson(json, cls);
    }

    /**
     * Skips when no cache path is set. The write runs on the thread pool, so this returns before
     * the file is written, and errors in the write never reach the caller.
     */
    private static void writeStringCache(final String path, final String content) {
        if (path == null || "".equals(path)) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HexinUtils.writeStringCache(new File(path), content);
            }
        });
    }

    /**
     * Uses the shared Gson; a null src serializes to the text null.
     */
    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * Serializing by the given type keeps generic element types that the runtime class of src does
     * not carry.
     */
    public static String toJsonWithType(Object src, Type type) {
        return GSON.toJson(src, type);
    }

}
