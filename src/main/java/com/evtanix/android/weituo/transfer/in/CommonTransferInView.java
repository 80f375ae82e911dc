/*
 * Abstract form screen for a bank transfer, made of a bank picker, an amount field and bank and
 * deal password fields, that forwards every user action to a TransferEventListener presenter
 * supplied by the subclass. User input leaves as integer event codes and integer-keyed maps
 * through presenter.handleEvent and presenter.onInputChanged. The presenter pushes state back
 * through setViewData, setViewVisibility, setTransferButtonClickable, setBanksPopwindowData and
 * setAlertDialogData. Page lifecycle calls and request are relayed to the presenter. A custom soft
 * keyboard is attached to the three edit fields and scrolls the form while it is shown.
 * onFinishInflate must run initView before any other method touches the view fields.
 */
package com.evtanix.android.weituo.transfer.in;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.KeyboardEvents;
import unnamed.BridgeMessage;
import unnamed.NavigationBarUtil;
import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.TradeView;
import unnamed.TransferEventListener;

public abstract class CommonTransferInView extends WeiTuoActionbarFrame implements TradeView, ServerDataClient, View.OnClickListener {
        /**
         * Receives every click, input change and lifecycle call from this view; it is fixed for
         * the view's whole life.
         */
        private TransferEventListener presenter;

        private RelativeLayout bankRow;
        private ImageView arrowIcon;

        private ClearableEditText bankPasswordEdit;
        private ClearableEditText dealPasswordEdit;
        private ClearableEditText moneyEdit;

        private View moneyRow;
        private View kezhuanRow;
        private View bankPasswordRow;
        private View dealPasswordRow;

        private TextView queryBalanceTip;
        private TextView bankMoneyView;
        private TextView bankNameView;
        private TextView allMoneyView;
        private TextView transferButton;
        private PopupWindow banksPopupWindow;

        /**
         * Built lazily by initSoftKeyboard and dropped in onRemove, so it can be null and
         * hideSoftKeyboard checks for that.
         */
        private HexinKeyboard softKeyboard;

