/*
 * Builds the rating dialog in code: a title over three full-width buttons. Each button dismisses
 * the dialog, then tells the optional callback. The support button repeats the isFeedbackSupported
 * check, so the market page opens only when some app can handle the market URI; otherwise only the
 * callback runs. show returns the shown Dialog, or null without building anything when the
 * activity is missing or finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 评价引导对话框：五星好评、我要吐槽、残忍拒绝三个按钮。
 * 点好评时若本机有应用市场就打开本应用在市场中的页面；三个按钮分别告诉回调：
 * 拒绝 onStart，好评 onStop，吐槽 isActive。颜色与按钮背景取自 FeedBackStyle：
 * state 为文字颜色，type 为背景颜色，id 为按钮背景图。
 */
public class FeedbackDialog {

    private static final String MARKET_URI = "market://details?id=";

    /**
     * 本机是否有应用市场能打开该应用的详情页
     */
    public static boolean isFeedbackSupported(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = marketIntent(packageName);
        PackageManager pm = context.getPackageManager();
        // True only when at least one installed activity can handle the market intent; a null
        // PackageManager counts as no support.
        return pm != null && !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    private static Intent marketIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName));
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Dialog show(final Activity activity, int themeRes, final ViewLifecycle callback,
                              FeedBackStyle style) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity, themeRes);
        // This is 16 dp in pixels, used on all four sides and under the title; at density 3.0 it
        // is 48 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(R.string.feedback_rate_title);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 0, 0, padding);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to the
        // text.
        content.addView(title, new LinearLayout.LayoutParams(-1, -2));

        Button support = addButton(activity, content, R.string.feedback_rate_support, style);
        Button stamp = addButton(activity, content, R.string.feedback_rate_stamp, style);
        Button refuse = addButton(activity, content, R.string.feedback_rate_refuse, style);
        if (style != null) {
            content.setBackgroundColor(style.getType());
            title.setTextColor(style.getState());
        }

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first, so the dialog is gone before the callback or the
                // market page runs.
                dialog.dismiss();
                if (callback != null) {
                    callback.onStop();
                }
                if (isFeedbackSupported(activity, activity.getPackageName())) {
                    try {
                        activity.startActivity(marketIntent(activity.getPackageName()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        stamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.isActive();
                }
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onStart();
                }
            }
        });

        dialog.setContentView(content);
        // A touch outside does not close the dialog; back can still cancel it, and that tells the
        // callback nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static Button addButton(Context context, LinearLayout parent, int textRes, FeedBackStyle style) {
        Button button = new Button(context);
        button.setText(textRes);
        if (style != null) {
            button.setTextColor(style.getState());
            // An id of 0 means no background picture, so the button keeps its default background.
            if (style.getId() != 0) {
                button.setBackgroundResource(style.getId());
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Puts 8 dp of space above each button, e.g. 24 px at density 3.0.
        params.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        parent.addView(button, params);
        return button;
    }
}
