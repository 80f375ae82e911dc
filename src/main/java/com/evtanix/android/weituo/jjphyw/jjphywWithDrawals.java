/*
 * Shows the orders that can still be withdrawn and handles the replies to withdraw requests. The
 * list is loaded from QUERY_PAGE_ID of frame 3129, which onFinishInflate sets as the inherited
 * request target. Tapping a row sends its index to ORDER_PAGE_ID, and the server's tip messages
 * arrive through handleTipsMessage. Code 3000 jumps to frame 2602, codes 3008 and 3009 show a
 * message dialog, and code 3024 shows a confirm dialog whose OK sends the cancel-all request.
 * After the OK on a 3008 dialog, the list is either queried again or cleared locally. Public
 * static helpers give outside code access to the adapter, the dialog and the refresh methods.
 */
package com.evtanix.android.weituo.jjphyw;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.ResultMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * 委托撤单页面
 */
public class jjphywWithDrawals extends WeiTuoQueryComponentBase {

  public static final String TAG = "JjphywWithDrawals";

  /**
   * The single %s is always filled with 1; the start row and row count are both sent as 0.
   */
  private static String requestFormat = "ctrlcount=3\nctrlid_0=34073\nctrlvalue_0=%s\nctrlid_1=36694\nctrlvalue_1=0\nctrlid_2=36695\nctrlvalue_2=0";

  /**
   * Kept in a field so the button listeners and onBackground can dismiss the dialog currently
   * shown.
   */
  private Dialog confirmDialog;

  private static final int WITHDRAW_FRAME_ID = 3129;

  private static final int QUERY_PAGE_ID = 21976;

  private static final int ORDER_PAGE_ID = 21803;

  private static final int CANCEL_ALL_PAGE_ID = 21804;

  /**
   * 清空委托列表
   */
  private void refreshTable() {
    // Empties the adapter's model and notifies it, so the list redraws empty without a server
    // request.
    simpleListAdapter.clearModel();
    simpleListAdapter.notifyDataSetChanged();
  }

  private void refreshRequest() {
    // Sends the same text that getRequestText returns.
    String reqText = String.format(requestFormat, 1);
    MiddlewareProxy.request(WITHDRAW_FRAME_ID, QUERY_PAGE_ID,
        getInstanceId(), reqText);
  }

  public void sendRowSelection(int row) {
    MiddlewareProxy.request(WITHDRAW_FRAME_ID, ORDER_PAGE_ID,
        getInstanceId(), "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nindex=" + row
            + "\r\n");
  }

  private void sendCancelAll() {
    // Cancel-all is sent with an empty request body.
    MiddlewareProxy.request(WITHDRAW_FRAME_ID, CANCEL_ALL_PAGE_ID,
        getInstanceId(), "");
  }

  /**
   * 显示确认对话框
   */
  private void showConfirmDialog(final ResultMessage h) {
    post(new Runnable() {
      @Override
      public void run() {
        // No dialog is shown if the message or its content is null.
        if (h == null) {
          return;
        }
        String cnt = h.getContent();
        if (cnt == null) {
          return;
        }
        String sure = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        // The cancel label is passed before the OK label; the button with ok_btn is the one that
        // sends cancel-all.
        confirmDialog = DialogFactory.createConfirmDialog(getContext(), h
            .getCaption(), cnt, cancel, sure);
        if (confirmDialog != null) {
          Button btn2 = (Button) confirmDialog
              .findViewById(R.id.ok_btn);
          btn2.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // The request is sent before the dialog is dismissed.
              sendCancelAll();

              if (confirmDialog != null) {
                confirmDialog.dismiss();
              }

            }
          });

          Button btn1 = (Button) confirmDialog
              .findViewById(R.id.cancel_btn);
          btn1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (confirmDialog != null) {
                confirmDialog.dismiss();
              }
            }
          });
          confirmDialog.show();
        }
      }
    });
  }

  /**
   * 显示提示对话框
   * 
   */
  private void showMessageDialog(final String title, final String text, final int messageType) {
    post(new Runnable() {
      @Override
      public void run() {
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, text, "确定");
        View btn = dialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new android.view.View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (dialog != null) {
              // Only code 3008 refreshes, and only while the adapter exists. With more than one
              // row the list is queried again; with one row or none it is just cleared. For
              // example, a count of 1 clears the table without any request. Code 3009 only
              // dismisses the dialog.
              if (3008 == messageType && getTableData(jjphywWithDrawals.this) != null) {
                if (getTableAdapter(jjphywWithDrawals.this).getCount() > 1) {
                  refreshAfterClick(jjphywWithDrawals.this);
                }
                else {
                  refreshTableData(jjphywWithDrawals.this);
                }
              }
              dialog.dismiss();
            }
          }
        });
        dialog.show();
      }
    });
  }

  public jjphywWithDrawals(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public jjphywWithDrawals(Context context) {
    super(context);
  }

  @Override
  public void init(Context context, AttributeSet attr) {
  }

  @Override
  public String getNoDataTipStr() {
    return getResources().getString(R.string.weituo_no_chedan_data);
  }

  @Override
  public String getRequestText() {
    return String.format(requestFormat, 1);
  }

  @Override
  public TitleStruct getTitleStruct() {
    TitleStruct tstruct = new TitleStruct();
    // Refresh button that queries the list again; if the factory returns null, the title gets a
    // null right view.
    View actionButton = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
    if (actionButton != null) {
      actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          refreshAfterClick(jjphywWithDrawals.this);
        }
      });
    }
    tstruct.setRightView(actionButton);
    return tstruct;
  }

  @Override
  public void onBackground() {
    // Closes an open confirm dialog when the page goes to the background.
    if (confirmDialog != null && confirmDialog.isShowing()) {
      confirmDialog.dismiss();
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // Points the inherited request fields at the withdraw frame and the list query page.
    requestFunctionId = WITHDRAW_FRAME_ID;
    requestParam = QUERY_PAGE_ID;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    sendRowSelection(position);
  }

  @Override
  public void handleTipsMessage(ResultMessage msg) {
    int msgCode = msg.getId();
    switch (msgCode) {
      case 3000:
        // Jumps to frame 2602 without adding it to the back stack.
        GotoFrameAction action = new GotoFrameAction(0, 2602);
        action.setAddToStack(false);
        MiddlewareProxy.executorAction(action);
        break;
      case 3008:
      case 3009:
        showMessageDialog(msg.getCaption(), msg.getContent(), msgCode);
        break;
      case 3024:
        showConfirmDialog(msg);
        break;
      default:
        break;
    }

  }

  /**
   * getTableData and getTableAdapter both return the same adapter field.
   */
  public static ColumnDragableTable.SimpleListAdapter getTableData(jjphywWithDrawals request) {
    return request.simpleListAdapter;
  }

  public static ColumnDragableTable.SimpleListAdapter getTableAdapter(jjphywWithDrawals request) {
    return request.simpleListAdapter;
  }

  public static void refreshAfterClick(jjphywWithDrawals request) {
    request.refreshRequest();
  }

  public static void refreshTableData(jjphywWithDrawals request) {
    request.refreshTable();
  }

  public static Dialog getConfirmDialog(jjphywWithDrawals request) {
    return request.confirmDialog;
  }

  public static Dialog setConfirmDialog(jjphywWithDrawals request, Dialog confirmDialog2) {
    // Replaces the stored dialog and returns the dialog that was passed in.
    request.confirmDialog = confirmDialog2;
    return confirmDialog2;
  }

  public static void sendCancelAllFromDialog(jjphywWithDrawals request) {
    request.sendCancelAll();
  }
}
