/*
 * Reads the whole OkHttp response body into memory and decodes it as UTF-8, ignoring any charset
 * the response declares; a response with no body yields null.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * String response converter which supports UTF-8 only
 */
public class StringResponseConverter implements ResponseConverter<String> {
    @Override
    public String convert(Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : new String(body.bytes(), StandardCharsets.UTF_8);
    }
}
