package unnamed;

/**
 * The pinch zoom of a graph: the zoom level it stands at, between the fewest and the most bars the
 * zoom table allows.
 */
public class ZoomHelper {

    private int zoomIndex;

    public int getZoomIndex() {
        return zoomIndex;
    }

    public void setZoomIndex(int zoomIndex) {
        this.zoomIndex = zoomIndex;
    }
}
