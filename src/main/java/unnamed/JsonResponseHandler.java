/*
 * Turns an OkHttp response into a JSONObject: the string converter reads the body, the JSON is
 * parsed from that text, and only then is the response closed.
 */
package unnamed;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonResponseHandler extends ResponseHandler<JSONObject> {
    private StringResponseConverter parser;

    public JsonResponseHandler() {
        this.parser = new StringResponseConverter();
    }

    @Override
    public JSONObject parse(Response response) throws Throwable {
        JSONObject json = new JSONObject(this.parser.convert(response));
        response.close();
        return json;
    }
}
