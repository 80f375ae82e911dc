/*
 * Assembles the app's prompt and confirm dialogs in code. Nearly every public factory ends in the
 * seven-argument build, either directly or through the five-argument build, buildTrade,
 * buildTradeWithCheck or buildView; only createFullScreenDialog sets up its view without it. build
 * stacks a header, a scrolled content view and a button row inside a theme-coloured column, and
 * gives each button a click that dismisses the dialog. Some factories then look up the confirm
 * button by R.id.ok_btn, either to recolour it or to replace its click with a listener through
 * withConfirm or a local handler. Many public names share one body and differ only in name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * Builds the app's prompt dialogs: a title (R.id.dialog_title), a message (R.id.prompt_content)
 * or the caller's view, and a row of buttons: cancel (R.id.cancel_btn), middle (R.id.middle_btn)
 * and confirm (R.id.ok_btn). A button whose text is null is left out. Every button closes the
 * dialog until its owner sets a listener of its own. The dialogs are returned unshown.
 */
public class DialogFactory {

    /** Told when the dialog's confirm button is clicked. */
    public interface ButtonListener {
        /**
         * Passed to createCustomDialog, createViewDialog and createExitDialog, which wrap it in a
         * ConfirmListener. The view given is the clicked confirm button.
         */
        void onClick(View view, Dialog dialog);
    }

    /** Told when the dialog's confirm button is clicked. */
    public interface ConfirmListener {
        /**
         * This is the form withConfirm installs, and the other three listener types are wrapped
         * into it. Its handler replaces the button's default dismiss, so an implementation has to
         * close the dialog itself when that is wanted.
         */
        void onConfirm(View view, Dialog dialog);
    }

    /** Told when the dialog's confirm button is clicked. */
    public interface OnConfirmListener {
        void onConfirm(View view, Dialog dialog);
    }

    /** Told when the dialog's confirm button is clicked. */
    public interface OnDialogActionListener {
        void onConfirm(View view, Dialog dialog);
    }

    /**
     * Confirm-button text colour when isBuy is set. The single-choice list also uses it for the
     * checked row.
     */
    private static final int BUY_COLOR = 0xffe93030;
    /**
     * Confirm-button text colour when isBuy is false.
     */
    private static final int SELL_COLOR = 0xff4691ee;
    /**
     * Root background for the day theme. NIGHT_BG is used otherwise, and the choice is made once,
     * when build runs.
     */
    private static final int DAY_BG = Color.WHITE;
    private static final int NIGHT_BG = 0xff2b2b2b;

    /**
     * Converts dp to pixels with the display density and truncates to int. For example, 16 dp at
     * density 2.75 gives 44.0, so 44, and at density 1.5 gives 24.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Every message row made here gets 15 sp text, a theme colour and the id R.id.prompt_content.
     * That id stays unless a caller overwrites it, as the ETF and choice dialogs do.
     */
    private static TextView createMessageView(Context context, CharSequence message) {
        TextView content = new TextView(context);
        content.setId(R.id.prompt_content);
        content.setText(message);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setTextColor(ThemeManager.isDayTheme() ? 0xff323232 : 0xffd2d2d2);
        int pad = dp(context, 16);
        // Padding is 16 dp on the sides and bottom and half of that on top, so the message sits
        // close to the title. At density 2 this gives 32, 16, 32 and 32 px.
        content.setPadding(pad, pad / 2, pad, pad);
        return content;
    }

