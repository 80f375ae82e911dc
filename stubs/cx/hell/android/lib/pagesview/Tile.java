/*
 * Stand-in for APV's cx.hell.android.lib.pagesview.Tile (the library is not served): one rendered
 * piece, a whole page at one zoom.
 */
package cx.hell.android.lib.pagesview;

public class Tile {

    private final int page;
    private final int zoom;

    public Tile(int page, int zoom) {
        this.page = page;
        this.zoom = zoom;
    }

    public int getPage() {
        return page;
    }

    public int getZoom() {
        return zoom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tile && ((Tile) o).page == page && ((Tile) o).zoom == zoom;
    }

    @Override
    public int hashCode() {
        return page * 31 + zoom;
    }
}
