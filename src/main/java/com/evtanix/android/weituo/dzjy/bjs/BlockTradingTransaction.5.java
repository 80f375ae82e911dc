package com.evtanix.android.weituo.dzjy.bjs;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.zxqygz.WeiTuoChicangStockListZxgz;
import com.evtanix.android.weituo.zxqygz.ZxgzStockScrollView;
import com.evtanix.plat.android.R;

import unnamed.FrameComponent;
import unnamed.DataReceiver2;
import unnamed.ComponentContainer2;
import unnamed.StockListAdapter2;
import unnamed.PageComponent;
import unnamed.ToastUtil;

public class BlockTradingTransaction extends RelativeLayout implements PageComponent, DataReceiver2, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectListener, WeiTuoChicangStockListZxgz.ItemClickStockSelectListener, FrameComponent, ComponentContainer2, HexinSpinnerExpandViewWeiTuo.OnSpinnerItemClickListener, TitleBar.OnBackActionOnTopListener, StockWDMMView.DataChangeListener {
    private final String accountType;
    private boolean isBuy;
    private StockPriceHelper handler;
    private RelativeLayout defaultLayout;
    private EditText accountEditText;
    private FrameLayout containerFrame;
    private TextView limitTipView;
    private LinearLayout gpjjContainer;
    private RelativeLayout stockVolumeLayout;
    private RelativeLayout priceBarLayout;
    private StockWDMMView wdmmView;
    private LinearLayout availableTransactionLayout;
    private TextView availableTransactionUnit;
    private TextView availableTransactionNumber;
    private TextView availableTransactionVolume;
    private TextView allStockHoldings;
    private TextView chicangLabel2;
    private TextView chicangLabel3;
    private TextView chicangLabel4;
    private WeiTuoChicangStockListZxgz chicangList;
    private TextView contentPriceSub;
    private TextView addPriceButton;
    private TextView quantitySubButton;
    private TextView addVolumeButton;
    private TextView emptyHintView;
    private TextView amountUnitView;
    private TextView label2;
    private TextView downLabel;
    private TextView label4;
    private TextView downLimitPrice;
    private EditText volumeInput;
    private EditText accountEdit;
    private EditText appointmentEditText;
    private Button branchButton;
    private RelativeLayout searchLayout;
    private ImageView dropdownIcon;
    private ZxgzStockScrollView scrollMain;
    private RelativeLayout extraPanel;
    private AutoCompleteTextView stockCodeInput;
    private EditText priceInput;
    private ListView listView;
    private LinearLayout deleteHistoryLayout;
    private Button deleteHistoryButton;
    private TextView accountView;
    private TextView branchLabel;
    private StockListAdapter2 searchAdapter;
    private LinearLayout titleLayout;
    private TextView timeTipView;
    private TextView declarationTypeView;
    private TextView declarationTypeSelector;
    private Button addButton;
    private View dividerView;
    private EditText conditionPriceEdit;
    private TextView amountSubButton;
    private TextView amountAddButton;
    private View inputContainer;
    private View bottomDivider;
    private LinearLayout advancedLayout;
    private LinearLayout accountRowLayout;
    private LinearLayout optionPanelB;
    private LinearLayout appointmentNumberLayout;
    private final int[] holdingTagValues;

