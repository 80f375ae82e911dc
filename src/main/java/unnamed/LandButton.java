package unnamed;

import android.content.Context;
import android.view.Gravity;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * The button on a chart that turns the page between portrait and landscape, drawn at the right
 * edge, vertically centred, with the theme's switch picture.
 */
public class LandButton extends CurveButton {

    public LandButton(Context context) {
        super();
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        setImageId(ThemeManager.getDrawableRes(context, R.drawable.btn_fenshi_switch_land_default));
    }
}
