/*
 * Hosts a one-key trade page: a RecyclerView of stock items, each with price and count steppers, a
 * check box and text inputs, plus a select-all box and a submit button. The view does no trade
 * logic itself. Every click, text edit or check change goes to an OneKeyTradePresenter, which
 * calls back through the View2 methods to refresh rows, toggle buttons, show the empty state, open
 * other frames or pop dialogs. The type field, read from layout attributes, picks the tip and
 * empty-state text and is handed to both the presenter and the confirm dialog. A shared pop-up
 * keyboard is hidden on most interactions, and dialogs report the user's choice as an Observable
 * of integer codes.
 */
package com.evtanix.android.weituo.zxqygz.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ToastUtil;
import unnamed.KeyboardEvents;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.MainScheduler;
import unnamed.PageComponent;
import unnamed.InquiryPriceService;
import unnamed.BaseComponentContainer;
import unnamed.HexinKeyboard;
import unnamed.OneKeyTradePresenter;
import unnamed.ActionRequest2;
import unnamed.KeyBoardUtils;
import unnamed.GotoFrameAction;
import unnamed.DialogUtils;
import unnamed.ConfirmDialog;

/**
 * Implements the presenter's View2 contract and the page and container interfaces. It also listens
 * to its own select-all box and submit button through the CompoundButton and OnClickListener
 * interfaces.
 */