    private static Button addButton(Context context, final Dialog dialog, LinearLayout row, int id, String text) {
        // A null text adds no button. The return value is null in that case, and build ignores the
        // result anyway, since buttons are found by id later.
        if (text == null) {
            return null;
        }
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        // The default click only dismisses the dialog. A view holds one click listener, so
        // withConfirm and showConfirmDialog replace this behaviour by setting their own.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Width 0 with weight 1 shares the row equally among the buttons present. Two buttons get
        // half each, three get a third each, and a lone button fills the row.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    /**
     * The dialog every other method builds on.
     */
    private static ConfirmDialog build(Context context, String title, CharSequence message, View content,
                                       String cancelText, String middleText, String okText) {
        // The dialog is created before the buttons so that each button's dismiss handler can refer
        // to it.
        ConfirmDialog dialog = new ConfirmDialog(context, R.style.JiaoYiDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The theme is read here once, so the dialog keeps the day or night colours it was built
        // with.
        root.setBackgroundColor(ThemeManager.isDayTheme() ? DAY_BG : NIGHT_BG);
        TextView titleView = new TextView(context);
        titleView.setId(R.id.dialog_title);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(ThemeManager.isDayTheme() ? Color.BLACK : Color.WHITE);
        int pad = dp(context, 16);
        titleView.setPadding(pad, pad, pad, pad / 2);
        // A null or empty title is hidden with GONE and takes no space, but
        // findViewById(R.id.dialog_title) still finds it.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);
        // A caller view takes precedence, and message is used only when content is null. A null
        // message becomes empty text, so a prompt_content view always exists in that case.
        if (content == null) {
            content = createMessageView(context, message == null ? "" : message);
        }
        // A view can have only one parent, and addView throws IllegalStateException otherwise. A
        // view already placed in another layout is therefore detached first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // The content is wrapped in a ScrollView so that content taller than the space given to it
        // can scroll. Its height comes from weight 1 rather than from the zero.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1f));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are added in the fixed order cancel, middle, ok, so they run along the row in
        // that order. A null text skips only that one button.
        addButton(context, dialog, row, R.id.cancel_btn, cancelText);
        addButton(context, dialog, row, R.id.middle_btn, middleText);
        addButton(context, dialog, row, R.id.ok_btn, okText);
        // When all three texts are null, the row is never added, leaving only the title and the
        // content.
        if (row.getChildCount() > 0) {
            root.addView(row);
        }
        // The dialog is five sixths of the screen width, with the multiply done before the integer
        // division. For example, 1080 px gives 1080*5/6 = 900. The height follows the content.
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private static ConfirmDialog build(Context context, String title, CharSequence message, String cancelText,
                                       String okText) {
        // Shortcut for a message dialog with no caller view and no middle button.
        return build(context, title, message, null, cancelText, null, okText);
    }

    /**
     * Confirm dialog of a trade: the confirm button is red for a buy and blue for a sell; a
     * message in HTML is shown formatted; the dialog closes on an outside touch only when asked.
     */
    private static ConfirmDialog buildTrade(Context context, String title, String message, String cancelText,
                                            String okText, boolean cancelOnTouchOutside, boolean isBuy,
                                            boolean isHtml) {
        // HTML is parsed only when isHtml is set and a message exists. A null message passes
        // through unchanged, and build turns it into empty text.
        CharSequence text = isHtml && message != null ? Html.fromHtml(message) : message;
        ConfirmDialog dialog = build(context, title, text, cancelText, okText);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // The lookup works because build has already set the content view. It returns null when
        // okText was null, and then no colour is applied.
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        if (ok != null) {
            ok.setTextColor(isBuy ? BUY_COLOR : SELL_COLOR);
        }
        return dialog;
    }

    /**
     * A trade confirm dialog with a check box under the message (for "do not ask again"); the
     * check box shows only when showCheck is set.
     */
    private static ConfirmDialog buildTradeWithCheck(Context context, String title, String message,
                                                     String cancelText, String okText, boolean cancelOnTouchOutside,
                                                     boolean isBuy, boolean isHtml, boolean showCheck,
                                                     CompoundButton.OnCheckedChangeListener listener) {
        // The message and the check box form a column that build receives as the caller view, so
        // build's own message path is not used.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Applies the same HTML rule as buildTrade.
        content.addView(createMessageView(context, isHtml && message != null ? Html.fromHtml(message) : message));
        CheckBox check = new CheckBox(context);
        check.setId(R.id.dialog_checkbox);
        check.setText("不再提示");
        // The listener receives each toggle of the box. Nothing in this class reads the box's
        // state.
        check.setOnCheckedChangeListener(listener);
        // The box is hidden with GONE rather than left out, so R.id.dialog_checkbox can be found
        // whatever showCheck is.
        check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        content.addView(check);
        ConfirmDialog dialog = build(context, title, null, content, cancelText, null, okText);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);
        if (ok != null) {
            ok.setTextColor(isBuy ? BUY_COLOR : SELL_COLOR);
        }
        return dialog;
    }

    /**
     * Calls build, then setCancelable. With cancelable false, the back key no longer closes the
     * dialog, but its buttons still dismiss it.
     */
    private static ConfirmDialog buildView(Context context, String title, View view, String cancelText,
                                           String okText, boolean cancelable) {
        ConfirmDialog dialog = build(context, title, null, view, cancelText, null, okText);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Swaps the confirm button's dismissing click for one that calls the listener with the button
     * and this dialog. After that, the dialog stays open unless the listener dismisses it. A null
     * listener, or a dialog with no confirm button, keeps the default dismiss.
     */
    private static ConfirmDialog withConfirm(final ConfirmDialog dialog, final ConfirmListener listener) {
        View ok = dialog.findViewById(R.id.ok_btn);
        if (ok != null && listener != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onConfirm(v, dialog);
                }
            });
        }
        return dialog;
    }

