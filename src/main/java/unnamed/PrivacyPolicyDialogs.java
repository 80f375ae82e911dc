/*
 * Shows the privacy-policy consent dialogs and stores the answer as one boolean in shared
 * preferences, all through a single lazily created instance. showPrivacyPolicyDialog runs only
 * when the function config enables the feature and the flag is still unset. Declining leads to
 * showDisagreeExitDialog, while agreeing in either dialog stores true, reports the agreement and
 * calls the registered PolicyCallback. Dialog text gets clickable spans that open the privacy
 * policy or user agreement page. Each dialog is queued through DialogQueueFactory, and
 * showWithdrawDialog later lets the user clear the flag and exit.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

public class PrivacyPolicyDialogs {
    private static PrivacyPolicyDialogs instance = null;
    /**
     * Delay in milliseconds before the exit steps run after a dialog is dismissed.
     */
    private static final Long delayMillis = 200L;
    /**
     * Fallback span offsets as start/end pairs, privacy link first and user agreement second. They
     * are used only when the highlight strings are not found in the text, and they must lie within
     * that text.
     */
    private int[] contentSpanRanges = new int[]{44, 50, 51, 57};
    /**
     * Fallback offsets in the same layout, for the disagree alert text.
     */
    private int[] alertSpanRanges = new int[]{3, 9, 10, 16};
    /**
     * One callback shared by both consent dialogs; setCallback replaces it.
     */
    private PolicyCallback callback;

    public static final PrivacyPolicyDialogs getInstance() {
        if (instance == null) {
            instance = new PrivacyPolicyDialogs();
        }
        return instance;
    }

    public void showPrivacyPolicyDialog(final Context context) {
        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
        // No function config, or a zero is_support_privacy_policy value, means the feature is off
        // and no dialog appears; isPolicyAccepted treats the same cases as accepted.
        if (fm == null) {
            return;
        }

        if (fm.getIntOrDefault("is_support_privacy_policy", 0) == 0) {
            return;
        }

        boolean confirmChecked =
                SharedPrefsUtil.getBoolean(context, "sp_name_privacy_policy", "sp_key_privacy_policy_confirm", false);
        // Shown only while the stored confirmation is false, so once the user agrees, later calls
        // do nothing.
        if (!confirmChecked && context != null) {
            TextView textView = createPolicyTextView(context);
            setClickableSpanText(context, context.getResources().getString(R.string.privacy_policy_content),
                    textView, contentSpanRanges, false);
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(context,
                    context.getResources().getString(R.string.privacy_policy_dialog_title),
                    textView, context.getResources().getString(R.string.disagree_policy),
                    context.getResources().getString(R.string.agree_policy), false);

            if (dialog != null) {
                // Neither back nor a touch outside can close the dialog, so the user has to pick
                // one of the two buttons.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                TextView tv = (TextView) dialog.findViewById(R.id.cancel_btn);
                tv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color_pressed));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining only swaps to the exit dialog; the stored flag stays false.
                        dialog.dismiss();
                        PrivacyPolicyDialogs.this.showDisagreeExitDialog(context);
                    }
                });

                TextView okView = (TextView) dialog.findViewById(R.id.ok_btn);
                okView.setTextColor(ThemeManager.getColor(context, R.color.dialog_standrad_red_btn_color));
                okView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored before the dialog is dismissed and the callback runs,
                        // so isPolicyAccepted already returns true inside onAgreed.
                        SharedPrefsUtil.putBoolean(context, "sp_name_privacy_policy", "sp_key_privacy_policy_confirm",
                                true);
                        PushManager.getInstance().reportPrivacyAgreement();
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onAgreed();
                        }
                    }
                });
                // Queued rather than shown directly, so the dialog queue decides when it appears.
                DialogQueueFactory.getInstance(context).addDialog(new DialogWrapper(dialog));
            }
        }
    }

    private TextView createPolicyTextView(Context context) {
        // Returns null for a null context.
        if (context == null) {
            return null;
        }
        TextView textView = new TextView(context);
        textView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Caps the view height at the dp_200 dimension.
        textView.setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_200));
        // Pixels, because getDimension already returns pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_17));
        textView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_24), 0, context.getResources().getDimensionPixelSize(R.dimen.dp_24), 0);
        return textView;
    }

    public void setClickableSpanText(final Context context, String allText, TextView have_read, int[] spanIndexes, final boolean isTitle) {
        // The privacy link covers the first occurrence of the highlight string when that string is
        // non-empty and present; otherwise it spans spanIndexes[0] to spanIndexes[1]. Example: a
        // highlight of length 6 found at index 10 gives a span from 10 to 16. A user agreement
        // span, placed the same way with spanIndexes[2] and [3], is added only when
        // privacy_agreement_show_one is false.
        SpannableString spannableString = new SpannableString(allText);
        LinkSpan privacyLinkSpan = new LinkSpan(new LinkSpan.ClickCallback() {
            @Override
            public void onLinkClick() {
                PrivacyPolicyDialogs.this.goToPrivacyPolicy(context, isTitle);
            }
        });
        String highlightStrPrivacyPolicy = context.getResources().getString(R.string.hightlight_privacy_policy);
        if (!TextUtils.isEmpty(highlightStrPrivacyPolicy) && allText.contains(highlightStrPrivacyPolicy)) {
            int privacyStartIndex = allText.indexOf(highlightStrPrivacyPolicy);
            int privacyEndIndex = highlightStrPrivacyPolicy.length() + privacyStartIndex;
            spannableString.setSpan(privacyLinkSpan, privacyStartIndex, privacyEndIndex, 33);
        } else {
            spannableString.setSpan(privacyLinkSpan, spanIndexes[0], spanIndexes[1], 33);
        }
        if (!context.getResources().getBoolean(R.bool.privacy_agreement_show_one)) {
            LinkSpan userAgreementSpan = new LinkSpan(new LinkSpan.ClickCallback() {
                @Override
                public void onLinkClick() {
                    PrivacyPolicyDialogs.this.goToUserAgreement(context);
                }
            });
            String highlightStrAgreementPolicy = context.getResources().getString(R.string.hightlight_aggrement_policy);
            if (!TextUtils.isEmpty(highlightStrAgreementPolicy) && allText.contains(highlightStrAgreementPolicy)) {
                int agreementStartIndex = allText.indexOf(highlightStrAgreementPolicy);
                int agreementEndIndex = highlightStrAgreementPolicy.length() + agreementStartIndex;
                spannableString.setSpan(userAgreementSpan, agreementStartIndex, agreementEndIndex, 33);
            } else {
                spannableString.setSpan(userAgreementSpan, spanIndexes[2], spanIndexes[3], 33);
            }
        }
        // Without LinkMovementMethod, taps on the text would not reach the link spans.
        have_read.setMovementMethod(LinkMovementMethod.getInstance());
        have_read.setText(spannableString);
    }

    public void goToUserAgreement(Context context) {
        MiddlewareProxy.goToProtocolActvity(context, context.getResources().getString(R.string.system_user_agreement),
                context.getResources().getString(R.string.user_agreement_url), false);
    }

    public void goToPrivacyPolicy(Context context, boolean isTitle) {
        // isTitle is passed straight through to the protocol page.
        MiddlewareProxy.goToProtocolActvity(context, context.getResources().getString(
                R.string.drivewealth_outgiving_title_5), context.getResources().getString(R.string.privacypolicy), isTitle);
    }

    private void showDisagreeExitDialog(final Context context) {
        // Builds its text view like the first dialog's, but with the alert text and the alert
        // fallback offsets.
        TextView textView = createPolicyTextView(context);
        setClickableSpanText(context, context.getResources().getString(R.string.privacy_policy_disagree_alert),
                textView, alertSpanRanges, false);
        // Replaces the horizontal padding set by createPolicyTextView with top and bottom padding
        // only.
        textView.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.dp_20), 0,
                context.getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_10));
        final Dialog dialog = DialogFactory.createViewDialog(context, "", textView,
                context.getResources().getString(R.string.disagree_policy_and_exit),
                context.getResources().getString(R.string.agree_policy), false);
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tv_dialog_base_cancel);
            tv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color_pressed));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A callback that returns true from interceptCancel takes over, and the
                    // delayed exit action is never posted.
                    if (callback != null && callback.interceptCancel()) {
                        return;
                    }
                    // The exit action is posted with the delayMillis delay, after the dialog has
                    // been dismissed.
                    UiThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MiddlewareProxy.executorAction(new ActionMessage(1));
                        }
                    }, delayMillis);
                }
            });

            TextView okView = (TextView) dialog.findViewById(R.id.tv_dialog_base_ok);
            okView.setTextColor(ThemeManager.getColor(context, R.color.dialog_standrad_red_btn_color));
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same agreement steps as the first dialog's confirm button.
                    SharedPrefsUtil.putBoolean(context, "sp_name_privacy_policy", "sp_key_privacy_policy_confirm",
                            true);
                    PushManager.getInstance().reportPrivacyAgreement();
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onAgreed();
                    }
                }
            });
        }
        DialogWrapper wrapper = new DialogWrapper(dialog);
        // Queued with priority 15 through addWrapper, unlike the first dialog, which goes through
        // addDialog.
        wrapper.setPriority(15, false);
        DialogQueueFactory.getInstance(context).addWrapper(wrapper);
    }

    public void showWithdrawDialog(final Context context) {
        // The content string is formatted with the app name.
        final Dialog dialog = DialogFactory.createTextDialog(context, String.format(context.getResources().getString(
                R.string.privacy_policy_withdraw_content), context.getResources().getString(com.evtanix.ums.R.string.app_name)),
                context.getResources().getString(R.string.withdraw_and_exit),
                context.getResources().getString(R.string.contiune_use));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dialog.findViewById(R.id.cancel_btn);
        tv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color_pressed));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay, the confirmation flag is cleared so the consent dialog
                        // can show again. Activities are then finished from the top of the stack
                        // down to index 1, leaving index 0. Example: a stack of three finishes
                        // indexes 2 and 1.
                        SharedPrefsUtil.putBoolean(context, "sp_name_privacy_policy", "sp_key_privacy_policy_confirm",
                                false);
                        List<Activity> activities = HexinApplication.getInstance().activityStack;
                        for (int i = activities.size() - 1; i > 0; i--) {
                            activities.get(i).finish();
                        }
                        MiddlewareProxy.executorAction(new ActionMessage(1));
                    }
                }, delayMillis);
            }
        });
        TextView okView = (TextView) dialog.findViewById(R.id.ok_btn);
        okView.setTextColor(ThemeManager.getColor(context, R.color.dialog_standrad_red_btn_color));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Continuing only dismisses and shows a thank-you toast; the stored flag is left
                // as it was.
                Toast.makeText(context, context.getResources().getString(R.string.thank_trust), Toast.LENGTH_SHORT).show();
            }
        });
        DialogQueueFactory.getInstance(context).addDialog(new DialogWrapper(dialog));
    }

    public boolean isAgreed() {
        return isPolicyAccepted();
    }

    public boolean isPolicyAccepted() {
        // Returns true when no config exists or the feature is off, otherwise the stored flag. The
        // flag is read through the application instance, so no caller context is needed.
        FunctionConfig fm = MiddlewareProxy.getFunctionManager();
        if (fm == null) {
            return true;
        }

        if (fm.getIntOrDefault("is_support_privacy_policy", 0) == 0) {
            return true;
        }

        boolean confirmChecked =
                SharedPrefsUtil.getBoolean(HexinApplication.getInstance(), "sp_name_privacy_policy",
                        "sp_key_privacy_policy_confirm", false);
        return confirmChecked;
    }

    public void setCallback(PolicyCallback callback) {
        this.callback = callback;
    }

    public interface PolicyCallback {
        /**
         * Called after the agreement has been stored and the dialog dismissed.
         */
        void onAgreed();

        /**
         * Returning true stops the delayed exit after the user declines in the exit dialog.
         */
        boolean interceptCancel();
    }
}
