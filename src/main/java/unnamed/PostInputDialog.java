package unnamed;

import android.content.Context;

import com.evtanix.plat.android.R;

/**
 * The community's box for a new post.
 */
public class PostInputDialog extends TextPopupBase {

    public PostInputDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.lgt_popup_post));
        setText(null);
        popupType = 1;
    }
}
