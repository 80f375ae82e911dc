/*
 * Slide-list row showing a logo, a name, an account-type label, the masked account number, an
 * account tag and a tag icon; the bind button's text and visibility follow entry.enabled. initData
 * picks the values and calls fillData, which stores accountType so that initTheme can reapply the
 * tag icon later. The sliding behaviour and the backgroundColor field come from HXMoniSlideView.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.moni.HXMoniSlideView;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountInfo;
import unnamed.ExtendedAccount;
import unnamed.StockEntry;

/**
 * 列表 item
 */
public class BindAccountSlideView extends HXMoniSlideView {
    public static final String DEFAULTVALUE = "--";
    private TextView qsNameText;
    private ImageView qsImage;
    private TextView accountText;
    private TextView accountValueText;
    private Button bindButton;
    private View topLine;
    /**
     * Stays -1 until fillData runs, so if initTheme runs first the tag icon is hidden.
     */
    private int accountType = -1;
    /**
     * The null-entry path does not reset this, so a reused row keeps its previous value.
     */
    private boolean bindChecked = true;

    public BindAccountSlideView(Context context) {
        super(context);
    }

    public BindAccountSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button getBindButton() {
        return bindButton;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        bindButton = (Button) findViewById(R.id.bindbtn);
        qsImage = (ImageView) findViewById(R.id.qs_img);
        qsNameText = (TextView) findViewById(R.id.txt_qsname);
        accountText = (TextView) findViewById(R.id.txt_account);
        accountValueText = (TextView) findViewById(R.id.txt_account_value);
        topLine = findViewById(R.id.bind_item_top_line);
    }

    /**
     * 填充列表item
     */
    private void fillData(String name, String qsDM, String accountTypeStr, String account, int accountType) {
        // Stored so that initTheme can call setRzrqTipsLogoByAccountType again with the same type.
        this.accountType = accountType;
        if (qsImage != null) {
            qsImage.setImageResource(HexinUtils.getQSLogoResourceId(getContext(), qsDM));
        }
        if (qsNameText != null) {
            qsNameText.setText(name);
        }
        if (accountText != null) {
            accountText.setVisibility(VISIBLE);
            accountText.setText(accountTypeStr);//资金账号
            // accountValueText is updated inside accountText's null check, so the layout must
            // contain both views.
            accountValueText.setVisibility(VISIBLE);
            accountValueText.setText(" " + account);//账号
        }
        setRzrqTipsLogoByAccountType(accountType);
        // The tag view is looked up by id on every call rather than bound in bindViews.
        TextView accountTypeTv = (TextView) findViewById(R.id.tv_account_tag);
        HexinUtils.setAccountTagView(getContext(), accountTypeTv, accountType);
    }

    /**
     * The icon is looked up on every call, and if it is absent nothing changes, including the bind
     * button. Types 2 and 6 show the icon, and the bind button only when bindChecked is false.
     * Other types hide the icon and leave the button as it is.
     */
    private void setRzrqTipsLogoByAccountType(int accountType) {
        ImageView rzrqIv = (ImageView) findViewById(R.id.rzrq_icon);
        if (rzrqIv == null) {
            return;
        }
        if (accountType == 2 || accountType == 6) {
            rzrqIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.label_rong));
            rzrqIv.setVisibility(VISIBLE);
            bindButton.setVisibility(bindChecked ? GONE : VISIBLE);
        } else {
            rzrqIv.setVisibility(GONE);
        }
    }

    public void initData(StockEntry entry) {
        if (entry == null || entry.stockInfo == null) {
            // Placeholder path: "--" as name and account, empty type and logo code, and type 1, so
            // the tag icon is hidden. The bind button's text is not changed here.
            fillData(DEFAULTVALUE, "","", DEFAULTVALUE, 1);
        } else {
            bindButton.setText(entry.enabled ? getResources().getString(R.string.fp_open) : getResources().getString(R.string.selfcodebar_login));
            // Set before fillData, because setRzrqTipsLogoByAccountType reads it.
            bindChecked = entry.enabled;
            AccountInfo stockInfo = entry.stockInfo;
            String account;
            if (stockInfo instanceof ExtendedAccount) {
                account = ((ExtendedAccount) stockInfo).getDisplayAccount();
            } else {
                account = stockInfo.getAccount();
            }
            String accountType = stockInfo.getAccountTypeText();
            // An empty type text falls back to the default account label.
            if (TextUtils.isEmpty(accountType)) {
                accountType = getResources().getString(R.string.weituo_firstpage_account_text);
            }else{
                accountType = entry.stockInfo.getAccountTypeText();
            }
            // The account is masked through maskByConfig before display. As in
            // BindAccountItemView, entry.code is shown as the name and entry.name is passed as
            // qsDM.
            fillData(entry.code, entry.name, accountType, AccountInfo.maskByConfig(getContext(),account), entry.count);
        }
    }

    public void initTheme() {
        // The colour is also kept in the backgroundColor field inherited from HXMoniSlideView.
        setBackgroundColor(backgroundColor = ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color));
        if (accountText != null) {
            accountText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (accountValueText != null) {
            accountValueText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }
        if (qsNameText != null) {
            qsNameText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            setRzrqTipsLogoByAccountType(accountType);
        }
        if (bindButton != null) {
            bindButton.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
            bindButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_login_red_btn_bg));
        }
        // topLine is not null-checked, so the layout must contain it.
        topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }
}
