/*
 * Lists withdrawable entries and runs a two-step withdrawal. A row click sends that row's position
 * on a background scheduler, and the reply comes back on the main thread: result code 3024 opens a
 * confirm dialog and any other code shows a tip. Pressing OK dismisses the dialog, sends the
 * confirm request and shows its reply; codes 3008 and 3009 then reload the first page. The dialog
 * is kept in confirmDialog so cancel, the OK listener and onBackground can all dismiss it.
 */
package com.evtanix.android.weituo.cnjj.reits;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConfirmDialog;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradeRequestParams;
import unnamed.ResponseData;
import unnamed.ResultConsumer;
import unnamed.ResultMessage;
import unnamed.StockItem;

public class ReitsWithDrawals extends ReitsQueryPage {

    private final static int PAGE_ID_WITHDRAW = 20622;
    private final static int FRAME_ID_WITHDRAW = 3303;

    private final static int PAGE_ID_CONFIRM = 20623;

    /**
     * Dialog from the last buildDialog call; it is null until the first 3024 reply and replaced on
     * each later one.
     */
    private ConfirmDialog confirmDialog;

    public ReitsWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("CheckResult")
    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent,
                                              View view, int position, long id, StockItem selectstock) {
        // Drops rapid repeat taps so one tap does not send two withdraw requests.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // requestWithdraw runs on subscription; subscribeOn moves the send to the IO scheduler and
        // observeOn delivers the reply on the main thread, where dialogs are shown.
        Observable.create(emitter -> requestWithdraw(position, emitter))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ResultConsumer() {
                    @Override
                    public void onResult(ResultMessage result) {
                        if (result.getCode() == 3024) {
                            showResultDialog(ReitsWithDrawals.this, result);
                        } else {
                            showTipsDialog(result.getCaption(), result.getContent());
                        }
                    }
                });
    }

    private void requestWithdraw(final int position, ObservableEmitter emitter) throws Exception {
        new ServerDataClient() {
            @Override
            public void request() {
                // Carries Reqctrl 2026 and the clicked list position under field 2020.
                TradeRequestParams requestParams = TradeRequestBuilder.create(ParamEnum.Reqctrl, "2026");
                requestParams.put(2020, position);
                MiddlewareProxy.request(FRAME_ID_WITHDRAW, PAGE_ID_WITHDRAW,
                        ReceiverInstanceRegistry.getInstanceId(this), requestParams.toRequestString());
            }

            @Override
            public void receive(ResponseData responseData) {
                // Unregisters first so this one-off receiver takes no later replies, then emits
                // the single response and completes the stream.
                ReceiverInstanceRegistry.unregister(this);
                emitter.onNext(responseData);
                emitter.onComplete();
            }
        }.request();
    }

    public static void showResultDialog(ReitsWithDrawals ms, ResultMessage result) {
        ms.buildDialog(result);
    }

    private void buildDialog(ResultMessage result) {
        String title = result.getCaption();
        String content = result.getContent();
        Resources resources = getResources();
        String okText = resources.getString(R.string.button_ok);
        String cancelText = resources.getString(R.string.button_cancel);
        // The buttons below are looked up in this dialog's own layout and wired before show.
        confirmDialog = DialogFactory.createConfirmDialog(getContext(), title, content, cancelText, okText);
        //确定按钮
        Button okButton = confirmDialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // Dismissed before the confirm request goes out, so the same dialog cannot send it
                // twice.
                getConfirmDialog(ReitsWithDrawals.this).dismiss();
                Observable.create(emitter -> requestConfirm(emitter))
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(new ResultConsumer() {
                            @Override
                            public void onResult(ResultMessage result) {
                                int eCode = result.getCode();
                                showTipsDialog(result.getCaption(), result.getContent());//弹窗
                                // The tip is shown for every reply, but only these two codes
                                // reload the list.
                                if (eCode == 3008 || eCode == 3009) {
                                    refreshList(ReitsWithDrawals.this);
                                }
                            }
                        });
            }

            private void requestConfirm(ObservableEmitter emitter) throws Exception {
                new ServerDataClient() {
                    @Override
                    public void request() {
                        // Sends an empty body on the confirm page, with no row position.
                        MiddlewareProxy.request(FRAME_ID_WITHDRAW, PAGE_ID_CONFIRM,
                                ReceiverInstanceRegistry.getInstanceId(this), "");
                    }

                    @Override
                    public void receive(ResponseData responseData) {
                        ReceiverInstanceRegistry.unregister(this);
                        emitter.onNext(responseData);
                        emitter.onComplete();
                    }
                }.request();
            }
        });
        //取消按钮
        Button cancelButton = confirmDialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(v -> dismissConfirmDialog(v));
        confirmDialog.show();
    }

    private void dismissConfirmDialog(View v) {
        confirmDialog.dismiss();
    }

    public static ConfirmDialog getConfirmDialog(ReitsWithDrawals ms) {
        return ms.confirmDialog;
    }

    private void refreshRequest() {
        // getRequestText asks for rows from 0 with a count of 20, so a refresh returns to the
        // first page.
        String text = getRequestText();
        MiddlewareProxy.request(requestFunctionId, requestParam, getInstanceId(), text);
    }

    public static void refreshList(ReitsWithDrawals ms) {
        ms.refreshRequest();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Null until a dialog has been built; dismissing keeps the dialog from staying open while
        // the page is in the background.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Set after super, so these replace the ids ReitsQueryPage derived from pageMode; paging
        // and refresh both go to the withdraw frame and page.
        requestFunctionId = FRAME_ID_WITHDRAW;
        requestParam = PAGE_ID_WITHDRAW;
    }

    public ReitsWithDrawals(Context context) {
        super(context);
    }
}
