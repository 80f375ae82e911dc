package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds the entries the server adds to the market pages' "more" menu (ExpandablePage's title bar):
 * title, description, link, title colour and icon of each. Nothing fills it in this build, so it
 * stays uninitialized and the menu keeps its two fixed entries.
 */
public class GgtInfoManager {

    private static final GgtInfoManager INSTANCE = new GgtInfoManager();

    private final ArrayList<GgtInfoItem> items = new ArrayList<GgtInfoItem>();

    private boolean initialized;

    private boolean enabled;

    public static GgtInfoManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<GgtInfoItem> getItems() {
        return items;
    }

    /** The entry's icon from the bitmap cache, or null when it was never fetched. */
    public Bitmap getIconBitmap(String iconName) {
        return null;
    }

    /** One server-provided menu entry. */
    public static class GgtInfoItem {
        private String iconName;
        private String title;
        private String description;
        private String url;
        private String titleColor;

        public String getIconName() {
            return iconName;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getTitleColor() {
            return titleColor;
        }
    }
}
