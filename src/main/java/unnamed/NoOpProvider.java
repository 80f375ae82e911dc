/*
 * Disabled ShareProvider: isEnabled reports false, and buildContent returns null for any context
 * and data.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * 空操作的Provider
 */
public class NoOpProvider implements ShareProvider {
    
    @Override
    public boolean isEnabled() {
        return false;
    }
    
    @Override
    public String buildContent(Context context, HashMap<String, String> data) {
        return null;
    }
}
