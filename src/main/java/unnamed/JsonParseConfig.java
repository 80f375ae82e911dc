package unnamed;

import com.google.gson.GsonBuilder;

/**
 * How JsonParser parses a reply: with the Gson of gsonBuilder (the shared Gson when null), and
 * where it keeps the raw json (cachePath, none when empty) once resultChecker accepts the parsed
 * result (always when there is no checker).
 */
public class JsonParseConfig {

    /** Whether a parsed result is good enough to cache its json. */
    public interface ResultChecker {
        boolean test(Object result);
    }

    public final GsonBuilder gsonBuilder;

    public final String cachePath;

    public final ResultChecker resultChecker;

    public JsonParseConfig(GsonBuilder gsonBuilder, String cachePath, ResultChecker resultChecker) {
        this.gsonBuilder = gsonBuilder;
        this.cachePath = cachePath;
        this.resultChecker = resultChecker;
    }
}
