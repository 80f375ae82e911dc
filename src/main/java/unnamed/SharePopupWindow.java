/*
 * Shows the photo editor's share panel in a popup anchored to the bottom of the screen. The panel
 * is inflated here and calls back into this window. A picture given through setShareBitmap is
 * stored and handed to the panel only when the panel signals a share or save. The save result is
 * then passed to the listener, if one is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtanix.android.photoedit.PhotoEditShare;
import com.evtanix.plat.android.R;

/**
 * The photo editor's share panel (PhotoEditShare) in a popup at the bottom of the screen; it hands
 * the edited picture to the panel before each share and passes a save's result on.
 */
public class SharePopupWindow extends PopupWindow implements PhotoEditShare.ShareCallback {

    public interface SaveResultListener {
        void resultSave(boolean result, String path);
    }

    private final PhotoEditShare shareView;
    private Bitmap shareBitmap;
    private SaveResultListener saveResultListener;

    public SharePopupWindow(Context context) {
        super(context);
        // Inflated without a parent, so the window's own width and height settings below decide
        // its size.
        shareView = (PhotoEditShare) LayoutInflater.from(context).inflate(R.layout.view_photo_share, null);
        shareView.setCallback(this);
        shareView.findViewById(R.id.quit_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(shareView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background, together with outside-touchable, lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setSaveResultListener(SaveResultListener listener) {
        saveResultListener = listener;
    }

    public void setShareBitmap(Bitmap bitmap) {
        shareBitmap = bitmap;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void beforeShareAndSave() {
        // The panel receives the bitmap set most recently, or null if none was ever set.
        shareView.setShareBitmap(shareBitmap);
    }

    @Override
    public void afterSave(boolean result, String filePath) {
        // Without a listener, the save result is dropped.
        if (saveResultListener != null) {
            saveResultListener.resultSave(result, filePath);
        }
    }
}
