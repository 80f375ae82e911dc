package unnamed;

import com.yolanda.nohttp.RequestMethod;

import org.json.JSONObject;

/**
 * Request whose body is parsed into a JSONObject; a body that is not a JSON object makes
 * parseResponse throw instead of returning null.
 */
public class JsonRequest extends BaseRequest<JSONObject> {

    /**
     * Create the request.
     *
     * @param url request url.
     */
    public JsonRequest(String url) {
        this(url, RequestMethod.GET);
    }

    /**
     * Create the request.
     *
     * @param url           request url.
     * @param requestMethod request method.
     */
    public JsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
        // Every request built here advertises JSON through the Accept header, including those made
        // by the one-argument constructor, which defaults to GET.
        setAccept("application/json");
    }

    @Override
    public JSONObject parseResponse(HttpResponseHeaders response, byte[] responseBody) throws Throwable {
        String result = HttpUtils.parseResponseString(response, responseBody);
        return new JSONObject(result);
    }
}
