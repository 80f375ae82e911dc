/*
 * Stand-in for the broker SDK's manager (not in the tree) that the home page creates beside the SDK's entry points.
 * The page only creates it; no such SDK is part of this build.
 */
package unnamed;

import android.content.Context;

public class SecondaryManager {

    public SecondaryManager(Context context) {
    }
}
