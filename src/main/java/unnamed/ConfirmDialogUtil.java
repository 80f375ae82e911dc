/*
 * Builds and shows the trading pages' dialogs. Most entry points fill in default button labels
 * from string resources, ask DialogFactory for a one-button, two-button or custom-view
 * ConfirmDialog, wire its buttons through bind, and pass it to showIfAlive. bind makes each button
 * call the caller's DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and then
 * dismiss. The disclaimer dialog instead uses the dialog's own view listeners and dismisses first.
 * TableBuilder turns name/value rows into a vertical view for order confirmations. Builder either
 * assembles a dialog (create, show) or, without a context, only a numbered text (build).
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the trading pages' prompts and confirmations: a tip with one button, a confirm with
 * confirm and cancel buttons, or a dialog built with Builder (text or a table of fields).
 * Button listeners are DialogInterface listeners, told with BUTTON_POSITIVE / BUTTON_NEGATIVE;
 * the dialog closes after the click.
 */
public class ConfirmDialogUtil {

    /**
     * Text colour of highlighted table rows, a fully opaque ARGB value that ignores the theme;
     * other rows use the theme's R.color.text_dark_color.
     */
    private static final int HIGHLIGHT_COLOR = 0xffe93030;

    /**
     * Resolves a string resource through the context's resources. Every default label (ok, cancel,
     * notice title, disclaimer texts) goes through here, so the context must be non-null by the
     * time this is reached.
     */
    private static String text(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /** Wires a button of the dialog to a listener; the dialog closes after it. */
    private static void bind(final ConfirmDialog dialog, int buttonId, final DialogInterface.OnClickListener listener,
                             final int which) {
        // Looks the button up in the dialog's view by id. If the layout has no view with this id,
        // nothing is wired and no error is raised.
        View button = dialog.findViewById(buttonId);
        if (button == null) {
            return;
        }
        // Setting a click listener replaces any OnClickListener already set on this view.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still leaves a working button: the click just closes the dialog.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing. The disclaimer dialog below does the reverse.
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the dialog unless the context is an Activity that is finishing, which avoids attaching
     * a window to an activity that is going away. The dialog is returned either way, so a caller
     * may get one that was never shown.
     */
    private static ConfirmDialog showIfAlive(Context context, ConfirmDialog dialog) {
        if (!(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    // ---- a tip: message and one confirm button

    /** A tip with the notice title and a confirm button. */
    public static ConfirmDialog showTip(Context context, String message) {
        // The title is the R.string.revise_notice text and the button the R.string.button_ok text.
        // The null listener means the click only closes the dialog.
        return showDialog(context, text(context, R.string.revise_notice), message, text(context, R.string.button_ok),
                null);
    }

    /**
     * Alias of showTip(context, message); show, showDialog, showTips and showNotice below forward
     * the same way and behave identically.
     */
    public static ConfirmDialog showMessage(Context context, String message) {
        return showTip(context, message);
    }

    public static ConfirmDialog show(Context context, String message) {
        return showTip(context, message);
    }

    public static ConfirmDialog showDialog(Context context, String message) {
        return showTip(context, message);
    }

    public static ConfirmDialog showTips(Context context, String message) {
        return showTip(context, message);
    }

    public static ConfirmDialog showNotice(Context context, String message) {
        return showTip(context, message);
    }

    /** A short note that goes away by itself. */
    public static void showToast(Context context, String message) {
        ToastUtil.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** Title, message and one button (confirm when okText is empty). */
    public static ConfirmDialog showDialog(Context context, String title, String message, String okText,
                                           DialogInterface.OnClickListener listener) {
        // A null context returns null without showing anything, so callers of every overload that
        // forwards here must handle a null result.
        if (context == null) {
            return null;
        }
        // An empty or null okText falls back to the resource label: okText "" gets the
        // R.string.button_ok text, while okText "Buy" stays "Buy".
        String ok = TextUtils.isEmpty(okText) ? text(context, R.string.button_ok) : okText;
        ConfirmDialog dialog = DialogFactory.createOneButtonDialog(context, title, message, ok);
        // Only the ok button is bound, and it reports BUTTON_POSITIVE.
        bind(dialog, R.id.ok_btn, listener, DialogInterface.BUTTON_POSITIVE);
        return showIfAlive(context, dialog);
    }

    /**
     * Alias of the five-argument showDialog, as are showInfoDialog, showAlert, showTip,
     * showTipDialog and showNotice below.
     */
    public static ConfirmDialog showMessageDialog(Context context, String title, String message, String okText,
                                                  DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okText, listener);
    }

    public static ConfirmDialog showInfoDialog(Context context, String title, String message, String okText,
                                               DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okText, listener);
    }

    public static ConfirmDialog showAlert(Context context, String title, String message, String okText,
                                          DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okText, listener);
    }

    public static ConfirmDialog showTip(Context context, String title, String message, String okText,
                                        DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okText, listener);
    }

    public static ConfirmDialog showTipDialog(Context context, String title, String message, String okText,
                                              DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okText, listener);
    }

    public static ConfirmDialog showNotice(Context context, String title, String message, String okText,
                                           DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, okText, listener);
    }

