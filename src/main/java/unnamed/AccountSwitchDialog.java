/*
 * Shows a list of trading accounts in a modal dialog on phones or a DialogPlus popup on tablets,
 * and starts a login or switch for the row the user taps. show() turns the AccountInfo list into
 * AccountItem rows, picks the row to mark as selected, records the account type and callback, then
 * builds an AccountDialogLayout whose AccountListView adapter reads the outer fields on every
 * getView. A tap goes to switchAccount, which finds the matching stored account and picks one of
 * several paths: an order-key login request, fingerprint login, an external app frame, or a plain
 * login frame. The footer goes to addAccount instead. Every path that completes closes whichever
 * container is open, so dialog and popupController are shared state that each handler checks for
 * null.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

/**
 * 切换账户对话框
 */
public class AccountSwitchDialog {
    /**
     * Initial value of title; it is replaced only through setTitle.
     */
    public static final String defaultTitle="切换账号";
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_ALTERNATE = 2;

    private Context context;

    public Dialog dialog;
    /**
     * Set only on tablets, when show() picks the popup; on phones it stays null and every dismiss
     * call skips it.
     */
    public PopupController popupController;
    /**
     * Rows shown by the adapter, rebuilt by each show() call; the adapter treats null as an empty
     * list.
     */
    public ArrayList<AccountItem> accountItems = null;
    /**
     * The raw list passed to the last successful show(), kept next to the items built from it.
     */
    public ArrayList<AccountInfo> accounts = null;
    /**
     * Passed on to ClientCallbackHost.dispatch and FingerprintManager, so whoever opened the
     * dialog hears the login result.
     */
    private ClientCallbackHost.ClientCallback clientCallback = null;

    // 当前选中的子账户，可能不存在于accountItems内
    public AccountItem selectedItem = null;
    private boolean loading = false;

    /**
     * Stored by setStyle but never read by the code below; the layout choice comes from
     * useNewStyle.
     */
    private int style = STYLE_DEFAULT;

    /**
     * Read once, when the phone-style header is built, so setTitle has to be called before
     * showDialog to have an effect.
     */
    private String title =defaultTitle;
    /**
     * Set by show() and read by the adapter, addAccount and switchAccount; the values 1 to 4 pick
     * account lists and row formatting, and any other value takes the default branches.
     */
    private int accountType;
    /**
     * Set by show() from DeviceTypeUtil.isPad before any view exists, because initViews and
     * getView both branch on it when they run.
     */
    private boolean useNewStyle = false;

    /**
     * One display row built from an AccountInfo by buildItem, holding only the fields the list and
     * the matching logic need.
     */
    public static class AccountItem {
        public String qsType;
        public String yybName;
        public String accountKey;
        public String accountName; // 账户类型的文字描述
        public String accountCode;
        public String branch;
        public int accountCategory;

        /**
         * Copied from AccountInfo.getLastUpdateTime; buildItem forces it to 0 when the account has
         * no binding and no order key, and 0 never counts as a match when marking the selected
         * row.
         */
        public long loginId = 0;
        public String bindingKey = null;
        public BindingWTInfo bindingInfo = null;

        /**
         * Compares code, category, qsType and accountKey as null-safe strings and ints. bindingKey
         * counts only when this item has one, so the check is one-way: a receiver with bindingKey
         * null matches a candidate with any bindingKey, but not the other way round.
         */
        public boolean isSameAccount(AccountItem item) {
            if (item == null) {
                return false;
            }
            return TextUtils.equals(item.accountCode, this.accountCode)
                    && item.accountCategory == this.accountCategory
                    && TextUtils.equals(item.qsType, this.qsType)
                    && TextUtils.equals(item.accountKey, this.accountKey)
                    && (bindingKey == null || bindingKey.equals(item.bindingKey));
        }
    }

    /**
     * Callback type for delivering a YybInfo result; nothing in this class implements or calls it.
     */
    public interface YybInfoCallback {
        void onResult(YybInfo yybInfo);
    }

    /**
     * Vertical content of the dialog or popup: header, 1px line, account list, 1px line, footer.
     * The footer is the only child that gets a click listener, which opens the add-account flow.
     */
    public class AccountDialogLayout extends LinearLayout implements View.OnClickListener {
        private View footerView = null;
        private View headerView = null;
        private AccountListView listView;

        public AccountDialogLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Only this constructor calls initViews, and it reads the outer useNewStyle and title
         * fields, so show() has to set them before the layout is created.
         */
        public AccountDialogLayout(Context context) {
            super(context);
            initViews();
        }

