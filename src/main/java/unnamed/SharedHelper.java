package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects settings edits made while the app runs and writes them out together on flush.
 */
public class SharedHelper {
    private final List<SharedPreferences.Editor> pendingEdits = new ArrayList<SharedPreferences.Editor>();

    public synchronized void flush() {
        for (SharedPreferences.Editor editor : pendingEdits) {
            editor.commit();
        }
        pendingEdits.clear();
    }
}
