/*
 * Shows, as a page, a list of funding accounts with their amounts, adds a summary row, and lets
 * the user send one request that moves the funds, with an optional password. request() gets a
 * receiver id and sends the list query; receive() gets the table back and posts the new rows to
 * the UI thread, where the adapter draws them. A tap on the button or the keyboard's action key
 * checks the password and the rows, then sends the collect request. Result messages go through the
 * Handler to dispatchNotice(), which may ask the user to confirm, refresh the list or show an
 * alert. onRemove() releases the id and drops the shared state.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

import unnamed.ResponseData;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.HexinKeyboard;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ServerDataClient;
import unnamed.AmLog;

/**
 * 集中申购转资金归集
 */
public class DYHBuyCapitalCollection extends RelativeLayout implements PageComponent, View.OnClickListener, ServerDataClient, BaseComponentContainer
{

    /**
     * Passes result messages from receive() to dispatchNotice(). It is built in onFinishInflate()
     * with the no-argument constructor, so it runs messages on the looper of the thread that
     * inflated the view.
     */
    public class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_NOTICE:
                    dispatchNotice((ResultMessage) msg.obj);
                    break;
            }
        }
    }

    /**
     * 适配器
     */
    public class ResultAdapter extends BaseAdapter
    {
        /**
         * Colours are read once, when the adapter is built, so a theme change needs a new adapter.
         */
        private int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        private int itemBgColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);

        public ResultAdapter()
        {
        }

        /**
         * No rows yet (before the first reply or after onRemove) gives an empty list instead of a
         * NullPointerException.
         */
        public int getCount()
        {
            if (rows == null)
            {
                return 0;
            }

            return rows.length;
        }

        /**
         * The list shows rows only, so item lookups return placeholders.
         */
        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        private void setTextSafe(final TextView textView, final String text)
        {
            if (textView != null)
            {
                textView.setText(text);
            }
        }

        /**
         * Each item shows the first two columns of a row; the third column is kept in rows but
         * never shown.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // Reuses the recycled view when there is one; colours and texts are set again on every
            // call, so stale values never carry over.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_dyh_two_item, null);
            }
            convertView.setBackgroundColor(itemBgColor);

            TextView result0 = (TextView) convertView.findViewById(R.id.result0);
            result0.setTextColor(textColor);

            setTextSafe(result0, rows[position][0]);

            TextView result1 = (TextView) convertView.findViewById(R.id.result1);
            result1.setTextColor(textColor);
            setTextSafe(result1, rows[position][1]);
            // The position goes into the list_description format, so each item gets its own
            // accessibility label.
            convertView.setContentDescription(String.format(getContext().getString(
                    R.string.list_description), position));
            return convertView;
        }
    }

    /**
     * The order sets the column index in rows: index 0 is the account text, index 1 is the amount
     * (the id 2116 column, which is summed), index 2 is stored only.
     */
    private static final int[] columnIds = { 2908, 2116, 2172 };

    /**
     * 结果提示消息
     */
    private static final int MSG_NOTICE = 1;

    /**
     * 账户列表
     */
    private ListView accountList;

    /**
     * 归集按钮
     */
    private Button collectButton;

    private ResultAdapter resultAdapter;

    private MessageHandler messageHandler;

    /**
     * Table shown by the adapter: one entry per account plus a final summary row. It is replaced
     * only on the UI thread, in receive()'s posted Runnable.
     */
    private String[][] rows;

    /**
     * 请求实例id
     */
    private int instanceId = -1;

    /**
     * Created only when the password row is shown, so any use of it must check for null.
     */
    private HexinKeyboard keyboardManager;

    private RelativeLayout pwdLayout = null;

    private EditText pwdEdit = null;

    private TextView refreshView = null;

    public DYHBuyCapitalCollection(Context context)
    {
        super(context);
    }

    public DYHBuyCapitalCollection(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Sends the list query. The reply comes to receive() under the id that getInstanceid()
     * allocates.
     */
    @Override
    public void request()
    {
        MiddlewareProxy.addRequestToBuffer(2905, 20010, getInstanceid(), "");
    }

    /**
     * Allocates a new id on each call and saves it in instanceId, which the collect, refresh and
     * confirm requests then reuse. If the queue is full, the previous value stays, which is -1
     * before the first success.
     */
    public int getInstanceid()
    {
        try
        {
            instanceId = ReceiverInstanceRegistry.allocateInstanceId(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }

        return instanceId;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        collectButton = (Button) findViewById(R.id.yjgj);
        collectButton.setOnClickListener(this);
        accountList = (ListView) findViewById(R.id.accountlist);
        messageHandler = new MessageHandler();
        resultAdapter = new ResultAdapter();
        accountList.setAdapter(resultAdapter);
        pwdEdit = (EditText) findViewById(R.id.zjmm_et);
        pwdLayout = (RelativeLayout) findViewById(R.id.zjmm);
        // A function value of 0 hides the password row; then onCollectClick() skips the
        // empty-password check and sends the empty text of the hidden field.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("zijin_inputation_need_pass", 0) == 0) {
            pwdLayout.setVisibility(View.GONE);
        } else {
            pwdLayout.setVisibility(View.VISIBLE);
            pwdEdit.setImeActionLabel("归集", EditorInfo.IME_ACTION_DONE);
            // The custom keyboard is set up only in this branch, after pwdEdit has been found.
            initKeyboard();
        }
        applyTheme();
    }

    private void releaseKeyboard() 
    {
        if (keyboardManager != null) 
        {
            keyboardManager.hideKeyboard();
        }
    }
    
    private void initKeyboard() 
    {
        keyboardManager = new HexinKeyboard(getContext());
        // Ties the keyboard to the password field. The 7 is passed through as is.
        HexinKeyboard.FocusWatcher watcher = new HexinKeyboard.FocusWatcher(pwdEdit, 7);
        keyboardManager.registerFocusWatcher(watcher);
        // Routes the keyboard's action key to handleOnImeActionEvent(), so "done" on the password
        // field acts like the collect button.
        HexinKeyboard.ClickCallback clickCallback = new HexinKeyboard.ClickCallback() {
            @Override
            public void onImeAction(int iImeType, View v) {
                handleOnImeActionEvent(iImeType, v);
            }
        };
        keyboardManager.setClickCallback(clickCallback);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(keyboardManager);
    }
    
    private void applyTheme() 
    {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);
        int titleTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int HotIndicatorColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int btnBgBgid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);
        Drawable drawable = new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        accountList.setDivider(drawable);
        accountList.setDividerHeight(1);
        pwdEdit.setTextColor(titleTextColor);
        pwdEdit.setHintTextColor(HotIndicatorColor);
        collectButton.setBackgroundResource(btnBgBgid);
        
        TextView des = (TextView) findViewById(com.evtanix.plat.android.R.id.introduce);
        des.setTextColor(titleTextColor);
        TextView coll = (TextView) findViewById(com.evtanix.plat.android.R.id.zjmm_tv);
        coll.setTextColor(titleTextColor);
        TextView zjzh = (TextView) findViewById(com.evtanix.plat.android.R.id.zjzh);
        zjzh.setTextColor(titleTextColor);
        TextView kyje = (TextView) findViewById(com.evtanix.plat.android.R.id.kyje);
        kyje.setTextColor(titleTextColor);
    }
    
    /**
     * Only an action from the password field starts collection; the action id is not checked.
     */
    public void handleOnImeActionEvent(int iActionId, View v) {
        if (v == pwdEdit) {
            onCollectClick();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == collectButton)
        {
            onCollectClick();
        }
    }

    /**
     * Three results: an empty visible password gives an alert, collectable rows send the request,
     * anything else gives the "no funds to move" alert.
     */
    private void onCollectClick()
    {
        // The password check applies only while the row is visible. A hidden row falls through to
        // the rows check.
        if (pwdEdit != null && pwdLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(pwdEdit.getText().toString())) {
            showAlert(null, getResources().getText(R.string.dyh_mrzjgj_mmalert).toString());
        } else if (isCanCollection()){
            // 请求归集
            releaseKeyboard();
            // The password text goes under field 36664, and the request uses the current
            // instanceId. The reply comes back through receive() as a ResultMessage.
            TradeRequestParams pb = TradeRequestBuilder.newParams();
            int id=36664;
            pb.put(id, pwdEdit.getText().toString());
            MiddlewareProxy.request(2905, 20011, instanceId, pb.build());
        } else {
            showAlert(null, "没有可转资金!");
        }
    }

    /**
     * A null or empty title falls back to the default notice string. An empty message shows
     * nothing at all.
     */
    private void showAlert(String title, String message)
    {
        if (TextUtils.isEmpty(title))
        {
            title = getResources().getString(R.string.revise_notice);
        }
        if (!TextUtils.isEmpty(message))
        {
            final Dialog alert = DialogFactory.createOneButtonDialog(getContext(),
                    title, message, getResources().getString(R.string.button_ok));
            alert.findViewById(R.id.ok_btn)
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            alert.dismiss();
                            // Closing any alert, including a success alert, clears the password,
                            // so the next collect needs it typed again.
                            pwdEdit.setText("");
                        }
                    });
            alert.show();
        }
    }

    @Override
    public int OnNotifyProcess(String notifyId)
    {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message)
    {

    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct titleStruct = new TitleStruct();
        // The title's refresh button re-sends the list query under the current instanceId, without
        // allocating a new one as request() does.
        refreshView = (TextView) ViewFactory.createMiddleTitle(getContext(), "刷新");
        refreshView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2905, 20010, instanceId, "");
            }
        });
        titleStruct.setRightView(refreshView);
        String titleString = getContext().getResources().getString(R.string.dyh_mrzjgj_title);
        titleStruct.setTitle(titleString);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onPageFinishInflate()
    {

    }

    /**
     * An id is released only if one was allocated. Nulling the adapter makes any Runnable already
     * posted by receive() return at once, and nulling rows empties the list.
     */
    @Override
    public void onRemove()
    {
        if (instanceId != -1)
        {
            ReceiverInstanceRegistry.releaseInstanceId(instanceId);
        }
        if (resultAdapter != null)
        {
            resultAdapter = null;
        }

        messageHandler = null;

        rows = null;
    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onBackground()
    {
        releaseKeyboard();
    }

    @Override
    public void onForeground()
    {
    }

    @Override
    public void onComponentContainerBackground()
    {
    }

    @Override
    public void onComponentContainerForeground()
    {

    }

    @Override
    public void onComponentContainerRemove()
    {

    }

    /**
     * A table reply becomes new rows; a ResultMessage goes to the Handler to be shown on the UI
     * thread.
     */
    @Override
    public void receive(ResponseData data)
    {
        if (data instanceof StuffTableStruct)
        {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
            // 行数
            int row = stuffTableStruct.getRow();
            // 列数
            int columnLength = columnIds.length;
            // One extra row holds the summary. With 2 accounts the array is 3 by 3 and the summary
            // sits at index 2.
            final String[][] rows = new String[row + 1][columnLength];
            double sum = 0d;
            for (int i = 0; i < columnLength; i++)
            {

                if (i < columnIds.length)
                {
                    int columnId = columnIds[i];
                    // A column the reply lacks is skipped, so its cells stay null; the adapter
                    // then sets null text, and isCanCollection() ignores rows with a null column 0
                    // or 1.
                    String[] rowDatas = stuffTableStruct.getData(columnId);
                    if (rowDatas == null)
                    {
                        continue;
                    }
                    for (int rowid = 0; rowid < row; rowid++)
                    {
                        rows[rowid][i] = rowDatas[rowid];
                        // Only non-empty cells of the amount column are added. Cells "100.5", ""
                        // and "20" give 120.5.
                        if (columnId == 2116 && rowDatas[rowid] != null
                                && !"".equals(rowDatas[rowid]))
                        {
                            sum += Double.valueOf(rowDatas[rowid]);
                        }
                    }
                }
            }

            // The total is formatted with the pattern 0.000 into column 1 of the summary row; the
            // other two columns get the summary label and an empty string.
            DecimalFormat nf = new com.evtanix.util.DecimalFormat("0.000");

            rows[row][0] = "汇总";
            rows[row][1] = nf.format(sum);
            rows[row][2] = "";
            // The rows are built off the UI thread, then swapped in here in one step, so the
            // adapter never sees a half-filled table.
            post(new Runnable() {
                
                @Override
                public void run() {
                    // The page was removed (onRemove nulled the adapter), so the reply is dropped.
                    if (resultAdapter == null) {
                        return;
                    }
                    DYHBuyCapitalCollection.this.rows = rows;
                    collectButton.setVisibility(View.VISIBLE);
                    resultAdapter.notifyDataSetChanged();
                }
            });
            
        }
        else if (data instanceof ResultMessage)
        {
            ResultMessage resultMessage = (ResultMessage) data;
            // The Handler moves the result to the thread that owns the views before any dialog is
            // built.
            final Message msg = new Message();
            resultMessage.getId();
            msg.what = MSG_NOTICE;
            msg.obj = resultMessage;
            messageHandler.sendMessage(msg);
        }

    }

    /**
     * True when any account row (the summary row is skipped) has a non-empty account without "*"
     * and an amount above zero.
     */
    public boolean isCanCollection() {
        if (rows == null) {
            return false;
        }
        int collectLength = rows.length;
        // Fewer than three rows in all, meaning at most one account row plus the summary, always
        // gives false.
        if (collectLength <= 2) {
            return false;
        }
        // 最后一行为汇总行，不参与判断
        for (int i = 0; i < collectLength - 1; i++) {
            double money = -1;
            // Rows with a null or empty account, a "*" in the account, or an empty amount are
            // skipped without parsing.
            if (null != rows[i][0]
                    && !"".equals(rows[i][0])
                    && (rows[i][0]).indexOf("*")==-1
                    && null != rows[i][1]
                            && !"".equals(rows[i][1])) {
                try {
                    money = Double
                            .parseDouble(rows[i][1]);
                } catch (Exception e) {
                    // Text that does not parse leaves money at -1, so that row never counts. For
                    // example "abc" fails, "0" parses but is not above 0, and "5.2" returns true.
                    AmLog.d("DYHBuyCapitalCollection", "money formate error");
                }
                if (money > 0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Nothing is shown if the message or its text is null. A null caption falls back to the prompt
     * label.
     */
    private void dispatchNotice(ResultMessage data)
    {
        if (data == null)
        {
            return;
        }
        final String caption = data.getCaption();

        String msg = data.getMessage();
        if (msg == null)
        {
            return;
        }
        final String cap = caption == null ? "提示" : caption;

        int code = data.getId();

        // Code 3045 asks the user to confirm; OK sends the follow-up request 20012 under the same
        // instanceId, Cancel only closes the dialog. This dialog uses the default notice title,
        // not the caption.
        if (code == 3045)
        {
            final Dialog alert = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.revise_notice),
                    msg, getResources()
                            .getString(R.string.button_cancel), getResources()
                            .getString(R.string.button_ok));
            alert.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(2905, 20012, instanceId, "");
                    alert.dismiss();
                }
            });
            alert.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
            alert.show();
        }
        else if (code == 3004)
        {
            // Code 3004 re-sends the list query before the alert, so the amounts refresh after the
            // result; any other code only shows the alert.
            MiddlewareProxy.request(2905, 20010, instanceId, "");
            showAlert(cap, msg);
        }
        else
        {
            showAlert(cap, msg);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }
}