        /**
         * Tablets get an inflated header with the current account plus a text footer; phones get a
         * centered title header plus an inflated add-account footer with a themed icon. Both
         * branches must assign headerView and footerView, because the shared code after them sets
         * layout params and a click listener on both.
         */
        private void initViews() {
            listView = new AccountListView(getContext());
            listView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            listView.setDivider(getResources().getDrawable(R.color.list_divide_color));
            listView.setCacheColorHint(getResources().getColor(R.color.transparent));
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The current account comes straight from WeituoAccountManager here, not from
            // selectedItem, so the header can show a different account from the checked row.
            if (useNewStyle) {
                headerView = inflater.inflate(R.layout.weituo_yyb_switch_account_dialog_plus_top, null);
                ImageView accountTypIcon = (ImageView) headerView.findViewById(R.id.item_icon);
                TextView currentName = (TextView) headerView.findViewById(R.id.item_text);
                currentName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                AccountInfo currentAccountInfo = WeituoAccountManager.getInstance()
                        .getCurrentAccount();
                // The icon is hidden in both branches; with no current account the label falls
                // back to the change_account_str resource.
                if (currentAccountInfo == null) {
                    accountTypIcon.setVisibility(View.GONE);
                    currentName
                            .setText(getResources().getString(R.string.change_account_str));
                } else {
                    currentName.setText(currentAccountInfo.account);
                    accountTypIcon.setVisibility(View.GONE);
                    accountTypIcon.setImageResource(R.drawable.icon);
                }
                TextView addAccountBtn = new TextView(getContext());
                addAccountBtn.setText(getResources().getString(R.string.wt_account_manager));
                addAccountBtn.setGravity(Gravity.CENTER);
                addAccountBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(
                                R.dimen.switch_account_title_height_textsize));
                addAccountBtn.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
                ViewGroup.LayoutParams alayoutParams = new ViewGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.switch_account_title_height));
                addAccountBtn.setLayoutParams(alayoutParams);
                footerView = addAccountBtn;
            } else {
                // title
                TextView titleTV = new TextView(getContext());
                titleTV.setText(title);
                titleTV.setGravity(Gravity.CENTER);
                titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.switch_account_title_height_textsize));
                titleTV.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
                headerView = titleTV;
                // add account
                footerView = inflater.inflate(R.layout.weituo_yyb_switch_account_dialog_bottom,
                        null);
                footerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.switch_account_bottom_height)));
                footerView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.switch_account_add_account_bg));
                TextView addTextView=((TextView) footerView.findViewById(R.id.add_text));
                addTextView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
                ImageView addImageView=((ImageView) footerView.findViewById(R.id.item_icon));
                Bitmap addImageBitMap=ThemeManager.getTransformedBitmap(getContext(), R.drawable.switch_account_dialog_add_img);
                addImageView.setImageBitmap(addImageBitMap);
            }
            // Header height is forced to switch_account_title_height in both styles, overriding
            // the params set on the tablet footer-style text above only for the header.
            headerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.switch_account_title_height)));
            footerView.setOnClickListener(this);

            // 上下增加分割线

            View topLine = new View(getContext());
            View bottomLine = new View(getContext());
            // One params object is shared by both lines; each is MATCH_PARENT wide and 1px high.
            ViewGroup.LayoutParams fauxDividerParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            topLine.setLayoutParams(fauxDividerParams);
            bottomLine.setLayoutParams(fauxDividerParams);
            topLine.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
            bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));

            // This ColorDrawable replaces the divider set at the start of initViews, so the themed
            // color is the one that shows.
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color)));
            listView.setDividerHeight(1);

            // add to parent
            addView(headerView);
            addView(topLine);
            addView(listView);
            addView(bottomLine);
            addView(footerView);
        }

        @Override
        public void onClick(View v) {
            // Only the footer reacts. addAccount runs before the container closes, and both
            // possible containers are dismissed because either one can be showing.
            if (v == footerView) {
                AccountSwitchDialog.this.addAccount();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (popupController != null) {
                    popupController.dismiss();
                }
            }
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
        }

        @Override
        public void onMeasure(int wdithMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(wdithMeasureSpec, heightMeasureSpec);
            int maxHeight = getResources().getDisplayMetrics().heightPixels;
            if (0.5 * maxHeight > getMeasuredHeight()) {
                return;
            }
            LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listView
                    .getLayoutParams();
            listLayoutParams.height = (int) (maxHeight * 0.4);
            listView.setLayoutParams(listLayoutParams);
            listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            if (useNewStyle) {
                super.onMeasure(wdithMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public class AccountListView extends ListView implements AdapterView.OnItemClickListener {
        /**
         * Reads the outer accountItems, selectedItem, accountType and useNewStyle on every call,
         * so changing those fields and refreshing the list changes what rows show.
         */
        public class AccountAdapter extends BaseAdapter {
            private LayoutInflater inflater;
            private Drawable logoDrawable = null;
            /** 放大倍数 */
            public float magnification;

            /**
             * 0 unless the function config value weituo_switch_account_dialog_style says
             * otherwise; any non-zero value shows the configured company name and masks codes by
             * tail.
             */
            private int styleFlag = 0;

            public AccountAdapter() {
                this.inflater = LayoutInflater.from(getContext());
                logoDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.rzrq_index_logo));
                // Float.valueOf throws NumberFormatException if the resource string is not a
                // number, which would fail adapter creation and so the list view constructor.
                magnification = Float.valueOf(getResources().getString(R.string.img_magnification));

                // The logo keeps its aspect but is shrunk by the scale divisor. For example, a
                // 90x60 minimum size with magnification 1.5 gets bounds 60x40. setBounds is needed
                // because setCompoundDrawables does not size the drawable itself.
                logoDrawable.setBounds(0, 0, (int) (logoDrawable.getMinimumWidth() / magnification), (int) (logoDrawable.getMinimumHeight() / magnification));

                FunctionConfig functionConfig = MiddlewareProxy.getFunctionManager();
                if (functionConfig != null) {
                    styleFlag = functionConfig.getIntOrDefault("weituo_switch_account_dialog_style", 0);
                }
            }

            /**
             * Shows or hides the account line, login check and binding flag together; category 7
             * rows hide them, and every other row restores them.
             */
            private void setRowVisibility(int visibility, View v) {
                if (v == null) return;
                v.findViewById(R.id.item_account).setVisibility(visibility);
                v.findViewById(R.id.item_login).setVisibility(visibility);
                v.findViewById(R.id.item_bindingflag).setVisibility(visibility);
            }

            @Override
            public AccountItem getItem(int i) {
                // No bounds or null check; the list view only asks for positions below getCount.
                return accountItems.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public int getCount() {
                return accountItems == null ? 0 : accountItems.size();
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = view;
                if (v == null) {
                    if (useNewStyle) {
                        v = inflater.inflate(R.layout.view_account_listitem, null);
                    } else {
                        v = inflater.inflate(R.layout.weituo_yyb_switch_account_item,
                                null);
                    }
                    v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_switchaccount_bg));
                    ((TextView) v.findViewById(R.id.item_yybname))
                            .setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.text_dark_color));
                    ((TextView) v.findViewById(R.id.item_account))
                            .setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.weituo_firstpage_font_light_color));
                }
                AccountItem item = getItem(i);
                ImageView iconView = (ImageView) v.findViewById(R.id.item_icon);
                iconView.setImageResource(HexinUtils.getQSLogoResourceId(getContext(),
                        item.qsType));
                TextView yybName = (TextView) v.findViewById(R.id.item_yybname);
                // The qs value from ConfigReader is the fallback name when the item has none, and
                // the only name shown when styleFlag is non-zero.
                ConfigReader reader = new ConfigReader(getContext());
                String company = reader.getValue("qs");

                if (styleFlag == 0) {
                    yybName.setText(TextUtils.isEmpty(item.yybName) ? company
                            : item.yybName);
                } else {
                    yybName.setText(company);
                }

                // Category 7 rows show just the name, logo and tag, then return early without
                // masking, the check mark or binding flag.
                if (item.accountCategory == 7) {
                    setRowVisibility(View.GONE, v);
                    ((TextView) v.findViewById(R.id.item_yybname))
                            .setCompoundDrawables(null, null, null, null);
                    v.findViewById(R.id.item_yybnameimg).setVisibility(View.GONE);
                    HexinUtils.setAccountTagView(getContext(),
                            (TextView) v.findViewById(R.id.tv_account_tag), item.accountCategory);
                    return v;
                }

                // 非特殊账号需要先恢复为原状
                setRowVisibility(View.VISIBLE, v);

                String code = AccountInfo.maskByConfig(getContext(), item.accountCode);

                // Config-based masking is the default. It is replaced by tail masking when
                // styleFlag is non-zero, or when accountType is not 1, 3 or 4, unless the item
                // category is 3 or 4. For example, accountType 2 with category 1 gets maskTail,
                // while accountType 2 with category 4 keeps maskByConfig.
                if (styleFlag != 0 || accountType != 3 && accountType != 4 && accountType != 1) {
                    if (item.accountCategory != 4 && item.accountCategory != 3) {
                        code = AccountInfo.maskTail(item.accountCode);
                    }
                }
                TextView account = (TextView) v.findViewById(R.id.item_account);
                account.setText(item.accountName + "：" + code);

                // A row is checked only while ptLoginState is true and a selected item exists. The
                // loginIds must then be equal and non-zero; the isSameAccount alternative also
                // needs isAvailable, which returns false here.
                boolean checked = false;
                if (MiddlewareProxy.ptLoginState()
                    && selectedItem != null
                    && (selectedItem.loginId == item.loginId && selectedItem.loginId != 0 || (isAvailable() && item.isSameAccount(selectedItem)))) {
                    checked = true;
                }

                if (checked) {
                    ((ImageView) v.findViewById(R.id.item_login)).setImageResource(R.drawable.switch_account_dialog_img);
                    ((ImageView) v.findViewById(R.id.item_login)).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) v.findViewById(R.id.item_login)).setVisibility(View.INVISIBLE);
                }

                // Account types 3 and 4 never show the logo; otherwise categories 2 and 6 get the
                // scaled logo to the right of the name.
                if (accountType == 3 || accountType == 4) {
                    ((TextView) v.findViewById(R.id.item_yybname))
                            .setCompoundDrawables(null, null, null, null);
                } else if (item.accountCategory == 2
                            || item.accountCategory == 6) {
                    ((TextView) v.findViewById(R.id.item_yybname))
                            .setCompoundDrawables(null, null, logoDrawable, null);
                } else {
                    ((TextView) v.findViewById(R.id.item_yybname))
                            .setCompoundDrawables(null, null, null, null);
                }

                // Categories 4 and 3 get their own badge image next to the name; every other
                // category hides it.
                if (item.accountCategory == 4) {
                    v.findViewById(R.id.item_yybnameimg).setVisibility(View.VISIBLE);
                    ((ImageView) v.findViewById(R.id.item_yybnameimg))
                            .setImageResource(R.drawable.hk);
                } else if (item.accountCategory == 3) {
                    v.findViewById(R.id.item_yybnameimg).setVisibility(View.VISIBLE);
                    ((ImageView) v.findViewById(R.id.item_yybnameimg))
                            .setImageResource(R.drawable.us);
                } else {
                    v.findViewById(R.id.item_yybnameimg).setVisibility(View.GONE);
                }

                // Phone style with the default styleFlag hides the company icon for account types
                // 1, 3 and 4.
                if (!useNewStyle && styleFlag == 0) {
                    if ((accountType == 3
                        || accountType == 4
                        || accountType == 1)) {
                        v.findViewById(R.id.item_icon).setVisibility(View.GONE);
                    }
                }

                // The binding flag shows only for items that buildItem found a BindingWTInfo for.
                if (item != null && item.bindingInfo != null) {
                    v.findViewById(R.id.item_bindingflag).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.item_bindingflag)).setText(R.string.fp_has_open);
                } else {
                    v.findViewById(R.id.item_bindingflag).setVisibility(View.GONE);
                }

                TextView accountTagView = (TextView) v
                        .findViewById(R.id.tv_account_tag);
                HexinUtils.setAccountTagView(getContext(), accountTagView, item.accountCategory);
                return v;
            }
        }

        private AccountAdapter adapter;

        /**
         * Each constructor creates the adapter right away, and the adapter constructor reads
         * resources and config, so the list cannot exist without them.
         */
        public AccountListView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initAdapter();
        }

        public AccountListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initAdapter();
        }

        public AccountListView(Context context) {
            super(context);
            initAdapter();
        }

        private void initAdapter() {
            adapter = new AccountAdapter();
            // Single choice mode only affects the list's own state; the shown check mark comes
            // from getView's comparison with selectedItem.
            setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setOnItemClickListener(this);
            setAdapter(adapter);
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();

            this.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                    R.color.wd_divider)));
            this.setDividerHeight(1);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            AccountItem item = adapter.getItem(i);
            switchAccount(item);
        }
    }

    /**
     * Owns the tablet popup. create() must run before show(), since show() does nothing while
     * popup is null.
     */
    public class PopupController {
        private Context context;
        private DialogPlus popup;
        public PopupController(Context context) {
            this.context = context;
        }

        /**
         * close() and dismiss() act only on a popup that is still showing, and both drop the
         * reference, so create() has to run again before the next show.
         */
        public void close() {
            if (popup != null && popup.isShowing()) {
                popup.close();
                popup = null;
            }
        }

        public void dismiss() {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                popup = null;
            }
        }

        /**
         * Builds the same AccountDialogLayout used on phones, using the outer context, and wraps
         * it in a cancelable DialogPlus. The dismiss and item-click callbacks both route back to
         * dismiss() so the reference is cleared.
         */
        public void create() {
            LinearLayout contentLayout = new AccountDialogLayout(AccountSwitchDialog.this.context);
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            contentLayout.setBackgroundColor(ThemeManager.getColor(AccountSwitchDialog.this.context, R.color.weituo_switchaccount_bg));
            contentLayout.setOrientation(LinearLayout.VERTICAL);


            popup = DialogPlus.builder(context)
                    .setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogPlus dialog) {
                            dismiss();
                        }
                    })
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(DialogPlus dialog, View item) {
                            dismiss();
                        }
                    })
                    .setContentHolder(new ContentView(contentLayout))
                    .setBackgroundResource(R.drawable.ggqq_yindao_bg)
                    .setOutsideColor(R.drawable.transparent)
                    .setCancelable(true)
                    .build();

        }

        public boolean isShowing() {
            return popup != null && popup.isShowing();
        }

        /**
         * Skips showing while isHexinActivityFinished reports the host activity finished, and
         * never re-shows a popup that is already visible.
         */
        public void show() {
            if (!HexinUtils.isHexinActivityFinished()) {
                if (popup != null && !popup.isShowing()) {
                    popup.show();
                }
            }
        }
    }


    /**
     * Sent before every phone-style add-account navigation; the numeric arguments are passed
     * through unchanged.
     */
    private void requestData() {
        MiddlewareProxy.request(2602, 20307, 10000, 0x140000, "");
    }

    /**
     * Always false, so the adapter's check mark never uses isSameAccount.
     */
    public boolean isAvailable() {
        return false;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Picks the account list by type: 2 uses getFuturesAccounts, 3 getActiveDlAccounts, 4
     * getActiveElFlAccounts, and anything else getNormalAccounts. It returns the first account
     * that matches the item's code, branch, category and bindingKey, or null when the list is
     * empty or nothing matches.
     */
    private AccountInfo findMatchingAccount(AccountItem accountItem, int type) {
        ArrayList<AccountInfo> accounts = null;
        if (type == 2) {
            accounts = WeituoAccountManager.getInstance().getFuturesAccounts();
        } else if (type == 3) {
            accounts = WeituoAccountManager.getInstance().getActiveDlAccounts();
        } else if (type == 4) {
            accounts = WeituoAccountManager.getInstance().getActiveElFlAccounts();
        } else {
            accounts = WeituoAccountManager.getInstance().getNormalAccounts();
        }
        if (accounts != null && accounts.size() > 0) {
            for (AccountInfo account : accounts) {
                if (account.matchesAccountWithYyb(accountItem.accountCode, accountItem.branch,
                        accountItem.accountCategory, accountItem.bindingKey)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null account or an empty account string, and buildItems drops those. The
     * binding lookup runs first because it decides whether loginId is kept.
     */
    public AccountItem buildItem(AccountInfo accountInfo) {
        AccountItem item = null;
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccount())) {
            BindingWTInfo bindingInfo = AccountManager.getInstance().queryBindingWTInfo(MiddlewareProxy.getUserId(), accountInfo);
            item = new AccountItem();
            item.qsType = accountInfo.getSessionId();
            item.yybName = accountInfo.getQsName();
            item.accountKey = accountInfo.getBranchCode();
            item.accountName = accountInfo.getAccountTypeText();
            item.accountCode = accountInfo.getAccount();
            item.branch = accountInfo.getAccountType();
            // This writes 0 back into the AccountInfo itself, not only into the item, so an
            // account with neither binding info nor an order key loses its update time for other
            // readers too.
            if (bindingInfo == null && TextUtils.isEmpty(accountInfo.getOrderKey())) {
                accountInfo.setLastUpdateTime(0L);
            }
            item.loginId = accountInfo.getLastUpdateTime();
            item.accountCategory = accountInfo.getAccountNature();
            item.bindingInfo = bindingInfo;
            item.bindingKey = accountInfo.getYybIndex();
        }
        return item;
    }

    /**
     * Returns null instead of an empty list when the input is null or empty. If every entry is
     * skipped, it returns an empty list, and show() treats both results as nothing to show.
     */
    public ArrayList<AccountItem> buildItems(ArrayList<AccountInfo> accountInfos) {
        if (accountInfos == null || accountInfos.size() == 0) {
            return null;
        }
        ArrayList<AccountItem> items = new ArrayList<AccountItem>();
        for (int i = 0; i < accountInfos.size(); i++) {
            AccountItem item = buildItem(accountInfos.get(i));
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    // 打开登录界面
    public void addAccount() {
        if (useNewStyle) {
            MiddlewareProxy.executorAction(new GotoFrameAction(0, 2015));
        } else {
            requestData();
            ActionRequest2 request = null;
            // For type 1 the saved index follows LoginState: state 3 stores the PT index, and any
            // other state stores the XY index. The runtime name and key are then cleared so the
            // login frame opens blank, and the bundle flags it as adding a new account.
            if (accountType == 1) {
                LoginState reporter = LoginState.getInstance();
                if (reporter != null && context != null) {
                    if (reporter.getState() == 3) {
                        MiddlewareProxy.saveYybIndex(context,
                                MiddlewareProxy.getPTYybIndex(context));
                    } else {
                        MiddlewareProxy.saveYybIndex(context,
                                MiddlewareProxy.getXYYybIndex(context));
                    }
                }
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                manager.setYybName(null);
                manager.setAccountKey(null);
                request = new GotoFrameAction(0, 4010);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAddNewAccount", true);
                request.setBridgeMessage(new BridgeMessage(91, bundle));
            } else if (accountType == 3) {
                if (context != null) {
                    MiddlewareProxy.saveYybIndex(context, MiddlewareProxy.getPTYybIndex(context));
                }
                request = new GotoFrameAction(0, 4010);
            } else if (accountType == 4) {
                if (context != null) {
                    MiddlewareProxy.saveYybIndex(context, MiddlewareProxy.getXYYybIndex(context));
                }
                request = new GotoFrameAction(0, 4010);
            } else {
                request = new GotoFrameAction(1, 2925);
                request.setBridgeMessage(new BridgeMessage(45,-1));
            }
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * Only GgtShiZhiSource and MarginAccount instances navigate. Tablets pass the account itself
     * to frame 12602, while phones pre-fill the runtime yyb name and account key before opening
     * frame 4010. Other account kinds are only logged.
     */
    private void gotoSimpleLogin(AccountInfo account) {
        if (account instanceof GgtShiZhiSource || account instanceof MarginAccount) {
            ActionRequest2 request;
            if (DeviceTypeUtil.isPad(AppContext.getContext())) {
                request = new GotoFrameAction(0, 12602);
                request.setBridgeMessage(new BridgeMessage(51, account));
            } else {
                request = new GotoFrameAction(0, 4010);
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                manager.setYybName(account.getAccountTypeInfo().yybname);
                manager.setAccountKey(account.getAccount());
            }
            MiddlewareProxy.executorAction(request);
        } else {
            AmLog.logDebug("gotoSimpleWeituoLogin", "融资融券二次登录 暂不处理");
        }
    }

    /**
     * Start of the switch flow. A null item returns without closing anything.
     */
    public void switchAccount(AccountItem item) {
        if (item == null) {
            return;
        }
        AccountInfo account = null;
        // Tapping the already selected row just closes the container, but only while
        // getLatestDlAccount returns an account; otherwise the same row goes through the full
        // switch again.
        if (WeituoAccountManager.getInstance().getLatestDlAccount() != null) {
            if (selectedItem != null && selectedItem.isSameAccount(item)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (popupController != null) {
                    popupController.dismiss();
                }
                return;
            }
        }
        // If no stored account matches the tapped row, the container closes with no login attempt.
        account = findMatchingAccount(item, accountType);

        if (account == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (popupController != null) {
                popupController.dismiss();
            }
            return;
        }

        // An order key means a direct login request can be built. The yyb info comes from the
        // account, or from storage by branch code and session id when the account has none.
        if (!TextUtils.isEmpty(account.getOrderKey())) {
            YybInfo yyb = account.getAccountTypeInfo();
            if (yyb == null) {
                yyb = WeituoAccountManager.getInstance().getAccountStorage()
                        .findYybInfo(account.getBranchCode(), account.getSessionId());
            }
            String key = TradeLoginForm.buildYybKey(yyb);

            // Integer.parseInt throws NumberFormatException if the yyb index is null or not
            // numeric, which aborts the switch with the container still open.
            int yybIndex = Integer.parseInt(account.getYybIndex());
            int acctNature = account.getAccountNature();
            UserInfoManager manager = UserInfoManager.getInstance(MiddlewareProxy.getHexin());
            String userId = getUserId();
            TradeLoginForm request = buildOrderInfo(key, account.getPassword(), yybIndex, account.parseAccountType(), account.getToken(), account.getAccount(), account.getOrderKey(), acctNature, account.isSavePassword(), "1", userId, account.isSyncCc());
            // A null request means the yyb key was empty. The method returns here without closing
            // the container, unlike the other exits.
            if (request == null) {
                return;
            }
            // 记录用户登录请求信息到管理器
            manager.setRequest(request);
            manager.setRequestTime(System.currentTimeMillis());

            // Category 6 accounts override the login account and key. They use the account's own
            // values when hasFlagAt1And4 holds for yyb.yybfunc, and otherwise the ExtendedAccount
            // options, but only when both option values are non-null.
            if (item.accountCategory == 6) {
                if (WeituoUtils.hasFlagAt1And4(yyb.yybfunc)) {
                    request.loginAccount = account.getAccount();
                    request.loginOrderKey = account.getOrderKey();
                } else {
                    ExtendedAccount us = (ExtendedAccount) account;
                    AccountOptions accountOptions = us.getAccountOptions();
                    if (accountOptions != null && accountOptions.getLoginAccount() != null && accountOptions.getLoginKey() != null) {
                        request.loginAccount = accountOptions.getLoginAccount();
                        request.loginOrderKey = accountOptions.getLoginKey();
                    }
                }

            }

            // Set after buildOrderInfo, so the request is dispatched with loginType 2 even though
            // buildOrderInfo was given 1.
            request.loginType="2";
            ClientCallbackHost.getInstance().dispatch(clientCallback, request, 2, account.getAccountNature(), yyb);

            // what=1 with the built parameter is sent to TradeSessionManager after dispatch. The
            // fingerprint path below sends the same message.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = ParamTypeHelper.buildAccountParam(account);
            TradeSessionManager.getInstance().handler.sendMessage(msg);
        } else {
            // 指纹登录
            if (item.bindingInfo != null && account.lastUpdateTime > 0) {
                Context ctx = AppContext.getContext();
                boolean isOpenFinger = AccountManager.getInstance().isFingerprintEnabled();
                boolean isbindAccount = AccountManager.getInstance().isFingerprintBound(MiddlewareProxy.getUserId());
                if (isOpenFinger || isbindAccount) {
                    // Type 1 is used only when fingerprint is enabled and an encrypted fingerprint
                    // password is stored; otherwise type 2.
                    int type = 2;
                    if (isOpenFinger && item.bindingInfo.encryptedFingerPrintPwd != null) {
                        type = 1;
                    }
                    // The branch index comes from bindingKey when it is numeric, for example "12"
                    // gives 12. Otherwise a category other than 1 uses the xy_yyb_idex resource,
                    // and category 1 keeps 0.
                    int branchs = 0;
                    if (HexinUtils.isNumberDecimal(item.bindingKey)) {
                        branchs = Integer.parseInt(item.bindingKey);
                    } else if (1 != item.accountCategory) {
                        branchs = AppContext.getContext().getResources().getInteger(R.integer.xy_yyb_idex);
                    }
                    MiddlewareProxy.saveYybIndex(ctx, branchs);
                    // prepare and setCallback run before startFingerprint so the account and
                    // result callback are in place when the prompt starts.
                    FingerprintManager.getInstance().prepare(context, account);
                    FingerprintManager.getInstance().setCallback(clientCallback);
                    FingerprintManager.getInstance().startFingerprint(item.bindingInfo, 4, 1, 1, type);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = ParamTypeHelper.buildAccountParam(account);
                    TradeSessionManager.getInstance().handler.sendMessage(msg);
                }
            } else if (account instanceof QsAppItem && account.getAccountTypeInfo() instanceof QsAppInfo) {
                GotoFrameAction frameAction = new GotoFrameAction(0, 2608);
                frameAction.setBridgeMessage(new SubStateMessage(41, (QsAppInfo) account.getAccountTypeInfo()));
                frameAction.setRunningInUiThread(false);
                MiddlewareProxy.executorAction(frameAction);
            } else {
                // Type 1 falls back to gotoSimpleLogin only for accounts without ExtendedAccount
                // options; type 2 passes the account to frame 2924; other types only close the
                // container.
                if (accountType == 1) {
                    if (!(account instanceof ExtendedAccount) || ((ExtendedAccount) account).getAccountOptions() == null) {
                        gotoSimpleLogin(account);
                    }

                } else if (accountType == 2) {

                    ActionRequest2 request;
                    request = new GotoFrameAction(0, 2924);
                    request.setBridgeMessage(new BridgeMessage(
                            0, account));
                    MiddlewareProxy.executorAction(request);
                }
            }
        }
        // Reached by every path except the early returns, so the container closes after any login
        // attempt has been handed off.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (popupController != null) {
            popupController.dismiss();
        }
    }

    /**
     * Returns an empty string, not null, when no user info is available.
     */
    private String getUserId() {
        String userId = "";
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        return userId;
    }

    /**
     * Returns null when yybKey is empty. Otherwise it clears the runtime current account and
     * loading flag before building the form, turns the index and type into decimal strings
     * (yybIndex 12 becomes "12"), and adds the account nature and user id. The last argument is
     * filled from account.isSyncCc() by the caller.
     */
    private TradeLoginForm buildOrderInfo(String yybKey, String pwd, int yybIndex, int accountType,
                                         String userToken, String accountKey, String userOrderColor, int acctNature, boolean saveUserFlag, String loginType, String userId, boolean isPTGGT) {
        if (TextUtils.isEmpty(yybKey))
        {
            return null;
        }
        final RuntimeDataManager manager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (manager != null) {
            manager.setCurrentAccount(null);
            manager.setShowLoading(false);
        }
        String spid = yybIndex + "";
        String acctType = accountType + "";
        TradeLoginForm userInfo = new TradeLoginForm(accountKey, userOrderColor, pwd, spid, acctType, userToken, yybKey, null, saveUserFlag, "1", isPTGGT);
        userInfo.accountNature = String.valueOf(acctNature);
        userInfo.userId = userId;
        return userInfo;
    }

    /**
     * Returns false without showing anything when context is null or no row could be built;
     * otherwise it returns true after starting the dialog or popup. The fields must all be set
     * before either container is built, because the layout and adapter read them during
     * construction and drawing.
     */
    public boolean show(Context context, ArrayList<AccountInfo> accountInfos, ClientCallbackHost.ClientCallback cb, int accountType) {
        if (context == null) {
            return false;
        }
        this.context = context;
        accountItems = buildItems(accountInfos);
        if (accountItems == null || accountItems.size() == 0) {
            return false;
        }
        accounts = accountInfos;
        clientCallback = cb;
        this.accountType = accountType;
        // The preselected account depends on the type: the latest futures, Dl or ElFl account for
        // 2, 3 and 4, and the current account otherwise.
        AccountInfo account = null;
        if (accountType == 2) {
            account = WeituoAccountManager.getInstance().getLatestFuturesAccount();
        } else if (accountType == 3) {
            account = WeituoAccountManager.getInstance().getLatestDlAccount();
        } else if (accountType == 4) {
            account = WeituoAccountManager.getInstance().getLatestElFlAccount();
        } else {
            account = WeituoAccountManager.getInstance().getCurrentAccount();
        }
        if (account == null) {
            selectedItem = null;
        } else {
            selectedItem = buildItem(account);
        }
        // With no usable current account, the first row becomes selectedItem, though the check
        // mark still needs a matching non-zero loginId.
        if (selectedItem == null) {
            selectedItem = accountItems.get(0);
        }
        useNewStyle = DeviceTypeUtil.isPad(AppContext.getContext());
        if (useNewStyle) {
            showPopup(context);
        } else {
            showDialog(context);
        }
        return true;
    }

    /**
     * Builds a new controller each time, unless one is already showing, in which case the call is
     * ignored.
     */
    private void showPopup(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        if (popupController != null && popupController.isShowing()) {
            return;
        }
        popupController = new PopupController(context);
        popupController.create();
        popupController.show();
    }

    /**
     * Ignores the call while a dialog is showing; otherwise it builds a fresh layout and dialog,
     * so the list reflects the current fields.
     */
    public void showDialog(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout contentLayout = new AccountDialogLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_switchaccount_dialog_bg));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        dialog = new Dialog(context,
                R.style.JiaoYiDialog);
        dialog.setContentView(contentLayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Sets the width directly on the window attributes before show(); the height follows the
        // content, which onMeasure caps.
        dialog.getWindow().getAttributes().width = context
                .getResources().getDimensionPixelSize(R.dimen.switch_account_dialog_width);
        // Any exception thrown by show() is printed and swallowed, so the caller still gets true
        // from show() even if no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
