/*
 * A list of repurchase products whose header row and click behaviour depend on a page type number.
 * The host fills the rows through setDataModel, and the inner adapter binds each PurchaseItem to
 * eight text cells. The host also registers StockSelectListener objects, which receive every
 * outcome. A click either notifies those listeners directly or opens a confirmation dialog built
 * from the clicked row, and a date picked through datetimeUpdated reopens that dialog with the
 * date appended. Replies to helpSendRequest arrive in receive and are passed to the same
 * listeners.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BridgeMessage;
import unnamed.ComponentCallback;
import unnamed.DialogFactory;
import unnamed.MessageReceiver;
import unnamed.PageComponent;
import unnamed.PurchaseItem;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;

public class RePurchaseList extends RelativeLayout implements AdapterView.OnItemClickListener, PageComponent, MessageReceiver, ComponentCallback {

    /**
     * Four dialog titles joined by semicolons. findViews splits them into dialogTitles: index 0
     * serves page type 2, index 1 the date-picked confirmation, index 2 page type 4 and index 3
     * page type 5.
     */
    private static final String DIALOG_CONFIRM_REPURCHASE = "提前购回确认;预约提前购回;预约撤消确认;停止续做确认";
    private static final String DIALOG_MESSAGE_REPURCHASE = "您是否确定提前购回该产品?";
    private static final String DIALOG_MESSAGE_CONFIRM = "您是否确认购回该产品?";
    private static final String DIALOG_MESSAGE_CANCEL_RESERVE = "您是否确认撤消预约购回该产品?";
    private static final String DIALOG_MESSAGE_STOP_OPERATION = "您是否确认终止该自动续约?";

    private LinearLayout headerLayout;
    private ListView listView;
    /**
     * Held by reference from setDataModel and null until then, in which case the adapter reports
     * zero rows.
     */
    private List<PurchaseItem> dataModel;
    private PurchaseAdapter adapter;
    private String dateTime;
    /**
     * Selects the click behaviour in onItemClick and is set by setPageType or setTableStyle; the
     * default 0 makes clicks do nothing.
     */
    private int pageType = 0;
    /**
     * Created on the first add and null before it; the notifying loops in receive and onItemClick
     * check for that.
     */
    private ArrayList<StockSelectListener> itemClickListeners;
    private boolean receiveSuccess;
    private String dialogMessage;
    private String tableStyleText;
    /**
     * Details of the last clicked row from buildDetailText; datetimeUpdated appends the chosen
     * date to it before showing the dialog again.
     */
    private String detailText;
    private String[] dialogTitles;

    /**
     * Callbacks for the host: notifySelectStock for page types 1 and 3, notifyDialogClick with
     * true for OK or false for cancel plus the row index, and requestHelp with each reply
     * received.
     */
    public interface StockSelectListener {
        public void notifySelectStock(int selectedIndex);

        public void requestHelp(ResponseData data);

        public void notifyDialogClick(boolean isOkClick, int selectedIndex);
    }

    @Override
    public void request() {
    }

    public void requestByRefresh() {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void receive(ResponseData data) {
        // Each registered listener gets the same response object; with no listeners the reply goes
        // nowhere.
        if (itemClickListeners != null && itemClickListeners.size() > 0) {
            for (StockSelectListener listener : itemClickListeners) {
                listener.requestHelp(data);
            }

        }
    }

    /**
     * Reads the enclosing view's dataModel on every call, so it follows whatever list reference is
     * current rather than a snapshot.
     */
    public class PurchaseAdapter extends BaseAdapter {

        private PurchaseAdapter() {
        }

        @Override
        public int getCount() {
            if (dataModel != null && dataModel.size() > 0) {
                return dataModel.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int position) {
            if (dataModel != null && dataModel.size() > 0) {
                // A position at or past the end of the list returns null instead of throwing.
                if (dataModel.size() > position) {
                    return dataModel.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (dataModel != null && dataModel.size() > 0) {
                if (dataModel.size() > position) {
                    // Reuses the recycled row view when the list offers one, so layout inflation
                    // happens only for fresh rows.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_repurchase_list_item, null);
                    }

                    PurchaseItem model = dataModel.get(position);
                    fillItemView(convertView, model);
                    return convertView;
                }
            }
            return null;
        }
    }

    public RePurchaseList(Context context) {
        super(context);
    }

    public RePurchaseList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurchaseList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setPageType(int type) {
        this.pageType = type;
    }

    @Override
    public void onFinishInflate() {
        // Child views are looked up here after inflation; setTableStyle dereferences headerLayout
        // and setDataModel needs listView, so both depend on this having run.
        findViews();
        super.onFinishInflate();
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.repurchaselist);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        String dialogTitle = DIALOG_CONFIRM_REPURCHASE;
        dialogTitles = dialogTitle.split(";");
    }

    public void setTableStyle(int style) {
        this.pageType = style;
        // style is one-based, so style 1 reads WEALTH_TABLE_HEADERS[0]; a value below 1 or past
        // the array's end throws. The chosen string holds one semicolon-separated header per
        // column.
        tableStyleText = AppConstants.WEALTH_TABLE_HEADERS[style - 1];
        String[] headers = tableStyleText.split(";");
        headerLayout.removeAllViews();
        for (int i = 0; i < headers.length; i++) {
            TextView textview = new TextView(getContext());
            textview.setText(headers[i]);
            // Zero width with weight 1 gives every header column an equal share of the row width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.gravity = Gravity.CENTER;
            textview.setLayoutParams(params);
            textview.setGravity(Gravity.CENTER);
            textview.setTextColor(getResources().getColor(R.color.black));
            headerLayout.addView(textview);
        }
    }

    public void setDataModel(List<PurchaseItem> datas) {
        dataModel = datas;
        // A fresh adapter is built on every call; if the list view is not inflated yet, neither
        // the adapter nor the click listener is attached.
        adapter = new PurchaseAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
    }

    public void notifyDataModel(int type) {
    }

    // 填充每条item的值
    private void fillItemView(View convertView, PurchaseItem model) {

        // Cells result0 to result7 receive the item's fields in column order, and only non-null,
        // non-empty values are written.
        TextView result_0 = (TextView) convertView.findViewById(R.id.result0);
        if (model.getProductCode() != null && !model.getProductCode().equals("")) {
            result_0.setText(model.getProductCode());
        }

        TextView result_1 = (TextView) convertView.findViewById(R.id.result1);
        if (model.getProductName() != null && !model.getProductName().equals("")) {
            result_1.setText(model.getProductName());
        }

        TextView result_2 = (TextView) convertView.findViewById(R.id.result2);
        if (model.getReserveDate() != null && !model.getReserveDate().equals("")) {
            result_2.setText(model.getReserveDate());
        }

        TextView result_3 = (TextView) convertView.findViewById(R.id.result3);
        if (model.getMaturityYield() != null && !model.getMaturityYield().equals("")) {
            result_3.setText(model.getMaturityYield());
        }

        TextView result_4 = (TextView) convertView.findViewById(R.id.result4);
        if (model.getValue4() != null && !model.getValue4().equals("")) {
            result_4.setText(model.getValue4());
        }

        TextView result_5 = (TextView) convertView.findViewById(R.id.result5);
        if (model.getEarlyYieldRate() != null && !model.getEarlyYieldRate().equals("")) {
            result_5.setText(model.getEarlyYieldRate());
        }

        TextView result_6 = (TextView) convertView.findViewById(R.id.result6);
        if (model.getRepurchaseAmount() != null && !model.getRepurchaseAmount().equals("")) {
            result_6.setText(model.getRepurchaseAmount());
        }

        TextView result_7 = (TextView) convertView.findViewById(R.id.result7);
        if (model.getValue7() != null && !model.getValue7().equals("")) {
            result_7.setText(model.getValue7());
        }

    }

    /**
     * Stores the date string that datetimeUpdated builds; getDateTime returns it, or null if none
     * was set.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        if (dateTime != null) {
            return dateTime;
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Built before the switch so that the dialog, and a later datetimeUpdated call, both use
        // the clicked row's details.
        detailText = buildDetailText(position);
        switch (pageType) {
            // Types 1 and 3 hand the click straight to the listeners without any dialog.
            case 1:
                if (itemClickListeners != null && itemClickListeners.size() > 0) {
                    for (StockSelectListener listener : itemClickListeners) {
                        listener.notifySelectStock(position);
                    }
                }
                break;
            case 3:
                if (itemClickListeners != null && itemClickListeners.size() > 0) {
                    for (StockSelectListener listener : itemClickListeners) {
                        listener.notifySelectStock(position);
                    }
                }
                break;
            // Types 2, 4 and 5 ask for confirmation first; listeners learn the answer through
            // notifyDialogClick with this position.
            case 2:
                dialogMessage = DIALOG_MESSAGE_REPURCHASE;
                showDialog(dialogTitles[0], detailText, getContext(), dialogMessage, position);
                break;
            case 4:
                dialogMessage = DIALOG_MESSAGE_CANCEL_RESERVE;
                showDialog(dialogTitles[2], detailText, getContext(), dialogMessage, position);
                break;
            case 5:
                dialogMessage = DIALOG_MESSAGE_STOP_OPERATION;
                showDialog(dialogTitles[3], detailText, getContext(), dialogMessage, position);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivity() {
    }

    public void addItemClickStockSelectListner(StockSelectListener listener) {
        if (itemClickListeners == null) {
            itemClickListeners = new ArrayList<RePurchaseList.StockSelectListener>();
        }
        itemClickListeners.add(listener);
    }

    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        if (itemClickListeners != null) {
            itemClickListeners.remove(listener);
        }
    }

    /**
     * Registers this view with ReceiverInstanceRegistry on each call; if the registry throws
     * QueueFullException, the stack trace is printed and -1 is returned.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void helpSendRequest(int functionid) {
        // Queues a request with no body, tagged with this view's freshly allocated instance id.
        MiddlewareProxy.addRequestToBuffer(2979, 2000, getInstanceId(), null);
    }

    /**
     * 弹出确认对话框，确定/取消点击时通知监听器
     *
     * @param position 选中的位置
     */
    public void showDialog(final String title, final String content, final Context context,
                           final String message, final int position) {
        // Posting to the view's message queue defers dialog creation until the current event
        // finishes and runs it on the UI thread.
        post(new Runnable() {
            public void run() {
                String okString = getResources().getString(R.string.button_ok);
                String cancelString = getResources().getString(R.string.button_cancel);
                // The cancel text is passed before the OK text; the two buttons are then found by
                // the ok_btn and cancel_btn ids inside the dialog's own layout.
                final Dialog dialog = DialogFactory.createDialog(getContext(), title, content, cancelString, okString);
                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners are told before the dialog closes, with true marking OK.
                        for (StockSelectListener listener : itemClickListeners) {
                            listener.notifyDialogClick(true, position);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel reports false with the same position, so listeners can tell the
                        // two choices apart.
                        for (StockSelectListener listener : itemClickListeners) {
                            listener.notifyDialogClick(false, position);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void datetimeUpdated(int year, int month, int day) {
        dialogMessage = DIALOG_MESSAGE_CONFIRM;
        String monthStr, dayStr;
        // The picker month is zero-based, so 1 is added and single digits get a leading zero:
        // month 8 becomes 9 and then "09", while month 11 becomes "12".
        int realMonth = month + 1;
        if (realMonth < 10) {
            monthStr = "0" + realMonth;
        } else {
            monthStr = realMonth + "";
        }
        dayStr = day + "";
        StringBuilder builder = new StringBuilder();
        // Year, month and day are joined with no separator into one string, which is both stored
        // as dateTime and shown in the dialog.
        builder.append(year).append(monthStr).append(dayStr);
        setDateTime(builder.toString());
        // Adds the chosen date as item 7 after the six lines that buildDetailText produced for the
        // last clicked row.
        detailText = detailText + "\n7.预约日期:  " + builder;
        // Uses title index 1 and reports position 0 to listeners, not the clicked row.
        showDialog(dialogTitles[1], detailText, getContext(), dialogMessage, 0);
    }

    public boolean isReceiveDataSuccess() {
        return receiveSuccess;
    }

    /**
     * Returns null when no data is set or when reading the row fails, for example on an
     * out-of-range position, because any exception is swallowed.
     */
    private String buildDetailText(int position) {
        String detailText = null;
        try {
            if(dataModel != null){
                PurchaseItem model = dataModel.get(position);
                // Six numbered lines, one per field; here the repurchase amount comes fourth,
                // unlike its column position in fillItemView.
                detailText = ("1.产品代码:  " + model.getProductCode() + "\n2.产品名称:  "
                        + model.getProductName() + "\n3.预约日期:  " + model.getReserveDate()
                        + "\n4.购回金额:  " + model.getRepurchaseAmount() + "\n5.到期年收益:  "
                        + model.getMaturityYield() + "\n6.提前终止年收益率:  " + model.getEarlyYieldRate());
            }
        } catch (Exception e) {

        }
        return detailText;
    }

}