    /**
     * Looks up and wires every child view and attaches the text watchers. It reads isBuy, so that
     * flag must be set before this runs. Watchers added here call back into this class on every
     * keystroke, so the views they touch must already be assigned by then.
     */
    private void initViews() {
        this.handler = new StockPriceHelper();
        this.scrollMain = (ZxgzStockScrollView) this.findViewById(R.id.scroll_main);
        this.defaultLayout = (RelativeLayout) this.findViewById(R.id.rl_stock_price);
        this.stockVolumeLayout = (RelativeLayout) this.findViewById(R.id.rl_stock_volume);
        this.emptyHintView = (TextView) this.findViewById(R.id.tv_stock_name);
        this.amountUnitView = (TextView) this.findViewById(R.id.tv_available_transaction);
        this.availableTransactionLayout = (LinearLayout) this.findViewById(R.id.ll_available_transaction);
        this.availableTransactionNumber = (TextView) this.findViewById(R.id.tv_available_transaction_number);
        this.availableTransactionUnit = (TextView) this.findViewById(R.id.tv_available_transaction_unit);
        this.availableTransactionVolume = (TextView) this.findViewById(R.id.tv_available_transaction_volume);
        this.containerFrame = (FrameLayout) this.findViewById(R.id.fl_five_transaction);
        this.downLabel = (TextView) this.findViewById(R.id.tv_down_limit_price_title);
        this.label2 = (TextView) this.findViewById(R.id.tv_up_limit_price);
        this.label4 = (TextView) this.findViewById(R.id.tv_up_limit_price_title);
        this.downLimitPrice = (TextView) this.findViewById(R.id.tv_down_limit_price);
        this.downLabel.setOnClickListener(this);
        this.downLimitPrice.setOnClickListener(this);
        this.label4.setOnClickListener(this);
        this.label2.setOnClickListener(this);
        this.contentPriceSub = (TextView) this.findViewById(R.id.tv_content_price_sub);
        this.addPriceButton = (TextView) this.findViewById(R.id.tv_content_price_add);
        this.quantitySubButton = (TextView) this.findViewById(R.id.tv_stock_number_sub);
        this.addVolumeButton = (TextView) this.findViewById(R.id.tv_stock_number_add);
        this.contentPriceSub.setOnClickListener(this);
        this.addPriceButton.setOnClickListener(this);
        this.quantitySubButton.setOnClickListener(this);
        this.addVolumeButton.setOnClickListener(this);
        this.allStockHoldings = (TextView) this.findViewById(R.id.tv_all_stock_holdings);
        // Each holding shortcut label carries its own distinct tag string, so one click handler
        // can tell the four apart.
        this.allStockHoldings.setTag("-60000");
        this.chicangLabel2 = (TextView) this.findViewById(R.id.tv_half_stock_holdings);
        this.chicangLabel2.setTag("-60001");
        this.chicangLabel4 = (TextView) this.findViewById(R.id.tv_one_third_stock_holdings);
        this.chicangLabel4.setTag("-60002");
        this.chicangLabel3 = (TextView) this.findViewById(R.id.tv_one_four_stock_holdings);
        this.chicangLabel3.setTag("-60003");
        this.allStockHoldings.setOnClickListener(this);
        this.chicangLabel2.setOnClickListener(this);
        this.chicangLabel3.setOnClickListener(this);
        this.chicangLabel4.setOnClickListener(this);
        this.branchButton = (Button) this.findViewById(R.id.btn_transaction);
        this.branchButton.setOnClickListener(this);
        // Starts unclickable; refreshSubmitButton re-evaluates it on every input change.
        this.branchButton.setClickable(false);
        this.searchLayout = (RelativeLayout) this.findViewById(R.id.rl_transaction);
        this.searchLayout.setOnClickListener(this);
        // The search row and the dropdown icon also start disabled, and the icon starts hidden.
        this.searchLayout.setClickable(false);
        this.dropdownIcon = (ImageView) this.findViewById(R.id.iv_show_transfer_dialog);
        this.dropdownIcon.setOnClickListener(this);
        this.dropdownIcon.setClickable(false);
        this.dropdownIcon.setVisibility(View.GONE);
        this.inputContainer = this.findViewById(R.id.rl_input_container);
        this.bottomDivider = this.findViewById(R.id.divider_protocol_and_stock_holding);
        this.advancedLayout = (LinearLayout) this.findViewById(R.id.ll_protocol_info);
        this.advancedLayout.setOnClickListener(this);
        // The protocol info block starts hidden.
        this.advancedLayout.setVisibility(View.GONE);
        this.accountEdit = (EditText) this.findViewById(R.id.et_other_accounts);
        this.accountEditText = (EditText) this.findViewById(R.id.et_appointment_number);
        this.appointmentEditText = (EditText) this.findViewById(R.id.et_other_seat);
        this.accountRowLayout = (LinearLayout) this.findViewById(R.id.ll_other_accounts);
        this.optionPanelB = (LinearLayout) this.findViewById(R.id.ll_other_seat);
        this.appointmentNumberLayout = (LinearLayout) this.findViewById(R.id.ll_appointment_number);
        this.stockCodeInput = (AutoCompleteTextView) this.findViewById(R.id.tv_auto_stock_code);
        this.stockCodeInput.setGravity(Gravity.CENTER);
        this.stockCodeInput.setOnItemClickListener(this);
        this.stockCodeInput.setOnClickListener(this);
        this.stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (BlockTradingTransaction.isSearching(BlockTradingTransaction.this)) {
                    // These changes apply only while a search is active. Typed text hides the
                    // search container. Clearing the text shows it again.
                    if (editable.toString().length() > 0) {
                        LinearLayout searchContainer = (LinearLayout) BlockTradingTransaction.this.findViewById(R.id.ll_stock_search);
                        searchContainer.setVisibility(View.GONE);
                    } else {
                        // In buy mode, the extra panel shows only when the history adapter exists
                        // and holds at least one row. Outside buy mode it is left as it is.
                        if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this) && BlockTradingTransaction.getSearchLogAdapter(BlockTradingTransaction.this) != null && BlockTradingTransaction.getSearchLogAdapter(BlockTradingTransaction.this).getCount() > 0) {
                            BlockTradingTransaction.getExtraPanelLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                        } else if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                            BlockTradingTransaction.getExtraPanelLayout(BlockTradingTransaction.this).setVisibility(View.GONE);
                        }
                        LinearLayout searchContainer = (LinearLayout) BlockTradingTransaction.this.findViewById(R.id.ll_stock_search);
                        searchContainer.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // Every code change re-evaluates the submit button and reapplies the buy or sell
                // layout.
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                BlockTradingTransaction.applyBuyMode(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }
        });
        // Suggestions start after the first typed character.
        this.stockCodeInput.setThreshold(1);
        // The adapter starts with no data. Its toasts are turned off, and this view is registered
        // as its search bar.
        this.searchAdapter = new StockListAdapter2(getContext(), null, true);
        this.searchAdapter.setToastEnabled(false);
        this.searchAdapter.setSearchBar(this);
        this.listView = (ListView) this.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnTouchListener(this);
        this.stockCodeInput.setAdapter(this.searchAdapter);
        // The delete-history footer is inflated only in buy mode. In sell mode deleteHistoryLayout
        // and deleteHistoryButton stay null.
        if (this.isBuy) {
            // It is inflated against the list for layout params but not attached here.
            this.deleteHistoryLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_delete_stock_history_layout, this.listView, false);
            this.deleteHistoryButton = (Button) this.deleteHistoryLayout.findViewById(R.id.delete_stock_history_btn);
            this.deleteHistoryButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            this.deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockTradingTransaction.resetLayout(BlockTradingTransaction.this);
                }
            });
        }
        this.volumeInput = (EditText) this.findViewById(R.id.et_stock_volume);
        this.volumeInput.setOnClickListener(this);
        this.volumeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // While checkShijiaSelected is true, volume edits do not touch the amount view at
                // all.
                if (BlockTradingTransaction.checkShijiaSelected(BlockTradingTransaction.this)) return;
                String vol = editable.toString();
                String pce = BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).getText().toString();
                // If either field is empty, the amount is hidden rather than shown as zero.
                if (vol == null || "".equals(vol) || pce == null || "".equals(pce)) {
                    BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    double pc = Double.parseDouble(pce);
                    // The volume is parsed as a long here, so larger volumes still give an amount.
                    // Non-numeric input is logged and the amount stays as it was.
                    long vl = Long.parseLong(vol);
                    // For example, price 3.25 with volume 1000 gives ￥3250.00.
                    double am = pc * vl;
                    BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setText(String.format("￥%.2f", am));
                    if (BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).getVisibility() == View.INVISIBLE) {
                        BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                BlockTradingTransaction.applyBuyMode(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }
        });
        this.priceInput = (EditText) this.findViewById(R.id.et_stock_price);
        this.priceInput.setOnClickListener(this);
        this.priceInput.addTextChangedListener(new TextWatcher() {
            // Holds the text this watcher last wrote back itself. afterTextChanged returns early
            // when the field equals it, so restoring the old text does not trigger another check.
            private String lastFormatted = null;
            private String previousText = null;
            private int selectionStart;

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                StringBuffer str = new StringBuffer();
                // An empty price in buy mode resets the buyable hint and hides the related views,
                // then returns. lastFormatted is not updated on this path.
                if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this) && TextUtils.isEmpty(text)) {
                    BlockTradingTransaction.getAvailableText(BlockTradingTransaction.this).setText("可买--");
                    BlockTradingTransaction.getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    BlockTradingTransaction.getBottomTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    BlockTradingTransaction.getPriceLimitView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    return;
                }
                // Skips text that this watcher wrote back itself after rejecting an edit.
                if (text.equals(this.lastFormatted)) {
                    return;
                }
                // A leading dot or a second dot is rejected
                boolean filted = false;
                int dotnum = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == '.') {
                        if (i == 0) {
                            filted = true;
                            str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        dotnum++;
                    }
                    // This check runs after the counter, so the loop stops at the second dot
                    // itself.
                    if (dotnum > 1) {
                        filted = true;
                        str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                int length;
                if (filted) {
                    // Restore the text from before the invalid edit
                    this.lastFormatted = this.previousText;
                    length = this.lastFormatted.length();
                    // The listener is removed around setText so that restoring the text does not
                    // fire this watcher again. It is added back right after.
                    BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).removeTextChangedListener(this);
                    BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).setText(this.lastFormatted);
                    BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).addTextChangedListener(this);
                    Editable ea = BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).getText();
                    if (ea != null) {
                        // Puts the cursor at the end of the restored text, capped at its length.
                        // For example, restoring "12.5" puts the cursor at 4.
                        int sn = ea.toString().length() < length ? ea.toString().length() : length;
                        Selection.setSelection(ea, sn);
                        BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).invalidate();
                        // The notice is shown only when the field returned non-null text. It
                        // collects the message for whichever dot rule failed.
                        ToastUtil.makeText(BlockTradingTransaction.this.getContext(), str.toString(), 4000, 0).show();
                    }
                } else {
                    String vol = BlockTradingTransaction.getVolumeEditText(BlockTradingTransaction.this).getText().toString();
                    // -1 stays when the text cannot be parsed, so the pc > 0 checks below treat it
                    // as no price.
                    double pc = -1;
                    try {
                        pc = Double.parseDouble(text);
                    } catch (Exception e) {
                    }
                    // The amount is computed only for a positive price, a non-empty volume, and
                    // when checkShijiaSelected is false. Otherwise the amount view is hidden.
                    if (pc > 0 && !"".equals(vol) && !BlockTradingTransaction.checkShijiaSelected(BlockTradingTransaction.this)) {
                        try {
                            // Here the volume is parsed as an int. A volume beyond int range
                            // throws, the exception is logged, and the amount text keeps its
                            // previous value.
                            int vl = Integer.parseInt(vol);
                            // For example, price 10.5 with volume 200 gives ￥2100.00.
                            double am = vl * pc;
                            BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setText(String.format("￥%.2f", am));
                            if (BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).getVisibility() == View.INVISIBLE) {
                                BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                            }
                            if (!BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                                BlockTradingTransaction.getSearchLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        BlockTradingTransaction.getAmountTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                        if (!BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                            BlockTradingTransaction.getSearchLayout(BlockTradingTransaction.this).setVisibility(View.VISIBLE);
                        }
                    }
                    // Price changes go to the notifier only in buy mode, with a positive price and
                    // a non-empty stock code.
                    if (pc > 0 && !TextUtils.isEmpty(BlockTradingTransaction.getCodeAutoComplete(BlockTradingTransaction.this).getText().toString()) && BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                        // The notifier is created lazily on the first qualifying price and reused
                        // after that.
                        if (BlockTradingTransaction.getListener(BlockTradingTransaction.this) == null) {
                            BlockTradingTransaction transaction = BlockTradingTransaction.this;
                            BlockTradingTransaction.setListener(transaction, transaction.new StockPriceNotifier());
                        }
                        BlockTradingTransaction.getListener(BlockTradingTransaction.this).onPriceChanged(BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).getText().toString());
                    }
                }
                // The limit view is told the raw field text on every non-returning path, including
                // right after a rejected edit is restored.
                if (BlockTradingTransaction.getPriceLimitView(BlockTradingTransaction.this) != null) {
                    BlockTradingTransaction.getPriceLimitView(BlockTradingTransaction.this).notifyPirce(BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text from before the edit so an edit with a bad dot can be undone in
                // afterTextChanged.
                this.selectionStart = BlockTradingTransaction.getPriceEdit(BlockTradingTransaction.this).getSelectionStart();
                this.previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A field holding only "." does not refresh the submit button or the mode layout.
                if (!s.toString().equals(".")) {
                    BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                    BlockTradingTransaction.applyBuyMode(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                }
            }
        });
        this.accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.appointmentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.timeTipView = (TextView) this.findViewById(R.id.tv_time_tip);
        this.declarationTypeView = (TextView) this.findViewById(R.id.tv_declaration_type);
        this.limitTipView = (TextView) this.findViewById(R.id.tv_stratification_type);
        this.limitTipView.setVisibility(View.GONE);
        this.priceBarLayout = (RelativeLayout) this.findViewById(R.id.rl_transaction_type);
        this.gpjjContainer = (LinearLayout) this.findViewById(R.id.ll_gpjj_container);
        this.chicangList = (WeiTuoChicangStockListZxgz) this.findViewById(R.id.chicang_stock_list);
        this.chicangList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        this.chicangList.setInTransaction(true);
        this.chicangList.addItemClickStockSelectListner(this);
        this.wdmmView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        this.wdmmView.addStockWDMMSelectChangeListner(this);
        // The WDMM view is given holdingTagValues together with the data-change listener.
        this.wdmmView.setStockWDMMDataChangeListener(this, this.holdingTagValues);
        // The title layout is inflated with no parent. It is not added to this view here.
        this.titleLayout = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        this.branchLabel = (TextView) this.titleLayout.findViewById(R.id.tv_title);
        this.accountView = (TextView) this.titleLayout.findViewById(R.id.tv_account);
        this.declarationTypeSelector = (TextView) this.findViewById(R.id.tv_sblx);
        this.declarationTypeSelector.setOnClickListener(this);
        this.extraPanel = (RelativeLayout) this.findViewById(R.id.content_shijia_weituo);
        this.addButton = (Button) this.findViewById(R.id.spinner_shijia_weituo);
        this.addButton.setOnClickListener(this);
        this.dividerView = this.findViewById(R.id.rl_stock_protected_price);
        this.conditionPriceEdit = (EditText) this.findViewById(R.id.et_stock_protected_price);
        this.amountSubButton = (TextView) this.findViewById(R.id.tv_content_protected_price_sub);
        this.amountSubButton.setOnClickListener(this);
        this.amountAddButton = (TextView) this.findViewById(R.id.tv_content_protected_price_add);
        this.amountAddButton.setOnClickListener(this);
        this.conditionPriceEdit.addTextChangedListener(new TextWatcher() {

            private String lastFormatted = null;
            private String previousText = null;
            private int selectionStart;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Captures the selection and the prior text so that a rejected edit can be
                // restored below.
                selectionStart = BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).getSelectionStart();
                this.previousText = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                BlockTradingTransaction.refreshSubmitButton(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
                BlockTradingTransaction.applyBuyMode(BlockTradingTransaction.this, BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                StringBuffer str = new StringBuffer();
                // An empty value in buy mode hides the second limit view, resets the buyable hint
                // and returns before any dot check.
                if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this) && TextUtils.isEmpty(text)) {
                    BlockTradingTransaction.getSecondPriceLimitView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    BlockTradingTransaction.getAvailableText(BlockTradingTransaction.this).setText("可买--");
                    BlockTradingTransaction.getTipTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    BlockTradingTransaction.getBottomTextView(BlockTradingTransaction.this).setVisibility(View.INVISIBLE);
                    return;
                }
                // Same guard as the price watcher: it ignores the text this watcher restored
                // itself.
                if (text.equals(this.lastFormatted)) {
                    return;
                }
                // A leading dot or a second dot is rejected
                boolean filted = false;
                int dotnum = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == '.') {
                        if (i == 0) {
                            filted = true;
                            str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_limit_price_notice1));
                            break;
                        }
                        dotnum++;
                    }
                    if (dotnum > 1) {
                        filted = true;
                        str.append(BlockTradingTransaction.this.getResources().getString(R.string.weituo_limit_price_notice2));
                        break;
                    }
                }
                int length;
                if (filted) {
                    // Restore the text from before the invalid edit
                    this.lastFormatted = this.previousText;
                    // The restore steps mirror the price watcher: detach the listener, set the old
                    // text, reattach, then clamp the cursor to the restored length.
                    length = this.lastFormatted.length();
                    BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).removeTextChangedListener(this);
                    BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).setText(this.lastFormatted);
                    BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).addTextChangedListener(this);
                    Editable ea = BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).getText();
                    if (ea != null) {
                        int sn = ea.toString().length() < length ? ea.toString().length() : length;
                        Selection.setSelection(ea, sn);
                        BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).invalidate();
                        ToastUtil.makeText(BlockTradingTransaction.this.getContext(), str.toString(), 4000, 0).show();
                    }
                } else {
                    // Only buy mode forwards a positive value to the notifier. Sell mode does
                    // nothing here beyond the dot check.
                    if (BlockTradingTransaction.isBuyMode(BlockTradingTransaction.this)) {
                        double pc = -1;
                        try {
                            pc = Double.parseDouble(text);
                        } catch (Exception e) {
                        }
                        if (pc > 0) {
                            // This shares the lazily created notifier with the price watcher.
                            if (BlockTradingTransaction.getListener(BlockTradingTransaction.this) == null) {
                                BlockTradingTransaction transaction = BlockTradingTransaction.this;
                                BlockTradingTransaction.setListener(transaction, transaction.new StockPriceNotifier());
                            }
                            BlockTradingTransaction.getListener(BlockTradingTransaction.this).onPriceChanged(BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).getText().toString());
                        }
                    }
                }
                // The first limit view is hidden before the second is re-laid out and given the
                // current text, so only one limit view is visible.
                if (BlockTradingTransaction.getSecondPriceLimitView(BlockTradingTransaction.this) != null) {
                    BlockTradingTransaction.getPriceLimitView(BlockTradingTransaction.this).setVisibility(View.GONE);
                    BlockTradingTransaction.getSecondPriceLimitView(BlockTradingTransaction.this).requestLayout();
                    BlockTradingTransaction.getSecondPriceLimitView(BlockTradingTransaction.this).notifyPirce(BlockTradingTransaction.getPriceInput(BlockTradingTransaction.this).getText().toString());
                }
            }
        });
        // A resource flag picks which trading-time tip text is shown.
        if (this.getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            this.timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        } else {
            this.timeTipView.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }

    /**
     * Pairs a display label with an account code.
     */
    public class AccountItem {

        public String label;

        public String accountCode;

        /**
         * The constructor is private, so only code inside BlockTradingTransaction can create
         * instances.
         */
        private AccountItem() {
        }
    }
}
