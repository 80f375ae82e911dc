/*
 * Hosts a zixun page and a finance page inside a ViewSwitcher and switches between them with a
 * two-button RadioGroup. currentView tracks the displayed page, and the content-page and lifecycle
 * calls are forwarded only to it. A check change swaps the page, resizes the button text, and then
 * runs onForeground and request on the new page. Runtime parameters are delivered only to the
 * zixun page; if the finance page is selected, the view switches back to the zixun page first.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.xinan.JDZType;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ContentPage;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.ResponseData;
import unnamed.TitleStruct;

public class PagenaviJDZXiNan extends LinearLayout implements ContentPage,
        BaseComponentContainer, View.OnClickListener,
        MessageReceiver, PageComponent, RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "PagenaviJDZXiNan";

    /**
     * 选中与未选中时的字号
     */
    private final float smallFontSize = getResources().getDimension(R.dimen.font_small);
    /**
     * Both sizes are read from resources in field initialisers, which run before the constructor
     * body. onCheckedChanged gives smallFontSize to the checked button and smallerFontSize to the
     * other one.
     */
    private final float smallerFontSize = getResources().getDimension(R.dimen.font_smaller);

    private ViewSwitcher viewSwitcher;

    private RadioGroup columnGroup;

    private RadioButton zixunButton;
    private RadioButton financeButton;

    private PagenaviZiXunProductXiNan zixunView;
    private PagenaviFinanceNewXinan financeView;

    /**
     * 包含资讯页面和理财页面
     */
    private ContentPage[] views;

    /**
     * 当前查看列表
     */
    private ContentPage currentView;

    public PagenaviJDZXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagenaviJDZXiNan(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // views[0] and views[1] must line up with the ViewSwitcher children and the JDZType
        // ordinals. setCurrentLoginType uses one ordinal for both the child index and the array
        // index.
        views = new ContentPage[2];
        viewSwitcher = (ViewSwitcher) findViewById(R.id.vs_jdz);
        columnGroup = (RadioGroup) findViewById(R.id.rg_jdz_column);
        zixunButton = (RadioButton) findViewById(R.id.rb_zixun_product);
        financeButton = (RadioButton) findViewById(R.id.rb_licai_product);
        if (columnGroup != null) {
            columnGroup.setOnCheckedChangeListener(this);
        }
        zixunView = (PagenaviZiXunProductXiNan) findViewById(R.id.view_zixun);
        views[0] = zixunView;
        financeView = (PagenaviFinanceNewXinan) findViewById(R.id.view_finance);
        views[1] = financeView;

        // currentView is set only when the switcher exists. Without the switcher, every forwarding
        // method finds null and does nothing.
        if (viewSwitcher != null) {
            viewSwitcher.setDisplayedChild(JDZType.ZIXUN.ordinal());
            currentView = zixunView;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void request() {
        if (currentView != null) {
            currentView.request();
        }
    }

    @Override
    public void receive(ResponseData paramResponseData) {
        if (currentView != null) {
            currentView.receive(paramResponseData);
        }
    }

    @Override
    public void onForeground() {
        applyTheme();
        if (currentView != null) {
            currentView.onForeground();
        }
    }

    /**
     * The background and text colour lists are resolved through ThemeManager on each foreground
     * pass, so a theme change appears after the next onForeground.
     */
    private void applyTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.xn_user_center_bg_color);
        setBackgroundColor(bgColor);
        zixunButton.setBackgroundColor(bgColor);
        zixunButton.setTextColor(getResources().getColorStateList(ThemeManager.getDrawableRes(getContext(), R.drawable.pagenavi_product_text_xinan)));
        financeButton.setBackgroundColor(bgColor);
        financeButton.setTextColor(getResources().getColorStateList(ThemeManager.getDrawableRes(getContext(), R.drawable.pagenavi_product_text_xinan)));
    }

    /**
     * type.ordinal() selects both the displayed child and the page, so it must be 0 or 1 to stay
     * inside the two-element views array.
     */
    private void setCurrentLoginType(JDZType type) {
        viewSwitcher.setDisplayedChild(type.ordinal());
        currentView = views[type.ordinal()];
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramMessage) {
        // Parameters always go to the zixun page. When finance is checked, performClick checks the
        // zixun button first, which fires onCheckedChanged: it switches the page and runs
        // onForeground and request before the parameter is delivered. When neither button is
        // checked, the parameter is dropped.
        if (columnGroup.getCheckedRadioButtonId() == zixunButton.getId()) {
            if (zixunView != null) {
                zixunView.parseRuntimeParam(paramMessage);
            }
        } else if (columnGroup.getCheckedRadioButtonId() == financeButton.getId()) {
            zixunButton.performClick();
            if (zixunView != null) {
                zixunView.parseRuntimeParam(paramMessage);
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public void onBackground() {
        if (currentView != null) {
            currentView.onBackground();
        }
    }

    @Override
    public void onRemove() {
        if (currentView != null) {
            currentView.onRemove();
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        if (currentView != null) {
            currentView.onPageFinishInflate();
        }
    }

    @Override
    public void onActivity() {
        if (currentView != null) {
            currentView.onActivity();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Text sizes are given in pixels because getDimension has already converted the dimens to
        // pixels.
        if (checkedId == zixunButton.getId()) {
            //咨询精选
            setCurrentLoginType(JDZType.ZIXUN);
            zixunButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
            financeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerFontSize);
            // Calling setChecked(true) on a button that is already checked does not fire this
            // listener again, so there is no recursion.
            zixunButton.setChecked(true);
        } else if (checkedId == financeButton.getId()) {
            //理财产品
            setCurrentLoginType(JDZType.Finance);
            financeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
            zixunButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerFontSize);
            financeButton.setChecked(true);
        }
        // Runs for every check change, including one triggered from parseRuntimeParam, and also
        // for an id matching neither button. In that last case currentView stays unchanged but is
        // still refreshed.
        onForeground();
        request();
    }

    /**
     * Shows a notice dialog with a single close button that only dismisses it.
     */
    public void showMsgDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(msg);
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        builder.show();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
}
