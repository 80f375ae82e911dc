package unnamed;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Build;

import com.evtanix.plat.android.HexinApplication;

import java.util.List;

/**
 * Keeps the launcher's dynamic shortcuts of the app up to date.
 */
public class ShortcutManager {
    private static final ShortcutManager INSTANCE = new ShortcutManager();

    private ShortcutManager() {
    }

    public static ShortcutManager getInstance() {
        return INSTANCE;
    }

    /**
     * Pushes the current dynamic shortcuts to the launcher again, so their labels and icons follow
     * the installed resources. Needs API 25.
     */
    public void update() {
        if (Build.VERSION.SDK_INT < 25) {
            return;
        }
        Context context = HexinApplication.getInstance();
        if (context == null) {
            return;
        }
        android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
        if (manager == null) {
            return;
        }
        List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();
        if (shortcuts != null && !shortcuts.isEmpty()) {
            manager.updateShortcuts(shortcuts);
        }
    }
}