    /** One button whose click goes to the listener. */
    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String okText,
                                                  DialogInterface.OnClickListener listener) {
        // Same as the five-argument showDialog; the two-button form is the overload that adds
        // cancelText.
        return showDialog(context, title, message, okText, listener);
    }

    // ---- a confirm: message, confirm and cancel buttons

    /** Confirm and cancel; the listener hears both (BUTTON_POSITIVE, BUTTON_NEGATIVE). */
    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String okText,
                                                  String cancelText, DialogInterface.OnClickListener listener) {
        // Same null-context rule as the one-button form: nothing is shown and null is returned.
        if (context == null) {
            return null;
        }
        // DialogFactory takes the cancel label before the ok label, the reverse of this method's
        // parameter order. Each empty label is replaced by its resource default independently.
        ConfirmDialog dialog = DialogFactory.createTwoButtonDialog(context, title, message,
                TextUtils.isEmpty(cancelText) ? text(context, R.string.button_cancel) : cancelText,
                TextUtils.isEmpty(okText) ? text(context, R.string.button_ok) : okText);
        // Both buttons share one listener and are told apart by which: ok gives BUTTON_POSITIVE,
        // cancel gives BUTTON_NEGATIVE, and each is followed by dismissal.
        bind(dialog, R.id.ok_btn, listener, DialogInterface.BUTTON_POSITIVE);
        bind(dialog, R.id.cancel_btn, listener, DialogInterface.BUTTON_NEGATIVE);
        return showIfAlive(context, dialog);
    }

    public static ConfirmDialog showDialog(Context context, String title, String message, String okText,
                                           String cancelText, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, okText, cancelText, listener);
    }

    public static ConfirmDialog show(Context context, String title, String message, String okText,
                                     String cancelText, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, okText, cancelText, listener);
    }

    /** Confirm and cancel; the dismiss listener hears the dialog close either way. */
    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String okText,
                                                  String cancelText, DialogInterface.OnDismissListener dismissListener) {
        // The cast picks the OnClickListener overload, because a bare null would match both it and
        // this OnDismissListener overload. With no click listener, each button just dismisses.
        ConfirmDialog dialog = showConfirmDialog(context, title, message, okText, cancelText,
                (DialogInterface.OnClickListener) null);
        // A null dialog comes only from a null context. The dismiss listener is added after the
        // dialog was shown, and Android calls it on any dismissal, whether from a button or
        // otherwise.
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    /** The disclaimer to accept before going on: confirm and cancel go to the view listeners. */
    public static ConfirmDialog showConfirmDialog(Context context, final View.OnClickListener confirmListener,
                                                  final View.OnClickListener cancelListener) {
        if (context == null) {
            return null;
        }
        // Title, text and both labels all come from resources, so callers cannot change the
        // wording. Cancel is passed before ok, as in the other two-button calls.
        final ConfirmDialog dialog = DialogFactory.createTwoButtonDialog(context,
                text(context, R.string.disclaimer_title), text(context, R.string.disclaimer_content),
                text(context, R.string.button_cancel), text(context, R.string.button_ok));
        // These listeners go through the dialog's own setters instead of bind, and call dismiss()
        // before calling out. The caller's View.OnClickListener therefore receives the clicked
        // view after dismissal has begun.
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // Shown through the same finishing-activity check as the other dialogs.
        return showIfAlive(context, dialog);
    }

    /**
     * The rows of an order to confirm, a footer line under them, confirm and cancel (the listener
     * hears both); the dismiss listener hears the dialog close.
     */
    public static ConfirmDialog showConfirmDialog(Context context, String title, List<ConfirmDialogItem> items,
                                                  String footer, String okText, String cancelText,
                                                  DialogInterface.OnClickListener listener,
                                                  DialogInterface.OnDismissListener dismissListener) {
        // Same null-context rule: no table is built and null is returned.
        if (context == null) {
            return null;
        }
        // Rows keep the list's order. A null list gives a table with no rows, and addRow turns a
        // null value into an empty string.
        TableBuilder table = new TableBuilder();
        if (items != null) {
            for (ConfirmDialogItem item : items) {
                if (item.isHighlight()) {
                    table.addHighlightRow(item.getName(), item.getValue());
                } else {
                    table.addRow(item.getName(), item.getValue());
                }
            }
        }
        // A null or empty footer adds no footer line in createView.
        table.setFooter(footer);
        // The table view is built now with this context, and the factory again takes cancel before
        // ok.
        ConfirmDialog dialog = DialogFactory.createConfirmDialog(context, title, table.createView(context),
                TextUtils.isEmpty(cancelText) ? text(context, R.string.button_cancel) : cancelText,
                TextUtils.isEmpty(okText) ? text(context, R.string.button_ok) : okText, true);
        bind(dialog, R.id.ok_btn, listener, DialogInterface.BUTTON_POSITIVE);
        bind(dialog, R.id.cancel_btn, listener, DialogInterface.BUTTON_NEGATIVE);
        // Set after both buttons are bound, so the dismiss listener also hears the dismissal that
        // follows each button click.
        dialog.setOnDismissListener(dismissListener);
        return showIfAlive(context, dialog);
    }

    // ---- built dialogs

    /** Rows of "name: value" for a confirm dialog; highlighted rows stand out in red. */
    public static class TableBuilder {
        /**
         * Parallel lists: rows.get(i) holds {name, value} and highlights.get(i) holds its flag, so
         * every add must append to both to keep the indexes matched.
         */
        private final List<String[]> rows = new ArrayList<String[]>();
        private final List<Boolean> highlights = new ArrayList<Boolean>();
        private String footer;

        public TableBuilder addRow(String name, String value) {
            rows.add(new String[] {name, value == null ? "" : value});
            highlights.add(Boolean.FALSE);
            return this;
        }

        /**
         * Reuses addRow, then flips the flag it just appended (at index size - 1) to TRUE.
         */
        public TableBuilder addHighlightRow(String name, String value) {
            addRow(name, value);
            highlights.set(highlights.size() - 1, Boolean.TRUE);
            return this;
        }

        /** The line under the rows, usually the question. */
        public TableBuilder setFooter(String footer) {
            this.footer = footer;
            return this;
        }

        /**
         * Rebuilds the view on each call, so the same builder can produce several independent
         * views.
         */
        View createView(Context context) {
            LinearLayout table = new LinearLayout(context);
            table.setOrientation(LinearLayout.VERTICAL);
            // Converts 16dp to pixels for this screen. At density 2.0, pad is 32, giving 32px
            // sides and bottom and 16px top; the cast drops fractional pixels.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            table.setPadding(pad, pad / 2, pad, pad);
            int textColor = ThemeManager.getColor(context, R.color.text_dark_color);
            for (int i = 0; i < rows.size(); i++) {
                TextView row = new TextView(context);
                // Name and value are joined with the full-width colon '：', so a row added as
                // ("Price", null) shows "Price：".
                row.setText(rows.get(i)[0] + "：" + rows.get(i)[1]);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.setTextColor(highlights.get(i) ? HIGHLIGHT_COLOR : textColor);
                table.addView(row);
            }
            // The footer line is added only when footer text was set and is non-empty.
            if (!TextUtils.isEmpty(footer)) {
                TextView foot = new TextView(context);
                foot.setText(footer);
                foot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                foot.setTextColor(textColor);
                // Half the padding above the footer separates it from the last row.
                foot.setPadding(0, pad / 2, 0, 0);
                table.addView(foot);
            }
            return table;
        }
    }

    /**
     * With a context: a confirm dialog (title, text or table, confirm listener; create() makes it).
     * Without: the numbered text of a confirm ("1.name：value" lines and a question; build() gives it).
     */
    public static class Builder {
        /**
         * Null for a builder made with Builder(). Such a builder suits build() only, since
         * create() resolves its labels through the context.
         */
        private final Context context;
        private String title;
        private CharSequence content;
        private TableBuilder table;
        private DialogInterface.OnClickListener positiveListener;
        private boolean hasCancel;
        /**
         * Accumulates the numbered field lines. Each addField starts with a newline, so non-empty
         * text always begins with one.
         */
        private final StringBuilder lines = new StringBuilder();
        private int fieldCount;
        private String question;

        public Builder() {
            this(null);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            return setContent(message);
        }

        public Builder setTable(TableBuilder table) {
            this.table = table;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /** A cancel button beside confirm (without it the dialog has confirm only). */
        public Builder addCancelButton() {
            this.hasCancel = true;
            return this;
        }

        public Builder addField(String name, String value) {
            // Numbering starts at 1 and counts only fields actually added. Example:
            // addField("Code", "A1") then addField("Qty", null) gives "\n1.Code：A1\n2.Qty：".
            fieldCount++;
            lines.append('\n').append(fieldCount).append('.').append(name).append('：')
                    .append(value == null ? "" : value);
            return this;
        }

        /** A field that shows only when the condition holds. */
        public Builder addConditionalField(String name, String value, boolean condition) {
            // A false condition returns the builder unchanged and does not advance fieldCount, so
            // the numbering has no gaps.
            return condition ? addField(name, value) : this;
        }

        public Builder setQuestion(String question) {
            this.question = question;
            return this;
        }

        /** The fields and the question as one text. */
        public String build() {
            // Works on a copy of lines, so build() can be called repeatedly and the question is
            // never stored in lines. With no fields and no question, the result is empty.
            StringBuilder sb = new StringBuilder(lines);
            if (!TextUtils.isEmpty(question)) {
                sb.append('\n').append(question);
            }
            return sb.toString();
        }

        /** The confirm dialog, not yet shown. */
        public Dialog create() {
            String ok = text(context, R.string.button_ok);
            // Without addCancelButton, the cancel label passed to the factory is null.
            String cancel = hasCancel ? text(context, R.string.button_cancel) : null;
            ConfirmDialog dialog;
            // A table takes precedence over content, and content over the built field text;
            // content is used even when fields were also added.
            if (table != null) {
                dialog = DialogFactory.createConfirmDialog(context, title, table.createView(context), cancel, ok, true);
            } else {
                // build() is only the fallback here, so fields and question appear only when
                // neither a table nor content was set.
                CharSequence message = content != null ? content : build();
                dialog = DialogFactory.createTwoButtonDialog(context, title, message.toString(), cancel, ok);
            }
            // Only confirm is bound here; with no positive listener it still closes the dialog.
            bind(dialog, R.id.ok_btn, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // Returned unshown. show() displays it directly, without the finishing-activity check
            // that the static methods apply.
            return dialog;
        }

        public Dialog show() {
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
