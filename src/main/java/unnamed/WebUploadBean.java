package unnamed;

/**
 * The file a web page asked the app to upload, kept by MiddlewareProxy while the picker is open.
 */
public class WebUploadBean {
}