        public CommonTransferInView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The presenter is created once here, before onFinishInflate has bound any child
            // views.
            this.presenter = getTransferInPresenter();
        }

        /**
         * Uses the button's clickable flag as its enabled state, so it must run after every
         * setClickable change, as setTransferButtonClickable does.
         */
        private void refreshButtonTheme() {
            if (transferButton.isClickable()) {
                transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_normal_color));
                transferButton.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_normal));
            } else {
                transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_disable_color));
                transferButton.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_disabled));
            }
        }

        /**
         * 处理回车事件
         */
        private void handleOnImeActionEvent(int actionId, View v) {
            // Only the action id -101 is acted on; any other id is ignored. From the bank
            // password, focus moves to the deal password when that row is shown. From any other
            // field, or with that row hidden, the action counts as a tap on the transfer button.
            if (actionId == -101) {
                if (v == bankPasswordEdit.getEditText() && dealPasswordRow.getVisibility() == View.VISIBLE) {
                    dealPasswordEdit.requestFocus();
                } else {
                    dispatchViewClick(transferButton);
                }
            }
        }

        /**
         * 初始化View, 设置listener
         */
        private void initView() {
            bankRow = (RelativeLayout) findViewById(R.id.bank_row);
            arrowIcon = (ImageView) findViewById(R.id.icon_arrow);
            bankPasswordEdit = (ClearableEditText) findViewById(R.id.bank_password);
            // Each watcher tags its field for presenter.onInputChanged: 11 for the bank password,
            // 12 for the deal password and 10 for the amount.
            bankPasswordEdit.getEditText().addTextChangedListener(new InputTextWatcher(11));
            dealPasswordEdit = (ClearableEditText) findViewById(R.id.deal_password);
            dealPasswordEdit.getEditText().addTextChangedListener(new InputTextWatcher(12));
            moneyEdit = (ClearableEditText) findViewById(R.id.transfer_money);
            moneyEdit.getEditText().addTextChangedListener(new InputTextWatcher(10));

            moneyRow = findViewById(R.id.jine_row);
            kezhuanRow = findViewById(R.id.kezhuan_row);
            bankPasswordRow = findViewById(R.id.bank_password_row);
            dealPasswordRow = findViewById(R.id.deal_password_row);

            queryBalanceTip = (TextView) findViewById(R.id.textview_temp_tip);
            // Clicks on the tip, the bank layout, the all-money link and the button all reach
            // dispatchViewClick through onClick.
            queryBalanceTip.setOnClickListener(this);
            bankMoneyView = (TextView) findViewById(R.id.bank_money_view);
            bankNameView = (TextView) findViewById(R.id.bank_name);
            findViewById(R.id.layout_bank).setOnClickListener(this);
            allMoneyView = (TextView) findViewById(R.id.tv_all_money);
            // Stays hidden until the presenter shows it with visibility key 10.
            allMoneyView.setVisibility(View.GONE);
            allMoneyView.setOnClickListener(this);
            allMoneyView.setText(R.string.bank2stock_all_money);

            transferButton = (TextView) findViewById(R.id.button_transfer);
            transferButton.setText(R.string.bank2stock_zhuanru_str);
            transferButton.setOnClickListener(this);
            // Starts unclickable; only setTransferButtonClickable enables it, and its themed
            // colours are first applied by applyTheme on foreground.
            transferButton.setClickable(false);

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only touches that land on this view itself, not on a child, hide the
                    // keyboard. Returning false leaves the event to normal handling.
                    if (CommonTransferInView.this == v) {
                        hideSoftKeyboard();
                    }
                    return false;
                }
            });

            ((TextView) findViewById(R.id.balance_tip)).setText(R.string.bank2stock_kezhuan_name);
            // The time tip is the bank2stock_time_str format filled with bank2stock_time;
            // applyTheme later colours that inserted part.
            String refUrl = getContext().getString(R.string.bank2stock_time_str);
            String refText = getContext().getString(R.string.bank2stock_time);
            ((TextView) findViewById(R.id.time_tip)).setText(String.format(refUrl, refText));
        }

        private void setWindowPosition(Window window, int y) {
            // A y of 0 centres the window. Any other y pins it to the bottom edge, where lp.y is
            // the gap from that edge.
            if(y == 0){
                window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }else{
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = y;
            window.setAttributes(lp);
        }

        /**
         * 更新可转余额、可用余额的显示状态
         */
        private void setQueryBalanceVisible(boolean visiable) {
            // true shows the tap-to-query tip in place of the balance and false shows the balance,
            // so the two are never visible together.
            if(visiable){
                queryBalanceTip.setVisibility(View.VISIBLE);
                bankMoneyView.setVisibility(View.GONE);
            }else{
                queryBalanceTip.setVisibility(View.GONE);
                bankMoneyView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 调整页面位置
         */
        private void scrollByOffset(int offset) {
            // Reverses the upward scroll that scrollToView applied, given the offset it returned.
            scrollBy(getLeft(), -offset);
        }

        /**
         * 调整页面位置至当前编辑框
         */
        private int scrollToView(View v) {
            int offset = 0;
            // Only the three ClearableEditText wrappers are matched. For any other view nothing
            // scrolls and 0 is returned, so the matching hide also scrolls by 0.
            if (v == bankPasswordEdit || v == moneyEdit || v == dealPasswordEdit) {
                offset = computeKeyboardOffset(v.getId());
                scrollBy(getLeft(), offset);
            }
            return offset;
        }

        private void dispatchViewClick(View v) {
            // Event codes sent to the presenter are 1 for the bank picker, 2 for the transfer
            // button, 6 for the query-balance tip and 16 for the all-money link; other views are
            // ignored.
            if (v.getId() == R.id.layout_bank) {
                presenter.handleEvent(v, 1, null);
            } else if (v == transferButton) {
                // Only fields whose rows are visible go into the map, under key 1 for the amount,
                // 2 for the bank password and 3 for the deal password.
                Map<Integer, Object> map = new HashMap<Integer, Object>();
                if (moneyRow.getVisibility() == View.VISIBLE) {
                    map.put(1, moneyEdit.getText().toString());
                }
                if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                    map.put(2, bankPasswordEdit.getText().toString());
                }
                if (dealPasswordRow.getVisibility() == View.VISIBLE) {
                    map.put(3, dealPasswordEdit.getText().toString());
                }
                presenter.handleEvent(v, 2, map);
            } else if (v == queryBalanceTip) {
                presenter.handleEvent(v, 6, null);
            } else if (v == allMoneyView) {
                presenter.handleEvent(v, 16, null);
            }
        }

        @Override
        public TitleStruct getTitleStruct() {
            return super.getTitleStruct();
        }

        @Override
        public void hideSoftKeyboard() {
            if (softKeyboard != null) {
                softKeyboard.hide();
            }
        }

        @Override
        public void initSoftKeyboard() {
            // 键盘处理
            if (softKeyboard == null || !softKeyboard.isAvailable()) {
                // 初始化键盘
                softKeyboard = new HexinKeyboard(getContext());
                // Rebuilt only when missing or no longer available. The money field uses keyboard
                // type 2 and both password fields use type 7.
                HexinKeyboard.FocusWatcher ocWatcher = new HexinKeyboard.FocusWatcher(
                        moneyEdit.getEditText(), 2);
                softKeyboard.addFocusWatcher(ocWatcher);
                ocWatcher = new HexinKeyboard.FocusWatcher(bankPasswordEdit.getEditText(),
                        7);
                softKeyboard.addFocusWatcher(ocWatcher);
                ocWatcher = new HexinKeyboard.FocusWatcher(dealPasswordEdit.getEditText(),
                        7);
                softKeyboard.addFocusWatcher(ocWatcher);

                KeyboardEvents.KeyboardListener kListener = new KeyboardEvents.KeyboardListener() {
                    // Holds the offset from the last show so the matching hide scrolls back by the
                    // same amount; a second show before a hide overwrites it.
                    private int offset = 0;
                    @Override
                    public void onKeyboardShow(int keyboardType, View v) {
                        // 上移
                        offset = scrollToView(v);
                    }
                    @Override
                    public void onKeyboardHide(int keyboardType, View v) {
                        // 位移归零
                        scrollByOffset(offset);
                    }
                };
                softKeyboard.setKeyboardListener(kListener);

                //键盘回调
                HexinKeyboard.ClickCallback clCallback = new HexinKeyboard.ClickCallback(){
                    @Override
                    public void onFocusChange(View v, boolean delFlag) {
                        // After the base handling, each updateDeleteIcon call acts only on the
                        // field whose inner edit text is v.
                        super.onFocusChange(v, delFlag);
                        updateDeleteIcon(v, delFlag, moneyEdit);
                        updateDeleteIcon(v, delFlag, bankPasswordEdit);
                        updateDeleteIcon(v, delFlag, dealPasswordEdit);
                    }

                    @Override
                    public void onImeAction(int actionId, View v) {
                        handleOnImeActionEvent(actionId, v);
                    }
                };
                softKeyboard.setClickCallback(clCallback);
                // Attaches the new keyboard to the current page; this runs only when a new
                // keyboard was built.
                MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
            }
        }

        @Override
        public void onBackground() {
            super.onBackground();
            presenter.onBackground();
        }

        @Override
        public void onClick(View v) {
            dispatchViewClick(v);
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            initView();
            // initView must run first because it assigns these fields. The bank password gets NEXT
            // here, and setViewVisibility switches it to DONE when the deal password row is
            // hidden.
            moneyEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            dealPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            dealPasswordEdit.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
        }

        @Override
        public void onForeground() {
            super.onForeground();
            presenter.onForeground();
            // The theme is reapplied on every return to the foreground, after the presenter has
            // been told.
            applyTheme();
        }

        @Override
        public void onRemove() {
            super.onRemove();
            presenter.onRemove();
            // Dropping the reference makes the next initSoftKeyboard build and register a new
            // keyboard.
            if (softKeyboard != null) {
                softKeyboard = null;
            }
        }

        @Override
        public void parseRuntimeParam(BridgeMessage bridgeMessage) {
            presenter.parseRuntimeParam(bridgeMessage);
        }

        @Override
        public void receive(ResponseData responseData) {
        }

        @Override
        public void request() {
            presenter.request();
        }

        @Override
        public void setAlertDialogData(final String title, final String message,
                                       final String confirmType, final String cancelType,
                                       final int leftTag, final int rightTag) {
            // An empty or null cancelType gives a one-button dialog; otherwise the dialog gets
            // both buttons.
            if (TextUtils.isEmpty(cancelType)) {
                final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message, confirmType);
                // Every dismissal sends rightTag, including the one after the OK click below, so
                // OK in this dialog sends leftTag and then rightTag.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.handleEvent(null, rightTag, null);
                    }
                });
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.handleEvent(v, leftTag, null);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, message, cancelType, confirmType);
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.handleEvent(v, leftTag, null);
                        dialog.dismiss();
                    }
                });
                // Cancel only closes the dialog. No event is sent, and rightTag is not used in
                // this branch.
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void setBanksPopwindowData(String[] data) {
            // The popup and its adapter are built once from the first data array. Later calls
            // reuse them, so only the first array is listed.
            if (banksPopupWindow == null) {
                final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_bank_list, null);
                final ListView listView = (ListView) contentView.findViewById(R.id.list_view);
                listView.setAdapter(new BankListAdapter(data));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((BankListAdapter) listView.getAdapter()).selectedIndex = position;
                        bankNameView.setText(String.valueOf(parent.getAdapter().getItem(position)));
                        banksPopupWindow.dismiss();

                        Map<Integer, Object> map = new HashMap<Integer, Object>();
                        map.put(4, position);
                        presenter.handleEvent(view, 8, map);
                    }
                });
                contentView.findViewById(R.id.space_view).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        banksPopupWindow.dismiss();
                    }
                });

                banksPopupWindow = new PopupWindow(contentView) {
                    @Override
                    public void showAsDropDown(View anchor, int xoff, int yoff) {
                        // On API 24 and above, the height is set to the screen space below the
                        // anchor. For example, a 2000 px screen and an anchor ending at 600 give
                        // 1400 px.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Rect visibleFrame = new Rect();
                            anchor.getGlobalVisibleRect(visibleFrame);
                            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                            setHeight(height);
                        }
                        super.showAsDropDown(anchor, xoff, yoff);
                    }
                };

                // The width is read from bankRow once, when the popup is first built.
                banksPopupWindow.setWidth(bankRow.getWidth());
                banksPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                banksPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.headline_news_state_tag_back_color));
                // Taps outside the popup close it, and the dismiss listener then points the arrow
                // back down.
                banksPopupWindow.setOutsideTouchable(true);
                banksPopupWindow.setFocusable(true);
                banksPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrowIcon.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
                    }
                });

            }

            // 显示弹窗
            banksPopupWindow.showAsDropDown(bankRow, 0, -2);
            // The arrow points up while the list is open.
            arrowIcon.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
        }

        @Override
        public void setQueryBankBalanceDialogData(boolean onlyBalance, boolean clearPwd) {
        }

        @Override
        public void setTransferButtonClickable(boolean clickable) {
            transferButton.setClickable(clickable);
            refreshButtonTheme();
        }

        @Override
        public void setViewData(Map<Integer, String> data) {
            // A null map is a no-op. Keys are 1 for the bank name, 2 for the bank password, 3 for
            // the deal password, 6 for the balance (which also hides the query tip) and 8 for the
            // amount; any other key is ignored.
            if (data == null) {
                return;
            }

            Set<Integer> keySet = data.keySet();
            for (int key : keySet) {
                String value = data.get(key);
                switch (key) {
                    case 1:
                        bankNameView.setText(value);
                        break;
                    case 2:
                        bankPasswordEdit.setText(value);
                        break;
                    case 3:
                        dealPasswordEdit.setText(value);
                        break;
                    case 6:
                        setQueryBalanceVisible(false);
                        bankMoneyView.setText(value);
                        break;
                    case 8:
                        moneyEdit.setText(value);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void setViewVisibility(Map<Integer, Boolean> data) {
            if (data == null) {
                return;
            }

            Set<Integer> keySet = data.keySet();
            for (int key : keySet) {
                // Each value is unboxed, so a key mapped to null throws. false maps to GONE rather
                // than INVISIBLE, so hidden rows take no space.
                int visibility = data.get(key) ? View.VISIBLE : View.GONE;
                switch (key) {
                    case 1:
                        bankRow.setVisibility(visibility);
                        break;
                    case 2:
                        bankPasswordRow.setVisibility(visibility);
                        break;
                    case 3:
                        dealPasswordRow.setVisibility(visibility);
                        // With the deal password row hidden, the bank password is the last field,
                        // so its IME action becomes DONE with the transfer label.
                        if (visibility != View.VISIBLE) {
                            bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            bankPasswordEdit.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
                        }
                        break;
                    case 10:
                        allMoneyView.setVisibility(visibility);
                        break;
                    case 11:
                        // Passes the raw flag, so true shows the query tip and hides the balance.
                        setQueryBalanceVisible(data.get(key));
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * 填充银行列表的内容
         *
         */
        public class BankListAdapter extends BaseAdapter {
            private String[] items;
            /**
             * Index of the checked row; 0 means the first bank is checked before any tap.
             */
            private int selectedIndex = 0;

            private BankListAdapter(String[] items) {
                this.items = items;
            }

            @Override
            public String getItem(int position) {
                return items[position];
            }

            @Override
            public int getCount() {
                // A null array counts as an empty list.
                return items == null ? 0 : items.length;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Theme backgrounds are set only when a row is first inflated. Recycled rows keep
                // them, while the name, colour and check mark are reset on every call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_transfer_bank, parent, false);
                    convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_item_list_transfer_bank));
                    convertView.findViewById(R.id.line_top).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
                    convertView.findViewById(R.id.line_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tv_bank_name);
                textView.setText(getItem(position));
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
                ImageView selectImageView = (ImageView) convertView.findViewById(R.id.bank_select_img);
                selectImageView.setImageResource(R.drawable.checked_mark);
                // Other rows use INVISIBLE rather than GONE, so every row keeps the same layout.
                if (position == selectedIndex) {
                    selectImageView.setVisibility(View.VISIBLE);
                } else {
                    selectImageView.setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
        }

        @Override
        public void showKeFuHelpDialog(String tip) {
        }

        /**
         * 编辑框输入变化监听
         *
         */
        public class InputTextWatcher implements TextWatcher {
            /**
             * The field tag passed to onInputChanged, not a list position.
             */
            private int position;

            private InputTextWatcher(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onInputChanged(position, s);
            }
        }

        /**
         * Returns how far to scroll the form up so the keyboard fits below the transfer button,
         * capped so the field never rises past the title, status and navigation bars.
         */
        private int computeKeyboardOffset(int eTmpId) {
            View etView = findViewById(eTmpId);
            Rect rectEtFrame = new Rect();
            etView.getGlobalVisibleRect(rectEtFrame);
            // A field whose visible rect starts above the screen top needs no shift.
            if (rectEtFrame.top < 0) {
                return 0;
            }
            int tmpOffset = 0;
            int titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            // The title bar height gets a 5 px margin.
            int number8 = 5;
            titleHeight = titleHeight + number8;
            int navigationHeight = getContext().getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
            //当前窗口可见区域
            Rect actualViewFrame = new Rect();
            // With no live activity, the frame stays empty and its bottom is 0. That makes
            // keyboardTop negative and raises needOffset.
            if (MiddlewareProxy.getUiManager() != null) {

                Activity currentActivity = MiddlewareProxy.getUiManager().getActivity();
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    View rootView = currentActivity.getWindow().getDecorView();
                    rootView.getWindowVisibleDisplayFrame(actualViewFrame);
                }
            }
            //状态栏高度
            int statusBarHeight = NavigationBarUtil.getStatusBarHeight(HexinApplication.getInstance(), MiddlewareProxy.getCurrentActivity());

            // This is how far the field sits below the top bars, which is the most the form can
            // move before the field reaches them.
            tmpOffset = rectEtFrame.top - titleHeight - statusBarHeight - navigationHeight;
            Rect rectButtonFrame = new Rect();
            transferButton.getGlobalVisibleRect(rectButtonFrame);
            int keyboardTop = actualViewFrame.bottom - rectButtonFrame.bottom;  //按钮底部到可见区域底部的距离
            // The keyboard height is estimated as four key rows plus 10 px.
            int keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10;
            int needOffset = keyboardHeight - keyboardTop;
            int resultOffSet;
            // Example: field top 900, title 96+5, status 60 and navigation 120 give tmpOffset 619.
            // Visible bottom 1800 and button bottom 1500 give keyboardTop 300. Key height 100
            // gives keyboardHeight 410 and needOffset 110, which is below 619, so 110 is returned.
            // A negative needOffset below tmpOffset returns 0; otherwise tmpOffset is returned as
            // is.
            if (needOffset < tmpOffset) {
                resultOffSet = (needOffset > 0) ? needOffset : 0;
            } else {
                resultOffSet = tmpOffset;
            }
            return resultOffSet;
        }

        /**
         * 设置editText右边的删除按钮是否可见
         *
         */
        private void updateDeleteIcon(View v, boolean delFlag, ClearableEditText mEdit) {
            // Acts only when v is this wrapper's inner edit text. The delete icon shows only when
            // delFlag is set and the field has text.
            if (v == mEdit.getEditText()) {
                if (delFlag && !TextUtils.isEmpty(mEdit.getText())) {
                    mEdit.setDeleteViewVisible(View.VISIBLE);
                } else {
                    mEdit.setDeleteViewVisible(View.INVISIBLE);
                }
            }
        }

        /**
         * Recolours every row, label, divider and input from ThemeManager. A parent ScrollView is
         * coloured too, so the area around the form matches.
         */
        private void applyTheme() {
            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            if ( getParent() instanceof ScrollView) {
                ((ScrollView)getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            }
            int textColor = ThemeManager.getColor(getContext(), R.color.jeton_tabbar_textColor);
            int tipColor = ThemeManager.getColor(getContext(), R.color.systemsetting_status_text);
            int rowBackground = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
            int hintColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_zijin_wanyuan_text);

            bankRow.setBackgroundColor(rowBackground);
            // The arrow follows the popup's current state, so a theme change does not flip it.
            if (banksPopupWindow != null && banksPopupWindow.isShowing()) {
                arrowIcon.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
            } else {
                arrowIcon.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
            }
            bankMoneyView.setTextColor(textColor);

            bankPasswordEdit.setHintTextColor(hintColor);
            bankPasswordEdit.setTextColor(textColor);
            dealPasswordEdit.setHintTextColor(hintColor);
            dealPasswordEdit.setTextColor(textColor);

            moneyEdit.setHintTextColor(hintColor);
            moneyEdit.setTextColor(textColor);

            refreshButtonTheme();
            queryBalanceTip.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_dialog_blue_color));

            ((TextView) findViewById(R.id.bank_name_tip)).setTextColor(textColor);
            ((TextView) findViewById(R.id.transfer_money_tip)).setTextColor(textColor);
            ((TextView) findViewById(R.id.balance_tip)).setTextColor(textColor);
            ((TextView) findViewById(R.id.bank_password_tip)).setTextColor(textColor);
            ((TextView) findViewById(R.id.deal_password_tip)).setTextColor(textColor);

            TextView timeView = ((TextView) findViewById(R.id.time_tip));
            timeView.setTextColor(tipColor);
            // 时间字符高亮显示
            String allText = timeView.getText().toString();
            // Colours the bank2stock_time part of the tip text built in initView.
            timeView.setText(highlightText(allText, getContext().getString(R.string.bank2stock_time),R.color.orange_FF801A));

            int divider = ThemeManager.getColor(getContext(), R.color.dzd_divider_color);
            findViewById(R.id.line_kezhuan).setBackgroundColor(divider);
            findViewById(R.id.line_jine).setBackgroundColor(divider);
            findViewById(R.id.line_bank_password).setBackgroundColor(divider);
            findViewById(R.id.bank_line).setBackgroundColor(divider);

            bankPasswordRow.setBackgroundColor(rowBackground);
            kezhuanRow.setBackgroundColor(rowBackground);
            moneyRow.setBackgroundColor(rowBackground);
            dealPasswordRow.setBackgroundColor(rowBackground);
            bankNameView.setTextColor(textColor);
            allMoneyView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_dialog_blue_color));

        }

        /**
         * Returns null when either string is empty. Otherwise it colours the first occurrence of
         * refText, with textColor being a colour resource id resolved through ThemeManager.
         */
        private SpannableStringBuilder highlightText(String baseText, String refText,int textColor) {
            if (TextUtils.isEmpty(baseText) || TextUtils.isEmpty(refText)) {
                return null;
            }

            int startIndex = baseText.indexOf(refText);
            int endIndex =  startIndex + refText.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
            builder.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),textColor)),
                    startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return builder;
        }

        @Override
        public boolean getBottomVisiable() {
            return false;
        }

        /**
         * Called from the superclass constructor, before a subclass's own field initializers run,
         * so implementations should build the presenter only from their arguments and inherited
         * state.
         */
        public abstract TransferEventListener getTransferInPresenter();
}
