/*
 * Builds the stock-to-bank transfer form from inflated views and turns every tap, keystroke,
 * keyboard enter and bank pick into a presenter call with a numeric id, mostly through
 * dispatchViewClick. The presenter comes from the subclass in the constructor and drives the form
 * back through setViewData, setViewVisibility, setTransferButtonClickable, setBanksPopwindowData
 * and setAlertDialogData. The transfer button starts unclickable, and its look follows its
 * clickable flag through refreshButtonTheme. Background, foreground and remove reach the presenter
 * after the frame's own handling; onRemove also drops the soft keyboard, so the next
 * initSoftKeyboard builds a new one.
 */
package com.evtanix.android.weituo.transfer.out;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BankTransferContract;
import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.HexinKeyboard;
import unnamed.ResponseData;
import unnamed.RuntimeParam;
import unnamed.TradeKeyboardView;

/**
 * Base screen for moving money from the trading account back to a bank, the counterpart of CommonTransferInView.
 * All user input is forwarded to the presenter returned by getTransferOutPresenter as numeric ids; this view only
 * renders what the presenter pushes back through setViewData and setViewVisibility.
 */
public abstract class CommonTransferOutView extends WeiTuoActionbarFrame implements TradeKeyboardView, ServerDataClient,
        View.OnClickListener {
    /**
     * Set once in the constructor and used by every callback below. getTransferOutPresenter runs
     * before the subclass's field initializers, so those fields are still at their defaults when
     * it runs.
     */
    private BankTransferContract presenter;

    private ClearableEditText bankPasswordEdit;
    private ClearableEditText dealPasswordEdit;
    private ClearableEditText moneyEdit;

    private View moneyRow;
    private View bankPasswordRow;
    private View dealPasswordRow;

    private TextView bankNameView;
    private TextView canTransferView;
    private TextView overLimitTip;
    private TextView helpView;
    private TextView allMoneyView;
    private TextView transferButton;
    /**
     * Built on the first setBanksPopwindowData and reused afterwards, with only its adapter
     * replaced.
     */
    private PopupWindow banksPopupWindow;

    /**
     * Null until initSoftKeyboard, and reset to null by onRemove.
     */
    private HexinKeyboard softKeyboard;

    public CommonTransferOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the constructor, as in CommonTransferInView: the presenter must not touch views here.
        this.presenter = getTransferOutPresenter();
    }

    public abstract BankTransferContract getTransferOutPresenter();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bankPasswordEdit = (ClearableEditText) findViewById(R.id.bank_password);
        bankPasswordEdit.getEditText().addTextChangedListener(new InputTextWatcher(11));
        dealPasswordEdit = (ClearableEditText) findViewById(R.id.deal_password);
        dealPasswordEdit.getEditText().addTextChangedListener(new InputTextWatcher(12));
        moneyEdit = (ClearableEditText) findViewById(R.id.transfer_money);
        moneyEdit.getEditText().addTextChangedListener(new InputTextWatcher(10));

        // These rows decide which inputs the submit sends: only fields whose row is VISIBLE go
        // into the map.
        moneyRow = findViewById(R.id.jine_row);
        bankPasswordRow = findViewById(R.id.bank_password_row);
        dealPasswordRow = findViewById(R.id.deal_password_row);

        bankNameView = (TextView) findViewById(R.id.bank_name);
        findViewById(R.id.layout_bank).setOnClickListener(this);
        canTransferView = (TextView) findViewById(R.id.bank_money_view);
        overLimitTip = (TextView) findViewById(R.id.over_limit_tip);
        helpView = (TextView) findViewById(R.id.kefu_help);
        helpView.setOnClickListener(this);
        allMoneyView = (TextView) findViewById(R.id.tv_all_money);
        allMoneyView.setOnClickListener(this);

        transferButton = (TextView) findViewById(R.id.button_transfer);
        transferButton.setText(R.string.stock2bank_transfer);
        transferButton.setOnClickListener(this);
        // Enabled by the presenter through setTransferButtonClickable once the input is complete.
        transferButton.setClickable(false);
        // Paints the disabled look, since the button was just made unclickable.
        refreshButtonTheme();
    }

    private void refreshButtonTheme() {
        // The clickable flag is the only enabled state kept, so every setClickable call must be
        // followed by this refresh, as setTransferButtonClickable does.
        boolean on = transferButton.isClickable();
        transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                on ? R.drawable.global_wt_redbutton_normal_color : R.drawable.global_wt_redbutton_disable_color));
        transferButton.setTextColor(ThemeManager.getColor(getContext(),
                on ? R.color.global_wt_redbutton_textcolor_normal : R.color.global_wt_redbutton_textcolor_disabled));
    }

    /**
     * Shared by onClick and the keyboard's enter. It maps the bank layout to id 1, the transfer
     * button to 2, help to 9 and all-money to 16; any other view is ignored.
     */
    private void dispatchViewClick(View v) {
        if (v.getId() == R.id.layout_bank) {
            presenter.onViewClick(v, 1, null);
        } else if (v == transferButton) {
            // Id 2 carries the fields whose rows show: key 1 amount, 2 bank password, 3 fund password.
            Map<Integer, Object> map = new HashMap<Integer, Object>();
            // For example, with the bank password row hidden the map holds only {1: amount, 3:
            // fund password}, and the presenter gets no key 2.
            if (moneyRow.getVisibility() == View.VISIBLE) {
                map.put(1, moneyEdit.getText().toString());
            }
            if (bankPasswordRow.getVisibility() == View.VISIBLE) {
                map.put(2, bankPasswordEdit.getText().toString());
            }
            if (dealPasswordRow.getVisibility() == View.VISIBLE) {
                map.put(3, dealPasswordEdit.getText().toString());
            }
            // Sends id 2 whether or not the button is clickable; reaching here through a tap needs
            // the button to be clickable, but the keyboard path calls this method directly.
            presenter.onViewClick(v, 2, map);
        } else if (v == helpView) {
            presenter.onViewClick(v, 9, null);
        } else if (v == allMoneyView) {
            presenter.onViewClick(v, 16, null);
        }
    }

    @Override
    public void onClick(View v) {
        dispatchViewClick(v);
    }

    @Override
    public void hideSoftKeyboard() {
        if (softKeyboard != null) {
            softKeyboard.hide();
        }
    }

    @Override
    public void initSoftKeyboard() {
        // A keyboard is built only when there is none or the old one is no longer available;
        // otherwise the existing one is kept, so its focus watchers are not added twice.
        if (softKeyboard == null || !softKeyboard.isAvailable()) {
            softKeyboard = new HexinKeyboard(getContext());
            // The second argument is the keyboard mode for the field; the amount uses 2 and both
            // password fields use 7.
            softKeyboard.addFocusWatcher(new HexinKeyboard.FocusWatcher(moneyEdit.getEditText(), 2));
            softKeyboard.addFocusWatcher(new HexinKeyboard.FocusWatcher(bankPasswordEdit.getEditText(), 7));
            softKeyboard.addFocusWatcher(new HexinKeyboard.FocusWatcher(dealPasswordEdit.getEditText(), 7));
            softKeyboard.setClickCallback(new HexinKeyboard.ClickCallback() {
                @Override
                public void onImeAction(int actionId, View v) {
                    // The keyboard's enter (-101) submits, as a tap on the transfer button.
                    if (actionId == -101) {
                        // Calls the dispatch directly rather than performClick, so the presenter
                        // gets the same id 2 and the same field map as a button tap.
                        dispatchViewClick(transferButton);
                    }
                }
            });
            // Registers the keyboard with the current page so that page can manage it.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        presenter.onBackground();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        presenter.onForeground();
        // The background color is looked up again each time the page returns, so a theme change
        // made meanwhile is applied.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onRemove() {
        super.onRemove();
        presenter.onRemove();
        // Dropping the keyboard makes the next initSoftKeyboard build and register a fresh one.
        softKeyboard = null;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // Any message that is not a RuntimeParam, or null, reaches the presenter as null.
        presenter.parseRuntimeParam(bridgeMessage instanceof RuntimeParam ? (RuntimeParam) bridgeMessage : null);
    }

    @Override
    public void receive(ResponseData responseData) {
    }

    @Override
    public void request() {
        presenter.request();
    }

    @Override
    public void setAlertDialogData(String title, String content, String positiveText, String negativeText,
                                   final int id) {
        // With no negative text a one-button dialog; its OK hands the id back to the presenter.
        final Dialog dialog = TextUtils.isEmpty(negativeText)
                ? DialogFactory.createOneButtonDialog(getContext(), title, content, positiveText)
                : DialogFactory.createTwoButtonDialog(getContext(), title, content, negativeText, positiveText);
        // The presenter's own id comes back on OK, so it can tell which of its dialogs was
        // confirmed; the clicked view goes with it.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.onViewClick(v, id, null);
            }
        });
        // A dialog whose layout has no cancel_btn gives null here, and only OK is wired.
        View cancel = dialog.findViewById(R.id.cancel_btn);
        if (cancel != null) {
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void setBanksPopwindowData(final String[] data) {
        // The item listener is built once and reads banksPopupWindow from the field, so it always
        // dismisses the window that exists.
        if (banksPopupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_bank_list, null);
            ListView listView = (ListView) contentView.findViewById(R.id.list_view);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked name shows at once, and the presenter gets id 8 with key 4
                    // holding the row's position in the data array, for example 0 for the first
                    // bank.
                    bankNameView.setText((String) parent.getItemAtPosition(position));
                    banksPopupWindow.dismiss();
                    Map<Integer, Object> map = new HashMap<Integer, Object>();
                    map.put(4, position);
                    presenter.onViewClick(view, 8, map);
                }
            });
            // The width is the bank row's width at the first call and is kept for later calls.
            banksPopupWindow = new PopupWindow(contentView, findViewById(R.id.bank_row).getWidth(),
                    LayoutParams.WRAP_CONTENT, true);
            banksPopupWindow.setOutsideTouchable(true);
        }
        ((ListView) banksPopupWindow.getContentView().findViewById(R.id.list_view)).setAdapter(
                new ArrayAdapter<String>(getContext(), R.layout.item_list_transfer_bank, R.id.tv_bank_name, data));
        // Shown under the bank row and shifted 2 pixels up.
        banksPopupWindow.showAsDropDown(findViewById(R.id.bank_row), 0, -2);
    }

    @Override
    public void setTransferButtonClickable(boolean clickable) {
        // The flag is set before the refresh, because refreshButtonTheme reads it back.
        transferButton.setClickable(clickable);
        refreshButtonTheme();
    }

    @Override
    public void setViewData(Map<Integer, String> data) {
        // Keys: 1 bank name, 2 bank password, 3 fund password, 6 cash that can go, 8 amount.
        for (Map.Entry<Integer, String> entry : data.entrySet()) {
            // Only the keys in the map change; other fields keep their text, and unknown keys are
            // skipped. For example, {6: "1000.00"} updates only the transferable cash.
            String value = entry.getValue();
            switch (entry.getKey()) {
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
                    canTransferView.setText(value);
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
        // Keys: 9 the help entry, 12 the amount-over-limit hint.
        for (Map.Entry<Integer, Boolean> entry : data.entrySet()) {
            // False means GONE, so the hidden view also gives up its space in the layout; keys
            // other than 9 and 12 are ignored.
            int visibility = entry.getValue() ? View.VISIBLE : View.GONE;
            if (entry.getKey() == 9) {
                helpView.setVisibility(visibility);
            } else if (entry.getKey() == 12) {
                overLimitTip.setVisibility(visibility);
            }
        }
    }

    @Override
    public void showKeFuHelpDialog() {
    }

    /** Hands each edit of an input to the presenter under its id (10 amount, 11 bank password, 12 fund password). */
    private class InputTextWatcher implements TextWatcher {
        private final int id;

        private InputTextWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each change, including text set from code, and passes the live Editable
            // rather than a copy of its text.
            presenter.onTextChanged(id, s);
        }
    }
}
