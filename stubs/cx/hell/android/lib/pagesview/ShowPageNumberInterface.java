/*
 * Stand-in for APV's cx.hell.android.lib.pagesview.ShowPageNumberInterface (the library is not
 * served): the activity that shows "page/pages"; the pages view calls it when the page changes.
 */
package cx.hell.android.lib.pagesview;

public interface ShowPageNumberInterface {

    void showPageNumber(boolean force);
}
