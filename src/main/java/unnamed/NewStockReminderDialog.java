/*
 * Shows a queued reminder dialog whose HTML content is rendered in a themed, scrollable text view
 * of at most five lines. The dialog queue drives it through show(), and any dismissal of the
 * dialog reports back via onDialogDismissed so the next queued dialog can appear. The OK button
 * first launches one of two actions, then both buttons close the dialog and clear the stored
 * reference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class NewStockReminderDialog implements DialogManager.DialogAction {
    /**
     * Type 0 and id 2790 are what getDialogType and getDialogId hand back to the dialog manager.
     */
    private static final int DEFAULT_DIALOG_TYPE = 0;
    private static final int DEFAULT_DIALOG_ID = 2790;
    private String content;
    private Context context;
    /**
     * Set by show() and reset to null by either button after dismissing, so a second click finds
     * null and does nothing.
     */
    private Dialog dialog;

    public NewStockReminderDialog(String content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public void show() {
        // Empty content shows nothing, so the queue is told to move on directly.
        if (TextUtils.isEmpty(content)) {
            DialogQueueFactory.getInstance().onDialogDismissed();
            return;
        }
        TextView textView = new TextView(context);
        textView.setTextColor(ThemeManager.getColor(context, R.color.weituo_firstpage_font_dark_color));
        textView.setLineSpacing(5.0f, 1.5f);
        textView.setMaxLines(5);
        // Text beyond the five-line cap scrolls inside the view instead of being cut off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(Html.fromHtml(content));
        dialog = DialogFactory.createDialog(context, "新股申购提醒", textView, "稍后再说", "一键打新");

        // Both ok_btn and cancel_btn must exist in the layout DialogFactory builds, otherwise the
        // listener setup fails.
        TextView okButton = dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs action 3849 when quick subscribe is possible; otherwise opens 3848 only if
                // that page is not already showing, so it is not opened twice.
                if (TradeCapabilityChecker.canQuickSubscribe()) {
                    MiddlewareProxy.executorAction(new ActionRequest(0, 3849));
                } else if (!TradeCapabilityChecker.isPageShowing(3848)) {
                    MiddlewareProxy.executorAction(new ActionRequest(0, 3848));
                }
                // dismiss() triggers the dismiss listener below, which advances the queue; nulling
                // the field stops a repeated dismiss.
                if (getDialog(NewStockReminderDialog.this) != null) {
                    getDialog(NewStockReminderDialog.this).dismiss();
                    setDialog(NewStockReminderDialog.this, null);
                }
            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialog(NewStockReminderDialog.this) != null) {
                    getDialog(NewStockReminderDialog.this).dismiss();
                    setDialog(NewStockReminderDialog.this, null);
                }
            }
        });

        // Registered before show(), so the queue is notified for every dismissal, including ones
        // not made through the two buttons.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                DialogQueueFactory.getInstance().onDialogDismissed();
            }
        });

        dialog.show();
    }

    @Override
    public int getDialogType() {
        return DEFAULT_DIALOG_TYPE;
    }

    @Override
    public int getDialogId() {
        return DEFAULT_DIALOG_ID;
    }

    /**
     * Static accessors let the anonymous click listeners read and clear the field through the
     * outer instance.
     */
    public static Dialog getDialog(NewStockReminderDialog instance) {
        return instance.dialog;
    }

    public static Dialog setDialog(NewStockReminderDialog instance, Dialog dialog) {
        instance.dialog = dialog;
        return dialog;
    }
}
