package unnamed;

import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

/**
 * Base of the HTTP request builders: the method, url and tag of the request, and the typed
 * put methods a subclass turns into request parameters (each returns the builder itself).
 */
public abstract class ParamBuilder<T extends ParamBuilder<T>> {
    protected final RequestMethod method;
    protected String url;
    protected Object tag;

    public ParamBuilder(RequestMethod method) {
        this.method = method;
    }


    public abstract T appendParam(String key, String value);

    public abstract T putByte(String key, byte value);

    public abstract T putChar(String key, char value);

    public abstract T putShort(String key, short value);

    public abstract T putInt(String key, int value);

    public abstract T putLong(String key, long value);

    public abstract T putDouble(String key, double value);

    public abstract T putBoolean(String key, boolean value);

    public abstract T putAll(Map<String, String> params);

    /** Puts the pair only when condition holds. */
    public abstract T putIf(boolean condition, String key, String value);

    public abstract T putIfNotEmpty(String key, String value);
}
