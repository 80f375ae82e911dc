/*
 * Renders one account row: a logo, a name, the formatted account, an optional tag drawable, and
 * either a bind button or a bound marker whose icon spins while a request runs. onFinishInflate
 * binds the views and sizes the tag drawable. initData picks the account string, sets bindChecked,
 * and calls fillData before updateBindState, so the later call decides the final button
 * visibility. initTheme only sets colours and backgrounds.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountInfo;
import unnamed.ExtendedAccount;
import unnamed.StockEntry;

public class BindAccountItemView extends RelativeLayout {
    /**
     * Shown as the account when the entry has no account info.
     */
    public static final String DEFAULTVALUE = "--";
    private String accountFormat = "";
    /**
     * fillData reads this for account types 2 and 6, and initData sets it from entry.enabled
     * before calling fillData.
     */
    private boolean bindChecked = true;
    private ImageView qsImage;
    private TextView nameText;
    private TextView accountText;
    private View hasBindView;
    private Button bindButton;
    private View bottomLine;
    private ImageView checkIcon;
    private TextView checkText;
    private RotateAnimation arrowAnimation;
    /**
     * Loaded during construction; its bounds are set in onFinishInflate, scaled down by
     * imageScale.
     */
    private Drawable rzrqLogoDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
    /**
     * Parsed from a string resource, so a non-numeric value makes Float.valueOf throw
     * NumberFormatException and construction fails.
     */
    public float imageScale = Float.valueOf(getResources().getString(R.string.img_magnification));

    public BindAccountItemView(Context context) {
        super(context);
    }

    public BindAccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindAccountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Button getBindButton() {
        return bindButton;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        accountFormat = getResources().getString(R.string.bind_login_list_item_accountstr);
        // setCompoundDrawables needs explicit bounds to draw the drawable. Example: a minimum
        // width of 60 with an imageScale of 1.5 gives a width of 40.
        rzrqLogoDrawable.setBounds(0, 0, (int) (rzrqLogoDrawable.getMinimumWidth() / imageScale), (int) (rzrqLogoDrawable.getMinimumHeight() / imageScale));
    }

    private void bindViews() {
        qsImage = (ImageView) findViewById(R.id.qs_img);
        nameText = (TextView) findViewById(R.id.txt_qsname);
        accountText = (TextView) findViewById(R.id.txt_account);
        hasBindView = findViewById(R.id.hasbindview);
        bindButton = (Button) findViewById(R.id.bindbtn);
        bottomLine = findViewById(R.id.bind_item_bottom_line);
        checkIcon = (ImageView) findViewById(R.id.check_icon);
        checkText = (TextView) findViewById(R.id.check_txt);
        // A half turn about the centre over 250 ms at constant speed, and fillAfter holds the end
        // angle. updateBindState starts it while a request runs and clears it otherwise.
        arrowAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        arrowAnimation.setInterpolator(new LinearInterpolator());
        arrowAnimation.setDuration(250);
        arrowAnimation.setFillAfter(true);
    }

    /**
     * The logo is looked up from qsDM and passed through the theme transform, and the account is
     * substituted into accountFormat. Types 2 and 6 put the tag drawable to the right of the name
     * and show the bind button only when bindChecked is false. Other types remove the drawable and
     * leave the button as it is.
     */
    private void fillData(String name, String qsDM, String account, int accountType) {
        if (qsImage != null) {
            qsImage.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), HexinUtils.getQSLogoResourceId(getContext(), qsDM)));
        }
        if (nameText != null) {
            nameText.setText(name);
        }
        if (accountText != null) {
            accountText.setText(String.format(accountFormat, account));
        }
        if (accountType == 2 || accountType == 6) {
            nameText.setCompoundDrawables(null, null, rzrqLogoDrawable, null);
            bindButton.setVisibility(bindChecked ? GONE : VISIBLE);
        } else {
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * There are three outcomes. When bindChecked is false, both views are hidden. When it is true
     * and hasfp or doingFpRequest holds, the marker shows a spinning icon with in-progress text
     * during a request, or a static icon with red opened text otherwise. When it is true and
     * neither holds, the bind button is shown.
     */
    private void updateBindState(boolean hasfp, boolean bindChecked, boolean doingFpRequest) {
        boolean flag = hasfp || doingFpRequest;
        if (bindChecked) {
            if (flag) {
                hasBindView.setVisibility(VISIBLE);
                bindButton.setVisibility(GONE);
                if (doingFpRequest) {
                    checkIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yingyebu_location_right_icon));
                    checkText.setText(R.string.wtyk_weituo_binding_ing_btnstr);
                    checkText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                    checkIcon.startAnimation(arrowAnimation);
                } else {
                    checkIcon.clearAnimation();
                    checkIcon.setImageResource(R.drawable.switch_account_login_img);
                    checkText.setText(R.string.fp_has_open);
                    checkText.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red));
                }
            } else {
                hasBindView.setVisibility(GONE);
                bindButton.setVisibility(VISIBLE);
            }
        } else {
            hasBindView.setVisibility(GONE);
            bindButton.setVisibility(GONE);
        }
    }

    /**
     * A null entry leaves the row unchanged. entry.code is shown as the name, entry.name is passed
     * as qsDM, entry.count is the account type, and entry.selected is hasfp. Example from the sign
     * page: with selected true and enabled false, updateBindState hides the bind button even after
     * fillData showed it for type 2.
     */
    public void initData(StockEntry entry, boolean doingFpRequest) {
        if (entry != null) {
            AccountInfo stockInfo = entry.stockInfo;
            String account;
            if (stockInfo instanceof ExtendedAccount) {
                account = ((ExtendedAccount) stockInfo).getDisplayAccount();
            } else {
                if (stockInfo != null) {
                    account = stockInfo.getAccount();
                } else {
                    account = DEFAULTVALUE;
                }
            }
            bindChecked = entry.enabled;
            fillData(entry.code, entry.name, account, entry.count);
            updateBindState(entry.selected, entry.enabled, doingFpRequest);
        }
    }

    /**
     * Sets colours and backgrounds only; visibility is left as initData set it.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mytrade_yk_bg));
        if (accountText != null) {
            accountText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (nameText != null) {
            nameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
        if (bindButton != null) {
            bindButton.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red));
            bindButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_red_btn_bg));
        }
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        }
    }
}
