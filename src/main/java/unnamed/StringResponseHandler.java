package unnamed;

import okhttp3.Response;

/**
 * Takes the body of an HTTP answer as UTF-8 text.
 */
public abstract class StringResponseHandler extends ResponseHandler<String> {

    private final StringResponseConverter converter = new StringResponseConverter();

    @Override
    public String parse(Response response) throws Throwable {
        String text = converter.convert(response);
        response.close();
        return text;
    }
}
