/*
 * Builds the trade home page's menu from the configured titles, image names and frame ids and
 * hands the items to the one listener set. The singleton keeps only the application context, and
 * setListener must come before requestMenu, or the built items are dropped.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.view.ListMenu;
import com.evtanix.app.QsConfigManager;
import com.evtanix.plat.android.R;

/**
 * The trade home page's menu as the broker's configuration gives it (QsConfigManager's menus,
 * else the menu arrays): requestMenu hands the items to the listening page.
 */
public class HostMenuManager {

    private static HostMenuManager instance;

    private final Context context;
    private HostMenuListener listener;

    private HostMenuManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance; contexts passed later are ignored.
     */
    public static synchronized HostMenuManager getInstance(Context context) {
        if (instance == null) {
            instance = new HostMenuManager(context);
        }
        return instance;
    }

    public void setListener(HostMenuListener listener) {
        this.listener = listener;
    }

    public void requestMenu() {
        QsConfigManager config = QsConfigManager.getInstance();
        String[] names = config.getTitles(R.array.weituo_host_item_names);
        String[] images = config.getImages(R.array.weituo_host_item_images);
        int[] ids = config.getFrameIds(R.array.weituo_host_item_pageids);
        // Only as many items as the shortest array are built: 5 names, 4 images and 6 ids give 4
        // items.
        int count = Math.min(names.length, Math.min(images.length, ids.length));
        ListMenu.MenuItem[] items = new ListMenu.MenuItem[count];
        for (int i = 0; i < count; i++) {
            // An image name with no matching drawable resolves to 0.
            int imgId = context.getResources().getIdentifier(images[i], "drawable", context.getPackageName());
            items[i] = new ListMenu.MenuItem(names[i], imgId, ids[i], false);
        }
        if (listener != null) {
            listener.updateHostFromHttp(items);
        }
    }

    public interface HostMenuListener {
        void updateHostFromHttp(ListMenu.MenuItem[] menuItems);
    }
}
