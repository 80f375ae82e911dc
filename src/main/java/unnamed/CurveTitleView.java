package unnamed;

import android.content.Context;

/**
 * The title over a K-line unit (its tech and period), which the unit fills as its title view.
 */
public class CurveTitleView extends CurveColorTextView {

    public CurveTitleView(Context context) {
        super();
    }
}
