package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The home activity of an app that hosts this one (deferred load): while it lives, going back
 * from the first page of a tab returns to it (ActivityHelper.getHomeActivity).
 */
public class BaseHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setHomeActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (ActivityHelper.getHomeActivity() == this) {
            ActivityHelper.setHomeActivity(null);
        }
        super.onDestroy();
    }

    /** Back to the host: this activity comes to the front again. */
    public void goBack() {
        startActivity(new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
