/*
 * Shows a page's content view inside a Dialog and reports when it closes. getDialog builds the
 * dialog lazily on its first call and registers this object as the dismiss listener; the title
 * comes from the content view when it provides one, otherwise from the node info. Content views
 * that implement DialogReferenceHolder get a reference to this holder when the dialog is built and
 * lose it in dismissDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ViewGroup;

import com.evtanix.plat.android.R;

public class DialogHolder extends Page implements DialogInterface.OnDismissListener {
    public interface DialogReferenceHolder {
        void setDialogReference(DialogHolder dialog);
    }

    private Dialog dialog;
    public DismissCallback dismissCallback;

    public DialogHolder(NodeInfo nodeInfo, ViewGroup root) {
        super(nodeInfo, root);
    }

    private Dialog createDialog() {
        Dialog _dialog = null;
        // With no content view, null is returned and getDialog tries again on its next call.
        if (contentView != null) {
            if (contentView instanceof DialogReferenceHolder) {
                ((DialogReferenceHolder) contentView).setDialogReference(this);
            }

            _dialog = new Dialog(contentView.getContext(), R.style.JiaoYiDialog);

            String dialogTitle = null;
            if (contentView instanceof TitleProvider) {
                dialogTitle = ((TitleProvider) contentView).getTitle();
            }

            if (dialogTitle == null && nodeInfo != null) {
                dialogTitle = nodeInfo.getTitle();
            }

            _dialog.setTitle(dialogTitle);

            if (nodeInfo != null) {
                if (contentView != null) {
                    if (Build.VERSION.SDK_INT >= 14) {
                        float density = contentView.getContext().getResources().getDisplayMetrics().density;
                        // 260 density-independent pixels converted to pixels and rounded: at
                        // density 2.0 this gives 520.5, which truncates to 520.
                        int mMinWidth = (int) ((260 * density) + 0.5f);
                        contentView.setMinimumWidth(mMinWidth);
                    }
                }
            }

            _dialog.setContentView(contentView);

            if (nodeInfo != null) {
                _dialog.setCancelable(nodeInfo.isCancelable());
            }
        }

        return _dialog;
    }

    public void dismissDialog() {
        // isShowing is false until getDialog has built the dialog, so nothing happens before then.
        if (isShowing()) {
            if (contentView instanceof DialogReferenceHolder) {
                ((DialogReferenceHolder) contentView).setDialogReference(null);
            }
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        if (dialog == null) {
            dialog = createDialog();
            if (dialog != null) {
                dialog.setOnDismissListener(this);
            }
        }
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setDismissCallback(DismissCallback pCallback) {
        dismissCallback = pCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        try {
            // The page-closed callback and page event 0 are both sent only when a callback is set;
            // any exception they throw is ignored.
            if (dismissCallback != null) {
                dismissCallback.onPageClosed(getPageId());
                PageEvents.post(0, getPageId());
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }
}