public class ZxqygzOneKeyInquiryPriceView extends RelativeLayout
    implements PageComponent,
        BaseComponentContainer,
        InquiryPriceService.View2,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

  private InquiryPriceService.Presenter presenter;
  /**
   * Stays 3361 when built with the Context-only constructor or when attrs is null. Otherwise
   * readStyleAttributes sets it before onFinishInflate reads it.
   */
  private int type = 3361; // 询价

  private TextView tipView;
  private CheckBox allCheckBox;
  /**
   * Its enabled state is driven only by the presenter through updateSubmitState.
   */
  private TextView submitView;
  private View listContainer;
  private RecyclerView stockListView;
  private View noDataContainer;
  private TextView noDataView;

  /**
   * The same keyboard instance is given to every list row through the adapter. It is null until
   * onFinishInflate, hence the null checks in dismissPopupHelper and onRemove.
   */
  private HexinKeyboard popupHelper;
  private InquiryPriceListAdapter listAdapter;
  /**
   * Both dialogs are kept in fields so onBackground can dismiss whichever is open.
   */
  private ConfirmDialog confirmDialog;
  private Dialog msgDialog;

  public ZxqygzOneKeyInquiryPriceView(Context context) {
    super(context);
  }

  public ZxqygzOneKeyInquiryPriceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readStyleAttributes(context, attrs);
  }

  public ZxqygzOneKeyInquiryPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readStyleAttributes(context, attrs);
  }

  /**
   * Reads index 0 of the ZxqygzOneKeyInquiryPriceView styleable as an int, falling back to 3361.
   * recycle must come after the read, since it hands the TypedArray back to the framework.
   */
  private void readStyleAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray array =
          context.obtainStyledAttributes(attrs, R.styleable.ZxqygzOneKeyInquiryPriceView);
      type = array.getInt(0, 3361);
      array.recycle();
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Created before the adapter because setKeyboard below passes this instance to the rows.
    popupHelper = new HexinKeyboard(getContext());
    popupHelper.setKeyboardStateListener(
        new KeyboardEvents.KeyboardStateListener() {

          @Override
          public void onKeyboardShow(int position, View view) {
            // keep the focused input visible above the keyboard
            KeyBoardUtils.scrollForKeyboard(
                listContainer,
                view,
                popupHelper.getKeyboardHeight(),
                getResources()
                    .getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_5));
          }

          @Override
          public void onKeyboardHide(int position, View view) {
            // Called with listContainer and 0 once the keyboard closes, the counterpart of the
            // scrollForKeyboard call above.
            KeyBoardUtils.scrollBack(listContainer, 0);
          }
        });

    tipView = findViewById(R.id.tvTip);
    allCheckBox = findViewById(R.id.cbAllCheck);
    submitView = findViewById(R.id.tvSubmit);
    listContainer = findViewById(R.id.rlListContainer);
    stockListView = findViewById(R.id.rvStockList);
    noDataView = findViewById(R.id.tvNoData);
    noDataContainer = findViewById(R.id.rlNoDataContainer);

    listAdapter = new InquiryPriceListAdapter();
    listAdapter.setKeyboard(popupHelper);
    // Each row event carries its adapter position and goes straight to the presenter. The
    // presenter is assigned at the end of this method, before the list can receive a tap.
    listAdapter.setOnItemActionListener(
        new InquiryPriceListAdapter.OnItemActionListener() {

          @Override
          public void onPriceMinusClick(int position) {
            dismissPopupHelper();
            presenter.decreasePrice(position);
          }

          @Override
          public void onPricePlusClick(int position) {
            dismissPopupHelper();
            presenter.increasePrice(position);
          }

          @Override
          public void onItemClick(int position) {
            dismissPopupHelper();
            presenter.openDetail(position);
          }

          // Unlike the tap actions, the two text-change callbacks do not hide the keyboard,
          // because they fire while the user is still typing on it.
          @Override
          public void onCountTextChanged(int position, String selectCount) {
            presenter.setNumberInput(position, selectCount);
          }

          @Override
          public void onCountMinusClick(int position) {
            dismissPopupHelper();
            presenter.decreaseNumber(position);
          }

          @Override
          public void onCountPlusClick(int position) {
            dismissPopupHelper();
            presenter.increaseNumber(position);
          }

          @Override
          public void onItemCheckedChanged(int position, boolean isChecked) {
            dismissPopupHelper();
            presenter.setItemChecked(position, isChecked);
          }

          @Override
          public void onPriceTextChanged(int position, String priceText) {
            presenter.setPriceInput(position, priceText);
          }
        });

    // The divider drawable follows the day or night theme at inflation time.
    Drawable drawable;
    if (ThemeManager.isDayTheme()) {
      drawable = ContextCompat.getDrawable(getContext(), R.drawable.gz_one_key_trade_list_divider);
    } else {
      drawable =
          ContextCompat.getDrawable(getContext(), R.drawable.gz_one_key_trade_list_divider_night);
    }
    stockListView.setLayoutManager(new LinearLayoutManager(getContext()));
    DividerItemDecoration decoration =
        new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    decoration.setDrawable(drawable);
    stockListView.addItemDecoration(decoration);
    stockListView.setAdapter(listAdapter);
    // Dragging the list hides the keyboard. Returning false leaves the touch unconsumed, so
    // RecyclerView still scrolls.
    stockListView.setOnTouchListener(
        new OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
              dismissPopupHelper();
            }
            return false;
          }
        });

    allCheckBox.setOnCheckedChangeListener(this);
    submitView.setOnClickListener(this);

    // For type 3361 the tip is always shown with zxqygz_xunjia_trade_reminder. Other types show
    // zxqygz_shengou_trade_reminder only when the boolean resource is true, and each branch sets
    // its own empty-state text.
    if (type == 3361) {
      tipView.setVisibility(View.VISIBLE);
      tipView.setText(getResources().getString(R.string.zxqygz_xunjia_trade_reminder));
      noDataView.setText(getResources().getString(R.string.zxqygz_one_key_inquiry_no_data_tip));
    } else {
      if (getResources().getBoolean(R.bool.zxqygz_show_onekey_shengou_tip)) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(getResources().getString(R.string.zxqygz_shengou_trade_reminder));
      } else {
        tipView.setVisibility(View.GONE);
      }
      noDataView.setText(getResources().getString(R.string.zxqygz_one_key_apply_no_data_tip));
    }

    // Created last, after every view field is assigned, so any callback the presenter makes from
    // attach finds the views ready.
    presenter = new OneKeyTradePresenter();
    presenter.attach(this, type);
    initTheme();
  }

  /**
   * Colors and the submit background are resolved through ThemeManager, so they match the current
   * theme.
   */
  public void initTheme() {
    allCheckBox.setTextColor(
        ThemeManager.getColor(getContext(), R.color.text_dark_color));
    submitView.setBackgroundResource(
        ThemeManager.getDrawableRes(getContext(), R.drawable.btn_red_multi_state_back));
  }

  /**
   * Adds a right-side text button labelled with dialog_alert_title; tapping it calls
   * presenter.showSimpleConfirm.
   */
  @Override
  public TitleStruct getTitleStruct() {
    TitleStruct titleStruct = new TitleStruct();
    View titleBtn =
        ViewFactory.createTextButton(
            getContext(), getResources().getString(R.string.dialog_alert_title));
    titleBtn.setOnClickListener(this::onTitleButtonClick);
    titleStruct.setRightView(titleBtn);
    return titleStruct;
  }

  private void onTitleButtonClick(View v) {
    presenter.showSimpleConfirm();
  }

  @Override
  public void gotoDetailPage(@NonNull InquiryPriceItemBean stockBean) {
    // Wraps the tapped bean in a SubStateMessage with code 12 and runs a GotoFrameAction for 3364
    // through MiddlewareProxy.
    ActionRequest2 action = new GotoFrameAction(-1, 3364);
    action.setParam(new SubStateMessage(12, stockBean));
    MiddlewareProxy.executorAction(action);
  }

  @Override
  public void gotoResultPage(@NonNull List<InquiryPriceItemBean> list) {
    // Same route as gotoDetailPage, but the parameter is the whole list and the frame is 3363.
    ActionRequest2 action = new GotoFrameAction(-1, 3363);
    action.setParam(new SubStateMessage(12, list));
    MiddlewareProxy.executorAction(action);
  }

  /**
   * Reached only by user toggles, because updateAllSelectedBtnState detaches this listener while
   * it sets the box. The label flips to the cancel string when checked and back to the select-all
   * string when unchecked.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (buttonView == allCheckBox) {
      presenter.checkAll(isChecked);
      allCheckBox.setText(
          !isChecked
              ? getResources().getString(R.string.zxqygz_btn_all_check)
              : getResources().getString(R.string.zxqygz_btn_all_check_cancel));
    }
  }

  @Override
  public void onClick(View v) {
    if (v == submitView) {
      presenter.submit();
    }
  }

  @Override
  public void onForeground() {
    presenter.onForeground();
  }

  /**
   * Hides the keyboard and any open dialog when the page goes to background. confirmDialog is
   * dismissed whenever it exists, and msgDialog only while showing.
   */
  @Override
  public void onBackground() {
    presenter.onBackground();
    dismissPopupHelper();
    if (confirmDialog != null) {
      confirmDialog.dismiss();
    }
    if (msgDialog != null && msgDialog.isShowing()) {
      msgDialog.dismiss();
    }
  }

  /**
   * The keyboard is released after the presenter is notified. The null check covers removal before
   * onFinishInflate ran.
   */
  @Override
  public void onRemove() {
    presenter.onRemove();
    if (popupHelper != null) {
      popupHelper.release();
    }
  }

  private void dismissPopupHelper() {
    if (popupHelper != null) {
      popupHelper.hideKeyboard();
    }
  }

  @Override
  public void updateStockList() {
    // Rebinds every row after the presenter changes items in place. The list overload below hands
    // the adapter a new list instead.
    listAdapter.notifyDataSetChanged();
  }

  @Override
  public void updateStockList(List<InquiryPriceItemBean> list) {
    listAdapter.setData(list);
  }

  /**
   * Refreshes a single row without rebinding the whole list. findViewHolderForAdapterPosition
   * gives null for rows not laid out, and instanceof is false for null, so off-screen rows are
   * skipped.
   */
  @Override
  public void updateStockList(int position) {
    RecyclerView.ViewHolder holder = stockListView.findViewHolderForAdapterPosition(position);
    if (holder instanceof InquiryPriceListAdapter.StockViewHolder) {
      ((InquiryPriceListAdapter.StockViewHolder) holder).refresh();
    }
  }

  @Override
  public void updateSubmitState(boolean enable) {
    submitView.setEnabled(enable);
  }

  /**
   * The listener is removed around setChecked so that syncing the box from presenter state does
   * not trigger onCheckedChanged. Otherwise that call would send checkAll straight back to the
   * presenter. The label is then set by hand to match.
   */
  @Override
  public void updateAllSelectedBtnState(boolean enable, boolean isSelectAllBtnChecked) {
    allCheckBox.setEnabled(enable);
    allCheckBox.setOnCheckedChangeListener(null);
    allCheckBox.setChecked(isSelectAllBtnChecked);
    allCheckBox.setOnCheckedChangeListener(this);
    allCheckBox.setText(
        !isSelectAllBtnChecked
            ? getResources().getString(R.string.zxqygz_btn_all_check)
            : getResources().getString(R.string.zxqygz_btn_all_check_cancel));
  }

  /**
   * Only type 3361 ties the tip to the empty state: the tip hides while the no-data container
   * shows. Other types keep the tip visibility chosen in onFinishInflate.
   */
  @Override
  public void updateNoDataViewState(boolean isShow) {
    noDataContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    if (type == 3361) {
      tipView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Nothing appears until subscription, and each subscription builds a new dialog that replaces
   * msgDialog. Empty subInfo gives a single-button dialog; otherwise a two-button dialog also
   * receives subInfo. OK emits 1, cancel emits 0, and the dismiss listener emits 0 as well. Both
   * subscribeOn and observeOn use MainScheduler.mainThread(), so dialog creation and result
   * handling run on that scheduler.
   */
  @Override
  public Observable<Integer> showMsgDialog(
      String title, String content, String subInfo, String btn) {
    return Observable.create(
            new ObservableOnSubscribe<Integer>() {
              @Override
              public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                if (TextUtils.isEmpty(subInfo)) {
                  msgDialog = DialogUtils.createSingleButtonDialog(getContext(), title, content, btn);
                  Button btnView = msgDialog.findViewById(R.id.ok_btn);
                  btnView.setOnClickListener(
                      new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          if (msgDialog != null) {
                            msgDialog.dismiss();
                          }
                          emitter.onNext(1);
                        }
                      });
                  msgDialog.setOnDismissListener(
                      new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                          emitter.onNext(0);
                        }
                      });
                  msgDialog.show();
                } else {
                  msgDialog =
                      DialogUtils.createDoubleButtonDialog(
                          getContext(), title, content, subInfo, btn, false);
                  Button btnConfirm = msgDialog.findViewById(R.id.ok_btn);
                  btnConfirm.setOnClickListener(
                      new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          if (msgDialog != null) {
                            msgDialog.dismiss();
                          }
                          emitter.onNext(1);
                        }
                      });
                  Button btnCancel = msgDialog.findViewById(R.id.cancel_btn);
                  btnCancel.setOnClickListener(
                      new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          if (msgDialog != null) {
                            msgDialog.dismiss();
                          }
                          emitter.onNext(0);
                        }
                      });
                  msgDialog.setOnDismissListener(
                      new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                          emitter.onNext(0);
                        }
                      });
                  msgDialog.show();
                }
              }
            })
        .subscribeOn(MainScheduler.mainThread())
        .observeOn(MainScheduler.mainThread());
  }

  /**
   * Each subscription creates a new ConfirmDialog, stores it for onBackground, and shows the list
   * with this view's type. Cancel emits 0 and confirm emits 2, each followed by onComplete, so a
   * subscriber gets one code and then completion.
   */
  @Override
  public Observable<Integer> showConfirmDialog(List<InquiryPriceItemBean> list) {
    return Observable.create(
            new ObservableOnSubscribe<Integer>() {
              @Override
              public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setCancelClickListener(
                    new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        emitter.onNext(0);
                        emitter.onComplete();
                      }
                    });
                confirmDialog.setConfirmClickListener(
                    new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        emitter.onNext(2);
                        emitter.onComplete();
                      }
                    });
                confirmDialog.setType(type);
                confirmDialog.show(list);
              }
            })
        .subscribeOn(MainScheduler.mainThread())
        .observeOn(MainScheduler.mainThread());
  }

  @Override
  public void showToast(String msg) {
    ToastUtil.makeText(getContext(), msg, 4000, 1).show();
  }

  /**
   * getBottomVisiable always reports false, OnNotifyProcess always returns 0, and
   * onMenuItemSelected handles no item.
   */
  @Override
  public boolean getBottomVisiable() {
    return false;
  }

  @Override
  public int OnNotifyProcess(String str) {
    return 0;
  }

  /**
   * The remaining page and container callbacks are no-ops. Lifecycle work in this class happens
   * only in onForeground, onBackground and onRemove.
   */
  @Override
  public void parseRuntimeParam(BridgeMessage message) {}

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    return false;
  }

  @Override
  public void onPageFinishInflate() {}

  @Override
  public void onActivity() {}

  @Override
  public void onComponentContainerForeground() {}

  @Override
  public void onComponentContainerBackground() {}

  @Override
  public void onComponentContainerRemove() {}

  @Override
  public void lock() {}

  @Override
  public void unlock() {}
}