    // Two buttons: title, message, cancel text, confirm text.

    public static ConfirmDialog createTwoButtonDialog(Context context, String title, CharSequence message, String cancelText,
                                                      String okText) {
        // This is the only message overload that takes a CharSequence, so a Spanned message keeps
        // its styling. The String overloads in this group behave the same way.
        return build(context, title, message, cancelText, okText);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String title, String message, String cancelText,
                                                    String okText) {
        return build(context, title, message, cancelText, okText);
    }

    public static ConfirmDialog createDialog(Context context, String title, String message, String cancelText,
                                             String okText) {
        return build(context, title, message, cancelText, okText);
    }

    public static ConfirmDialog createTwoBtnDialog(Context context, String title, String message, String cancelText,
                                                   String okText) {
        return build(context, title, message, cancelText, okText);
    }

    public static ConfirmDialog getTwoBtnDialog(Context context, String title, String message, String cancelText,
                                                String okText) {
        return build(context, title, message, cancelText, okText);
    }

    public static ConfirmDialog createDoubleButtonDialog(Context context, String title, String message,
                                                         String cancelText, String okText) {
        return build(context, title, message, cancelText, okText);
    }

    public static ConfirmDialog createPromptDialog(Context context, String title, String message, String cancelText,
                                                   String okText) {
        return build(context, title, message, cancelText, okText);
    }

    // One button: title, message, confirm text.

