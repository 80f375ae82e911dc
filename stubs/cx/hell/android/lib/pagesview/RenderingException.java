/*
 * Stand-in for APV's cx.hell.android.lib.pagesview.RenderingException (the library is not
 * served): a page could not be rendered.
 */
package cx.hell.android.lib.pagesview;

public class RenderingException extends Exception {

    public RenderingException(String message, Throwable cause) {
        super(message, cause);
    }
}
