package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * The community's box for the user's nickname.
 */
public class NickInputPopup extends TextPopupBase {

    public NickInputPopup(Context context) {
        super(context);
        setTitle(context.getString(R.string.lgt_popup_nick));
        setText(null);
        popupType = 2;
    }
}
