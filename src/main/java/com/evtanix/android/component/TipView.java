/*
 * Shows a tip line that toggles between a short and a long text with a trailing label, and can be
 * closed. onFinishInflate picks the texts and the display mode once, then wires a text click to
 * flip expanded and the close icon to hide the view and store a preference. updateText rebuilds
 * the shown text from expanded through buildToggleText. In raw mode the string is formatted
 * plainly; otherwise it is HTML with colored spans parsed by Html.fromHtml.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.PreferenceUtil;

public class TipView extends RelativeLayout {
    private boolean useRawText;
    private boolean expanded = false;
    private TextView theoryText;
    private ImageView divider;
    private String shortText;
    private String longText;
    private final String moreLabel = "更多";
    private final String collapseLabel = "收起";
    private ImageView closeImage;

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private String buildToggleText(String baseText, String suffix) {
        // In raw mode the base text is itself the format pattern, so the label appears only where
        // it has a placeholder such as %s.
        if (useRawText) {
            return String.format(baseText, suffix);
        } else {
            // HTML mode: base text in the theme's red color, two non-breaking spaces, then the
            // label in a fixed blue.
            StringBuffer sb = new StringBuffer();
            // 字
            sb.append("<font color=\"")
                    .append(ThemeManager.getColor(getContext(), R.color.new_red))
                    .append("\">");
            sb.append(baseText).append("</font>");
            // 空格
            sb.append("&nbsp;").append("&nbsp;");
            // 更多
            sb.append("<font color=\"");
            sb.append("#5197EE");
            sb.append("\">");
            sb.append(suffix).append("</font>");
            return sb.toString();
        }
    }

    /**
     * 更新显示的文本
     */
    private void updateText() {
        // Short text pairs with the expand label and long text with the collapse label, so the
        // label names the next state.
        String text = buildToggleText(expanded ? longText : shortText, expanded ? collapseLabel : moreLabel);
        theoryText.setText(useRawText ? (CharSequence) text : Html.fromHtml(text));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Raw mode is on only when the function value equals 10000; the default 0 gives HTML mode.
        int theme = MiddlewareProxy.getFunctionManager().getIntValue("rzrq_hyzq_pl_tip_raw_text", 0);
        useRawText = theme == 10000;

        shortText = getContext().getString(R.string.tip_short);
        longText = getContext().getString(R.string.tip_long);
        // Under theme 1 the alternate strings replace the defaults only when non-empty.
        if (ThemeManager.getCurrentTheme() == 1) {
            String nightShortTip = getContext().getString(R.string.tip_short_night);
            String nightLongTip = getContext().getString(R.string.tip_long_night);
            if (nightShortTip.length() > 0) {
                shortText = nightShortTip;
            }
            if (nightLongTip.length() > 0) {
                longText = nightLongTip;
            }
        }
        if (!useRawText) {
            // Html.fromHtml ignores plain newlines, so the long text's newlines become <br> tags;
            // raw mode keeps them as they are.
            longText = longText.replace("\n", "<br>");
        }
        // An empty short text hides the view and returns before any child view or listener is set
        // up.
        if (TextUtils.isEmpty(shortText) == true) {
            setVisibility(GONE);
            return;
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        theoryText = (TextView) findViewById(R.id.theory);
        updateText();

        divider = (ImageView) findViewById(R.id.divider);
        divider.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));
        closeImage = (ImageView) findViewById(R.id.close_img);

        theoryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed shows at most 2 lines and expanded up to 100; the flag flips after the
                // line limit so updateText picks the matching text and label.
                if (expanded) {
                    theoryText.setMaxLines(2);
                } else {
                    theoryText.setMaxLines(100);
                }
                expanded = !expanded;
                updateText();
            }
        });

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Besides hiding the view, writes false under the given preference file and key.
                setVisibility(GONE);
                // 记录为不再显示
                PreferenceUtil.putBoolean(getContext(), "_sp_show_dadanjingliang", "sp_key_show_dadanjingliang", false);
            }
        });

        // Raw mode has no close icon or divider, so the tip cannot be dismissed there.
        if (useRawText) {
            closeImage.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }
}