    public static ConfirmDialog createOneButtonDialog(Context context, String title, String message, String okText) {
        // cancelText is null, so the confirm button fills the whole row alone. Every one-button
        // name in this group has the same body.
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createSingleButtonDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createAlertDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createTipDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createTipsDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createMessageDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createNoticeDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createOkDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createInfoDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createSimpleDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createTextDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog createOneBtnDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    public static ConfirmDialog getOneBtnDialog(Context context, String title, String message, String okText) {
        return build(context, title, message, null, okText);
    }

    /**
     * Title and lines of a message, one under the other, as the ETF redemption's confirm (ETFSH) fills it: the lines
     * but the last (code, name), the volume row that the page labels and fills (tv_volume_label, tv_volume: the last
     * line), the channel row it shows when there is one (rl_tdlx, tv_tdlx) and its question (confirm_text); cancel, OK.
     */
    public static ConfirmDialog createConfirmDialog(Context context, String title, String[] lines) {
        // All of these rows go into one column that build receives as the caller view.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Every line except the last becomes a message row. For {a, b, c}, a and b become rows and
        // c goes to tv_volume. With one line or none, the loop adds nothing.
        for (int i = 0; lines != null && i < lines.length - 1; i++) {
            content.addView(createMessageView(context, lines[i]));
        }
        LinearLayout volume = new LinearLayout(context);
        // The label starts empty for the caller to fill. It is given its own id in place of the
        // prompt_content id that createMessageView set.
        TextView volumeLabel = createMessageView(context, "");
        volumeLabel.setId(R.id.tv_volume_label);
        volume.addView(volumeLabel);
        // A null or empty array leaves the volume text empty instead of reading lines[-1].
        TextView volumeText = createMessageView(context, lines == null || lines.length == 0 ? "" : lines[lines.length - 1]);
        volumeText.setId(R.id.tv_volume);
        volume.addView(volumeText);
        content.addView(volume);
        LinearLayout channel = new LinearLayout(context);
        channel.setId(R.id.rl_tdlx);
        // The channel row starts hidden, and the caller shows it when there is a channel.
        channel.setVisibility(View.GONE);
        TextView channelText = createMessageView(context, "");
        channelText.setId(R.id.tv_tdlx);
        channel.addView(channelText);
        content.addView(channel);
        TextView question = createMessageView(context, "");
        question.setId(R.id.confirm_text);
        content.addView(question);
        // Both buttons are always present here, using the system cancel and OK texts.
        return build(context, title, null, content, context.getString(android.R.string.cancel), null,
                context.getString(android.R.string.ok));
    }

    public static ConfirmDialog createThreeButtonDialog(Context context, String title, String message,
                                                        String cancelText, String middleText, String okText) {
        // The buttons are cancel, middle and ok along the row, each a third wide. A null text
        // drops that button, and the rest share the width.
        return build(context, title, message, null, cancelText, middleText, okText);
    }

    // Trade confirmations.

    public static ConfirmDialog createConfirmDialog(Context context, String title, String message, String cancelText,
                                                    String okText, boolean cancelOnTouchOutside, boolean isBuy,
                                                    boolean isHtml) {
        // The three trade names in this group take the same arguments and all produce the dialog
        // through buildTrade.
        return buildTrade(context, title, message, cancelText, okText, cancelOnTouchOutside, isBuy, isHtml);
    }

    public static ConfirmDialog createTwoButtonDialog(Context context, String title, String message, String cancelText,
                                                      String okText, boolean cancelOnTouchOutside, boolean isBuy,
                                                      boolean isHtml) {
        return buildTrade(context, title, message, cancelText, okText, cancelOnTouchOutside, isBuy, isHtml);
    }

    public static ConfirmDialog createTradeConfirmDialog(Context context, String title, String message,
                                                         String cancelText, String okText, boolean cancelOnTouchOutside,
                                                         boolean isBuy, boolean isHtml) {
        return buildTrade(context, title, message, cancelText, okText, cancelOnTouchOutside, isBuy, isHtml);
    }

    public static ConfirmDialog createCheckConfirmDialog(Context context, String title, String message,
                                                         String cancelText, String okText, boolean cancelOnTouchOutside,
                                                         boolean isBuy, boolean isHtml, boolean showCheck,
                                                         CompoundButton.OnCheckedChangeListener listener) {
        // The three check-box names in this group are identical and all go through
        // buildTradeWithCheck.
        return buildTradeWithCheck(context, title, message, cancelText, okText, cancelOnTouchOutside, isBuy, isHtml,
                showCheck, listener);
    }

    public static ConfirmDialog createConfirmDialogWithCheckBox(Context context, String title, String message,
                                                                String cancelText, String okText,
                                                                boolean cancelOnTouchOutside, boolean isBuy,
                                                                boolean isHtml, boolean showCheck,
                                                                CompoundButton.OnCheckedChangeListener listener) {
        return buildTradeWithCheck(context, title, message, cancelText, okText, cancelOnTouchOutside, isBuy, isHtml,
                showCheck, listener);
    }

    public static ConfirmDialog createTradeConfirmDialogWithCheck(Context context, String title, String message,
                                                                  String cancelText, String okText,
                                                                  boolean cancelOnTouchOutside, boolean isBuy,
                                                                  boolean isHtml, boolean showCheck,
                                                                  CompoundButton.OnCheckedChangeListener listener) {
        return buildTradeWithCheck(context, title, message, cancelText, okText, cancelOnTouchOutside, isBuy, isHtml,
                showCheck, listener);
    }

    // The caller's view in place of the message: title, view, cancel text, confirm text, cancelable.

    public static ConfirmDialog createViewDialog(Context context, String title, View view, String cancelText,
                                                 String okText, boolean cancelable) {
        // The five names in this group are identical; each passes its view and its cancelable flag
        // to buildView.
        return buildView(context, title, view, cancelText, okText, cancelable);
    }

    public static ConfirmDialog createCustomDialog(Context context, String title, View view, String cancelText,
                                                   String okText, boolean cancelable) {
        return buildView(context, title, view, cancelText, okText, cancelable);
    }

    public static ConfirmDialog createCustomViewDialog(Context context, String title, View view, String cancelText,
                                                       String okText, boolean cancelable) {
        return buildView(context, title, view, cancelText, okText, cancelable);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String title, View view, String cancelText,
                                                    String okText, boolean cancelable) {
        return buildView(context, title, view, cancelText, okText, cancelable);
    }

    public static ConfirmDialog createInputDialog(Context context, String title, View input, String cancelText,
                                                  String okText, boolean cancelable) {
        return buildView(context, title, input, cancelText, okText, cancelable);
    }

    public static ConfirmDialog createCustomViewDialog(Context context, String title, View view, String cancelText,
                                                       String okText) {
        // Same as the view dialogs above, except that cancelable is left at the dialog's default.
        return build(context, title, null, view, cancelText, null, okText);
    }

    public static ConfirmDialog createTwoButtonViewDialog(Context context, String title, View view, String cancelText,
                                                          String okText) {
        // its caller (the one-key IPO confirm) finds the buttons under the base dialog's ids
        ConfirmDialog dialog = build(context, title, null, view, cancelText, null, okText);
        // Both texts must be non-null, because findViewById returns null for a button that was
        // left out. After the renaming, lookups by R.id.cancel_btn or R.id.ok_btn, such as the one
        // in withConfirm, find nothing in this dialog.
        dialog.findViewById(R.id.cancel_btn).setId(R.id.tv_dialog_base_cancel);
        dialog.findViewById(R.id.ok_btn).setId(R.id.tv_dialog_base_ok);
        return dialog;
    }

    public static ConfirmDialog createConfirmViewDialog(Context context, String title, View view, String cancelText,
                                                        String okText) {
        return build(context, title, null, view, cancelText, null, okText);
    }

    public static ConfirmDialog createDialog(Context context, String title, View view, String cancelText,
                                             String okText) {
        return build(context, title, null, view, cancelText, null, okText);
    }

    public static ConfirmDialog createDialog(Context context, String title, View view, String cancelText,
                                             String middleText, String okText) {
        // Same as createThreeButtonDialog, but with the caller's view in place of a message.
        return build(context, title, null, view, cancelText, middleText, okText);
    }

    /**
     * The view with a list of buttons under it, one under the other in the container
     * vertical_btn_container, each in its title colour; a null entry keeps its place as a hidden
     * button, so the children stay at the buttons' indexes. The caller sets the clicks.
     */
    public static ConfirmDialog createListDialog(Context context, String title, View view, ButtonInfo[] buttons) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The caller's view, if one is given, sits above the button list in the same column.
        if (view != null) {
            content.addView(view);
        }
        LinearLayout list = new LinearLayout(context);
        list.setId(R.id.vertical_btn_container);
        list.setOrientation(LinearLayout.VERTICAL);
        if (buttons != null) {
            for (ButtonInfo info : buttons) {
                Button button = new Button(context);
                // A null entry still adds a button, hidden with GONE, so child i of
                // vertical_btn_container always matches buttons[i]. For {A, null, B}, B is child
                // 2.
                if (info == null) {
                    button.setVisibility(View.GONE);
                } else {
                    button.setText(info.getTitle());
                    // A colour string that Color.parseColor rejects throws
                    // IllegalArgumentException. The exception is caught and printed, and the
                    // button keeps its default text colour.
                    if (!TextUtils.isEmpty(info.getTitleColor())) {
                        try {
                            button.setTextColor(Color.parseColor(info.getTitleColor()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                list.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        content.addView(list);
        // All three texts are null, so build adds no bottom row and the list holds the only
        // buttons.
        return build(context, title, null, content, null, null, null);
    }

    public static ConfirmDialog createContentDialog(Context context, String title, View view, String cancelText,
                                                    String middleText, String okText) {
        return build(context, title, null, view, cancelText, middleText, okText);
    }

    public static ConfirmDialog createAlertViewDialog(Context context, String title, View view, String okText) {
        // Only the confirm button is added, at full row width.
        return build(context, title, null, view, null, null, okText);
    }

    /**
     * The view with a single button; that button is the cancel button, which closes the dialog.
     */
    public static ConfirmDialog createOneButtonViewDialog(Context context, String title, View view, String buttonText) {
        // The single button carries R.id.cancel_btn, not R.id.ok_btn, so lookups by the confirm id
        // find nothing in this dialog.
        return build(context, title, null, view, buttonText, null, null);
    }

    public static ConfirmDialog createNoticeDialog(Context context, String title, View view, String buttonText) {
        return build(context, title, null, view, buttonText, null, null);
    }

    /**
     * The view with a cancel button under it (share panels and the like).
     */
    public static ConfirmDialog createCancelDialog(Context context, View view, String cancelText, String middleText,
                                                   String okText) {
        // With no title, build hides the header, and the view sits directly above the buttons.
        return build(context, null, null, view, cancelText, middleText, okText);
    }

    /**
     * Only the view, with no title and no buttons.
     */
    public static ConfirmDialog createViewDialog(Context context, View view) {
        // With no buttons, nothing made here dismisses the dialog, so the caller's view has to
        // provide a way to close it.
        return build(context, null, null, view, null, null, null);
    }

    public static ConfirmDialog createContentDialog(Context context, View view) {
        return build(context, null, null, view, null, null, null);
    }

    public static ConfirmDialog createCustomDialog(Context context, View view) {
        return build(context, null, null, view, null, null, null);
    }

    /**
     * The view over the whole screen.
     */
    public static ConfirmDialog createFullScreenDialog(Context context, View view) {
        // Bypasses build entirely: there is no title, no buttons and no theme background, and a
        // system full-screen theme replaces the app's dialog style.
        ConfirmDialog dialog = new ConfirmDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // view must not be null. It is detached from any parent first, following the same
        // one-parent rule as in build.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    // The view with a confirm button whose click goes to the listener.

    public static ConfirmDialog createCustomDialog(Context context, String title, View view, String okText,
                                                   final ButtonListener listener) {
        ConfirmDialog dialog = build(context, title, null, view, null, null, okText);
        // The ButtonListener is wrapped so withConfirm can install it. A null listener passes
        // null, and the confirm button keeps its dismiss.
        return withConfirm(dialog, listener == null ? null : new ConfirmListener() {
            @Override
            public void onConfirm(View v, Dialog d) {
                listener.onClick(v, d);
            }
        });
    }

    public static ConfirmDialog createViewDialog(Context context, String title, View view, String okText,
                                                 ButtonListener listener) {
        // Delegates to the ButtonListener form of createCustomDialog with the same arguments.
        return createCustomDialog(context, title, view, okText, listener);
    }

    public static ConfirmDialog createCustomDialog(Context context, String title, View view, String okText,
                                                   ConfirmListener listener) {
        // The ConfirmListener goes straight to withConfirm, with no adapter.
        return withConfirm(build(context, title, null, view, null, null, okText), listener);
    }

    public static ConfirmDialog createCustomDialog(Context context, String title, View view, String cancelText,
                                                   String okText, final OnConfirmListener listener) {
        // The cancel button keeps its dismiss, while confirm goes to the OnConfirmListener, which
        // then has to close the dialog itself.
        ConfirmDialog dialog = build(context, title, null, view, cancelText, null, okText);
        return withConfirm(dialog, listener == null ? null : new ConfirmListener() {
            @Override
            public void onConfirm(View v, Dialog d) {
                listener.onConfirm(v, d);
            }
        });
    }

    /**
     * Asks whether to leave the trade account; confirming goes to the listener.
     */
    public static ConfirmDialog createExitDialog(Context context, final ButtonListener listener) {
        // Uses a fixed title and message, with the system cancel and OK texts on the two buttons.
        ConfirmDialog dialog = build(context, "退出交易", "确定要退出当前交易账号吗？",
                context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
        return withConfirm(dialog, listener == null ? null : new ConfirmListener() {
            @Override
            public void onConfirm(View v, Dialog d) {
                // Unlike the custom-dialog adapters, this wrapper dismisses the dialog before the
                // listener runs, so the listener does not need to close it.
                d.dismiss();
                listener.onClick(v, d);
            }
        });
    }

    /**
     * Asks whether to log out; confirming goes to the listener.
     */
    public static ConfirmDialog createLogoutDialog(Context context, final OnDialogActionListener listener) {
        ConfirmDialog dialog = build(context, "退出登录", "确定要退出登录吗？",
                context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
        return withConfirm(dialog, listener == null ? null : new ConfirmListener() {
            @Override
            public void onConfirm(View v, Dialog d) {
                // The dialog is dismissed first here as well, and then the OnDialogActionListener
                // runs.
                d.dismiss();
                listener.onConfirm(v, d);
            }
        });
    }

    /**
     * A page in a web view (R.id.view_browser) with the two buttons; the caller loads it.
     */
    public static ConfirmDialog createWebDialog(Context context, String title, String content, String cancelText,
                                                String okText) {
        WebView webView = new WebView(context);
        webView.setId(R.id.view_browser);
        if (content != null) {
            // The HTML is loaded with a null base URL and UTF-8 encoding. With null content
            // nothing is loaded, and the page stays blank until the caller loads one.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        return build(context, title, null, webView, cancelText, null, okText);
    }

    /**
     * A list of items of which one is checked; a click goes to the listener with the item's index.
     */
    public static ConfirmDialog createSingleChoiceDialog(final Context context, String title, String[] items,
                                                         String cancelText, int checkedItem,
                                                         final DialogInterface.OnClickListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The dialog is built before the rows are added so that each row's click can refer to it.
        // The rows still appear because list is already part of its content.
        final ConfirmDialog dialog = build(context, title, null, list, cancelText, null, null);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextView item = createMessageView(context, items[i]);
                // Clears the prompt_content id from each row, so no row answers to the message id.
                item.setId(View.NO_ID);
                item.setSelected(i == checkedItem);
                // The checked index gets BUY_COLOR and the selected state, and the other rows keep
                // the theme colour from createMessageView. A checkedItem outside 0 to length-1,
                // such as -1, leaves every row unchecked.
                item.setTextColor(i == checkedItem ? BUY_COLOR : item.getCurrentTextColor());
                final int which = i;
                // A click passes the dialog and the row's index to the listener and does not
                // dismiss. By default, only the cancel button closes the dialog.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
                list.addView(item);
            }
        }
        return dialog;
    }

    public static ConfirmDialog createChoiceDialog(Context context, String title, String[] items, String cancelText,
                                                   int checkedItem, DialogInterface.OnClickListener listener) {
        return createSingleChoiceDialog(context, title, items, cancelText, checkedItem, listener);
    }

    /**
     * Makes and shows a one-button dialog; the button's click goes to the listener.
     */
    public static ConfirmDialog showConfirmDialog(Context context, String title, String message, String okText,
                                                  final DialogInterface.OnClickListener listener) {
        // Only the confirm button is added. Its click calls the listener with BUTTON_POSITIVE,
        // replacing the default dismiss, so the listener has to close the dialog itself; a null
        // listener keeps the dismiss.
        final ConfirmDialog dialog = build(context, title, message, null, okText);
        View ok = dialog.findViewById(R.id.ok_btn);
        if (ok != null && listener != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        // This is the one factory here that shows the dialog before returning it.
        dialog.show();
        return dialog;
    }
}
