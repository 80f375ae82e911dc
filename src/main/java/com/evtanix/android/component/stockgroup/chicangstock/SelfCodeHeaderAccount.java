/*
 * A header strip that shows a broker logo and name, hidden until set, and hands holdings-sync work
 * to a presenter that it creates in every constructor and passes itself to. The presenter reports
 * back through the HeaderAccountView methods. Synced stock lists are forwarded to an optional
 * DataChangeListener, and sync states are shown in a toast-style dialog chosen by an int type.
 * Views are bound and themed only once inflation finishes, so the themed child views are null
 * before then.
 */
package com.evtanix.android.component.stockgroup.chicangstock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AccountInfo;
import unnamed.ConfirmDialog;
import unnamed.HeaderAccountPresenter;
import unnamed.HeaderAccountView;
import unnamed.StockItem;
import unnamed.StuffTableCallback;

public class SelfCodeHeaderAccount extends RelativeLayout implements HeaderAccountView {
    private ImageView qsImage;
    private TextView qsNameText;
    private ImageView arrowImage;
    private View divider;
    /**
     * Holds only the dialog built by the latest createDialogByType call, and dismissDialog acts on
     * that one alone.
     */
    private ConfirmDialog loadingDialog;
    /**
     * Set in every constructor to a HeaderAccountPresenter built with this view, so the public
     * sync and cache methods below have a presenter from construction on.
     */
    private StuffTableCallback presenter;
    /**
     * Optional; while it is null, ccgDataChange drops the results it receives.
     */
    private SelfCodeHeaderAccount.DataChangeListener dataChangeListener;

    /**
     * Receives the synced stock items and a flag from ccgDataChange.
     */
    public interface DataChangeListener {
        void onCCGChange(List<StockItem> items, boolean haveCCG);
    }

    public SelfCodeHeaderAccount(Context context) {
        super(context);
        presenter = new HeaderAccountPresenter(this, context);
    }

    public SelfCodeHeaderAccount(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        presenter = new HeaderAccountPresenter(this, context);
    }

    public SelfCodeHeaderAccount(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new HeaderAccountPresenter(this, context);
    }

    /**
     * Must run after inflation, because findViewById returns null for children that are not yet
     * inflated.
     */
    private void bindViews() {
        qsImage = findViewById(R.id.qs_img);
        qsNameText = findViewById(R.id.txt_qsname);
        // INVISIBLE hides the logo and name but keeps the space they take in the layout.
        qsImage.setVisibility(INVISIBLE);
        qsNameText.setVisibility(INVISIBLE);
        arrowImage = findViewById(R.id.iv_down);

        divider = findViewById(R.id.divider);

    }


    /**
     * Needs arrowImage, qsNameText and divider from bindViews, so calling it before
     * onFinishInflate fails on null views. It can be called again later to apply new theme
     * colours.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.search_global_bg));

        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

        qsNameText.setTextColor(ThemeManager.getColor(getContext(), R.color.ccg_qs_name));

        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

    }

    /**
     * Binding comes before theming because initTheme reads the fields that bindViews sets.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        initTheme();
    }


    /**
     * Called through HeaderAccountView and passes the list and flag through unchanged.
     */
    @Override
    public void ccgDataChange(@NonNull List<StockItem> stockItems, boolean haveCCG) {
        if (dataChangeListener == null) {
            return;
        }
        dataChangeListener.onCCGChange(stockItems, haveCCG);
    }


    /**
     * Maps the type to a dialog body: 0 gives a spinner with the syncing text, 1 gives the success
     * icon and text, 6 gives the success icon with the no-more-holdings text, and any other value,
     * for example 3, falls through to the failure icon and text.
     */
    @Override
    public void createDialogByType(int type) {
        // A new dialog is built on every call, replacing the earlier reference.
        loadingDialog = new ConfirmDialog(getContext(), R.style.StockGroupToastDialog);
        View view;
        if (type == 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_loading, null);
            ProgressBar progressBar = view.findViewById(R.id.pb_load);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.progress_bar_load)));

            TextView textView = view.findViewById(R.id.tv_load);
            textView.setTextColor(getResources().getColor(R.color.common_text_night));
            textView.setText(R.string.ccg_sync_ing);
        }else if (type == 1){
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_with_img, null);
            TextView textView = view.findViewById(R.id.tv_load);
            textView.setTextColor(getResources().getColor(R.color.common_text_night));
            textView.setText(R.string.ccg_sync_success);
            ImageView imageView = view.findViewById(R.id.iv_left);
            imageView.setBackgroundResource(R.drawable.icon_dialog_success);
        }else if (type ==6){
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_with_img, null);
            TextView textView = view.findViewById(R.id.tv_load);
            textView.setTextColor(getResources().getColor(R.color.common_text_night));
            textView.setText(R.string.ccg_sync_success_no_more_ccg);
            ImageView imageView = view.findViewById(R.id.iv_left);
            imageView.setBackgroundResource(R.drawable.icon_dialog_success);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_with_img, null);
            TextView textView = view.findViewById(R.id.tv_load);
            textView.setTextColor(getResources().getColor(R.color.common_text_night));
            textView.setText(R.string.ccg_sync_failed);
            ImageView imageView = view.findViewById(R.id.iv_left);
            imageView.setBackgroundResource(R.drawable.icon_dialog_failed);
        }

        loadingDialog.setContentView(view);
        // Lets the user close the toast by tapping outside it.
        loadingDialog.setCanceledOnTouchOutside(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        // The null check covers a call to dismissDialog before any dialog has been created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setHeaderAccountVisible(boolean headerAccountVisible) {
        // GONE, rather than INVISIBLE, also removes the space the header takes in its parent.
        setVisibility(headerAccountVisible ? VISIBLE : GONE);
    }

    public void syncChiCang(AccountInfo accountInfo) {
        // Hands the account to the presenter's addItem; any result comes back later through
        // ccgDataChange.
        presenter.addItem(accountInfo);
    }

    public void saveDataToCache(StuffTableStruct stuffTableStruct) {
        if (presenter != null) {
            presenter.onStuffTable(stuffTableStruct);
        }
    }

    public void readCCGFromCache() {
        if (presenter != null) {
            presenter.clearItems();
        }
    }

    /**
     * Returns null when there is no presenter, otherwise whatever getCurrentItem yields.
     */
    public AccountInfo getLastAccount() {
        return presenter != null ? presenter.getCurrentItem() : null;
    }

    public void setmDataChangeListener(SelfCodeHeaderAccount.DataChangeListener mDataChangeListener) {
        this.dataChangeListener = mDataChangeListener;
    }
}
