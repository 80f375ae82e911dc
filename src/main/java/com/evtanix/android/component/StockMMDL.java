/*
 * Shows two order queues side by side, each with a volume text, an average-per-trade text, a
 * Graduation and a Queue, filled from a table response and refreshed on a timer while the page is
 * active. request sends the first query through MiddlewareProxy.addRequestToBuffer and arms
 * RequestTask, which resends every REQUEST_TIMEOUT_MS until onBackground or onRequestRemove marks
 * the request idle and removes the callback. receive splits table rows into left and right by a
 * flag bit in the last column, pushes values to the Queue and Graduation views and posts a text
 * update. The state field and requestIdle decide when clear resets the values, and user-info
 * events recompute visibility from the viewer's permission.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Vector;

import unnamed.BridgeMessage;
import unnamed.UserInfoChangeListener;
import unnamed.PageComponent;
import unnamed.RemovableItemListener;
import unnamed.Refreshable;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.StockItem;
import unnamed.UserInfo;

public class StockMMDL
        extends RelativeLayout
        implements PageComponent, RemovableItemListener, Refreshable, UserInfoChangeListener {

    public static final int EX_MMDL_BIGCOUNT = 1;

    /**
     * Lifecycle values held in state; the literal 2, used in clear and onForeground, marks a
     * background view whose values are to be reset when it returns to the foreground.
     */
    private final static int STATE_INIT = 0x00;

    private final static int STATE_FOREGROUND = 0x01;

    private final static int STATE_BACKGROUND = 0x03;

    /**
     * Bit 0x1000 of a row's queue type picks the side: clear means the left queue and set means
     * the right; the mask and the flag are equal, so the test is just whether that bit is set.
     */
    private final static int MASK_QUEUE_TYPE = 0x1000;

    private final static int FLAG_RIGHT_QUEUE = 0x1000;

    /**
     * Delay in milliseconds before the first repeat and between repeats sent by RequestTask.
     */
    private final static int REQUEST_TIMEOUT_MS = 8000;

    /**
     * Column ids read from the response table, in this order; receive treats positions 2, 3 and 4
     * as total, count and big value and the last position as the queue type, so reordering this
     * array changes how every row is parsed.
     */
    private final static int[] COLUMN_INDEXES = new int[] {
            1,
            10,
            34103,
            34104,
            34105,
            34106
    };

    private int state;

    /**
     * True when no repeat is scheduled; request clears it, onBackground and onRequestRemove set
     * it, and RequestTask stops reposting itself once it is true.
     */
    private boolean requestIdle = true;

    /**
     * Set only by parseRuntimeParam; request sends nothing while it is null.
     */
    private StockItem stockInfo;

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the view.
     */
    private Handler handler;

    private RequestTask requestTask;

    private RefreshHandler refreshHandler;

    private View topDivider;

    private View bottomDivider;

    private TextView volumeLeft;

    private TextView averageLeft;

    private Graduation leftGraduation;

    private TextView volumeRight;

    private TextView averageRight;

    private Graduation rightGraduation;

    private Queue leftQueue;

    private Queue rightQueue;

    /**
     * Texts kept between responses and copied into the TextViews by updateTexts; resetValues sets
     * all four to "--".
     */
    private String volumeLeftText;

    private String averageLeftText;

    private String volumeRightText;

    private String averageRightText;

    public StockMMDL(Context context) {
        this(context, null);
    }

    public StockMMDL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockMMDL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler();
        refreshHandler = new RefreshHandler();
    }

    /**
     * In the foreground the values are reset at once; in the background only state becomes 2 so
     * that onForeground resets them later; in STATE_INIT nothing happens.
     */
    @Override
    public void clear() {
        if(state == STATE_FOREGROUND){
            resetValues();
        }
        else if(state == STATE_BACKGROUND){
            // values are reset on the next foreground
            state = 2;
        }

    }

    @Override
    public String getUserLicense() {
        return "StockMMDL";
    }

    @Override
    public void lock() {
    }

    @Override
    public int OnNotifyProcess(String sHostId) {
        return 0;
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onActivity() {
        clear();
    }

    /**
     * Stops the repeating request while hidden; a later request call has to arm it again.
     */
    @Override
    public void onBackground() {
        state = STATE_BACKGROUND;
        if(handler != null){
            handler.removeCallbacks(requestTask);
        }
        requestIdle = true;
    }

    /**
     * Applies a reset deferred by clear, then reapplies visibility, text colors and divider colors
     * so they follow the current permission and theme each time the view returns.
     */
    @Override
    public void onForeground() {
        if(state == 2){
            resetValues();
        }
        state = STATE_FOREGROUND;
        initChildrenVisible();
        updateTextColor();
        updateDividerColor();
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Undoes both registrations tied to this view: the ReceiverInstanceRegistry entry and the
     * user-info listener.
     */
    @Override
    public void onRemove() {
        ReceiverInstanceRegistry.unregister(this);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo != null){
            userInfo.removeListener(this);
        }
    }

    /**
     * Removes the buffered request for this frame and instance and stops the repeat timer.
     */
    @Override
    public void onRequestRemove() {
        MiddlewareProxy.removeRequestStruct(getFrameId(), 1276, getInstanceid());
        if(handler != null){
            handler.removeCallbacks(requestTask);
        }
        requestIdle = true;
    }

    /**
     * Only a StockItem payload replaces stockInfo; any other data, or a null message, keeps the
     * previous stock.
     */
    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        if(bridgeMessage != null){
            Object data = bridgeMessage.getData();
            if(data instanceof StockItem){
                stockInfo = (StockItem) data;
            }
        }
    }

    /**
     * Responses other than a StuffTableStruct with at least one row are ignored, leaving the
     * current display unchanged.
     */
    @Override
    public void receive(ResponseData responseData) {
        if(responseData != null && responseData instanceof StuffTableStruct){
            StuffTableStruct table = (StuffTableStruct) responseData;
            int row = table.getRow();
            if(row > 0){
                // Copies the table column by column into row-major arrays; a column whose data or
                // colors are null or empty leaves its cells null, which later makes the number
                // parsing for those rows fail.
                int column = COLUMN_INDEXES.length;
                String[][] data = new String[row][column];
                int[][] color = new int[row][column];
                for(int i = 0; i < column; i++){
                    String[] subData = table.getData(COLUMN_INDEXES[i]);
                    int[] clr = table.getDataColor(COLUMN_INDEXES[i]);
                    if(subData != null && subData.length > 0 && clr != null && clr.length > 0){
                        for(int j = 0; j < row; j++){
                            data[j][i] = subData[j];
                            color[j][i] = clr[j];
                        }
                    }
                }
                Vector<String[]> leftVector = new Vector<String[]>();
                Vector<String[]> rightVector = new Vector<String[]>();
                int leftBigCount = 0;
                int rightBigCount = 0;
                for(int i = 0; i < data.length; i++){
                    // An unparsable queue type stays -1, whose bits include 0x1000, so such a row
                    // takes the right-hand branch. A parsed type of 0x1001 has the side bit set
                    // and low two bits equal to 1, so the row goes right and is flagged; a type of
                    // 2 goes left unflagged.
                    int queueType = -1;
                    try{
                        queueType = Integer.parseInt(data[i][column - 1]);
                    }catch(Exception e){
                    }
                    int queueSide = queueType & MASK_QUEUE_TYPE;
                    if(queueSide == 0){
                        // The volume text is set before the try, so it changes even when the
                        // numbers below fail to parse and the row is dropped; with several rows on
                        // one side, the last row's volume, total and average win.
                        volumeLeftText = data[i][2] + "手";
                        try{
                            // Each queue entry is {big value, flag}, with flag "1" only when the
                            // low two bits of the type equal 1; only those rows add their big
                            // value to the side's big count.
                            String[] leftData = new String[2];
                            leftData[0] = data[i][4];
                            leftData[1] = "0";
                            int total = Integer.parseInt(data[i][2]);
                            leftGraduation.setTotal(total);
                            int count = Integer.parseInt(data[i][3]);
                            int big = Integer.parseInt(data[i][4]);
                            if((queueType & 0x03) == 1){
                                leftBigCount = leftBigCount + big;
                                leftData[1] = "1";
                            }
                            leftVector.add(leftData);
                            // The average uses float division, e.g. 25 / 10 shows "2.5手/笔";
                            // count 0 leaves the old average.
                            averageLeftText = count == 0 ? averageLeftText : (float) total / count + "手/笔";
                        }catch(Exception e){
                        }
                    }
                    else if(queueSide == FLAG_RIGHT_QUEUE){
                        // Same handling as the left side, applied to the right-hand texts,
                        // Graduation and vector.
                        volumeRightText = data[i][2] + "手";
                        try{
                            String[] rightData = new String[2];
                            rightData[0] = data[i][4];
                            rightData[1] = "0";
                            int total = Integer.parseInt(data[i][2]);
                            rightGraduation.setTotal(total);
                            int count = Integer.parseInt(data[i][3]);
                            int big = Integer.parseInt(data[i][4]);
                            if((queueType & 0x03) == 1){
                                rightBigCount = rightBigCount + big;
                                rightData[1] = "1";
                            }
                            rightVector.add(rightData);
                            averageRightText = count == 0 ? averageRightText : (float) total / count + "手/笔";
                        }catch(Exception e){
                        }
                    }
                }
                // Queues and big counts are pushed even when no row landed on a side, so an empty
                // vector and a count of 0 replace older values.
                leftQueue.setValues(leftVector);
                rightQueue.setValues(rightVector);
                leftGraduation.setBigCount(leftBigCount);
                rightGraduation.setBigCount(rightBigCount);
                // View.post runs the text update on the UI thread, whichever thread delivered the
                // response.
                post(new Runnable() {

                    public void run() {
                        updateTexts();
                    }
                });
            }
        }
    }

    /**
     * Sends nothing without a stock, with an empty code or while not visible; otherwise it buffers
     * a query whose body is a CRLF followed by stockcode=<code>, e.g. "\r\nstockcode=X1" for code
     * X1, and replaces any pending RequestTask with one due in 8000 ms.
     */
    @Override
    public void request() {
        if(stockInfo == null || getVisibility() != VISIBLE){
            return;
        }
        String stockCode = stockInfo.code;
        if(stockCode == null || "".equals(stockCode)){
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("\r\n");
        buffer.append("stockcode=").append(stockCode);
        MiddlewareProxy.addRequestToBuffer(getFrameId(), 1276, getInstanceid(), buffer.toString());
        if(handler != null){
            handler.removeCallbacks(requestTask);
        }
        handler.postDelayed(requestTask, REQUEST_TIMEOUT_MS);
        requestIdle = false;
    }

    @Override
    public void onSidChanged(String sid, String username) {
        // Goes through refreshHandler, so the listener and visibility update runs on the handler's
        // thread rather than the caller's.
        refreshHandler.sendEmptyMessage(1);
    }

    @Override
    public void onNameChanged(String sid, String username) {
        refreshHandler.sendEmptyMessage(1);
    }

    /**
     * Uses the current page id when the UI manager and its current page exist, else the fixed
     * default 2205.
     */
    private int getFrameId() {
        int frameId = 2205;
        if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getCurrentPage() != null) {
            frameId = MiddlewareProxy.getUiManager().getCurrentPage().getId();
        }
        return frameId;
    }

    /**
     * Registers this view with ReceiverInstanceRegistry and returns the id it is given, or -1 when
     * the registry reports its queue full.
     */
    private int getInstanceid() {
        int instance = -1;
        try{
            instance = ReceiverInstanceRegistry.register(this);
        }catch(QueueFullException e){
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Registers the user listener and sets visibility before the children are looked up, and
     * creates requestTask here, after which request and the lifecycle callbacks can schedule or
     * cancel it.
     */
    @Override
    public void onFinishInflate() {
        registerUserListener();
        topDivider = findViewById(com.evtanix.ums.R.id.top);
        bottomDivider = findViewById(R.id.divider_01);
        volumeLeft = (TextView) findViewById(R.id.volumn_left);
        averageLeft = (TextView) findViewById(R.id.average_left);
        leftGraduation = (Graduation) findViewById(R.id.gra_left);
        volumeRight = (TextView) findViewById(R.id.volumn_right);
        averageRight = (TextView) findViewById(R.id.average_right);
        rightGraduation = (Graduation) findViewById(R.id.gra_right);
        leftQueue = (Queue) findViewById(R.id.left_queue);
        rightQueue = (Queue) findViewById(R.id.right_queue);
        requestTask = new RequestTask();
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        requestLayout();
        postInvalidate();
    }

    private void registerUserListener() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo != null){
            userInfo.addListener(this);
        }
        initChildrenVisible();
    }

    /**
     * Hides the view with GONE when the permission check fails; since request skips views that are
     * not visible, a hidden view also sends no queries.
     */
    public void initChildrenVisible() {
        if(hasViewPermission()){
            setVisibility(View.VISIBLE);
        }
        else{
            setVisibility(View.GONE);
        }
    }

    /**
     * Needs a UserInfo that is not a guest and a passing permission check for id 12; a missing
     * UserInfo counts as no permission.
     */
    private boolean hasViewPermission() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null && !userInfo.isGuest() && HexinUtils.hasPermission(12);
    }

    /**
     * Clears both queues and graduations and sets all four texts to "--", but writes the texts to
     * the screen only while a request is active; when idle the TextViews keep their old text until
     * updateTexts next runs.
     */
    private void resetValues() {
        leftQueue.setValues(null);
        rightQueue.setValues(null);
        volumeLeftText = "--";
        averageLeftText = "--";
        volumeRightText = "--";
        averageRightText = "--";
        leftGraduation.setBigCount(0);
        leftGraduation.setTotal(0);
        rightGraduation.setBigCount(0);
        rightGraduation.setTotal(0);
        if(!requestIdle){
            updateTexts();
        }
    }

    /**
     * Copies the four cached strings into their TextViews, skipping any view the layout does not
     * provide.
     */
    private void updateTexts() {
        requestLayout();
        if(volumeLeft != null){
            volumeLeft.setText(volumeLeftText);
        }
        if(averageLeft != null){
            averageLeft.setText(averageLeftText);
        }
        if(volumeRight != null){
            volumeRight.setText(volumeRightText);
        }
        if(averageRight != null){
            averageRight.setText(averageRightText);
        }
    }

    private void updateDividerColor(){
        int color = ThemeManager.getColor(getContext(),R.color.wd_divider);
        if(topDivider != null){
            topDivider.setBackgroundColor(color);
        }
        if(bottomDivider != null){
            bottomDivider.setBackgroundColor(color);
        }
    }

    private void updateTextColor(){
        int textColor = ThemeManager.getColor(getContext(),R.color.text_dark_color);
        if(volumeLeft != null){
            volumeLeft.setTextColor(textColor);
        }
        if(averageLeft != null){
            averageLeft.setTextColor(textColor);
        }
        if(volumeRight != null){
            volumeRight.setTextColor(textColor);
        }
        if(averageRight != null){
            averageRight.setTextColor(textColor);
        }
    }

    /**
     * Each run, unless requestIdle is set, sends the query straight through
     * MiddlewareProxy.request and reposts itself, so one request call keeps updates coming until
     * onBackground or onRequestRemove stops it. It reposts even when stockInfo is null or has an
     * empty code, so the timer keeps ticking without sending.
     */
    public class RequestTask implements Runnable {

        private RequestTask() {
        }

        @Override
        public void run() {
            if(requestIdle){
                return;
            }
            if(stockInfo != null){
                String stockCode = stockInfo.code;
                if(stockCode != null && !"".equals(stockCode)){
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("\r\n");
                    buffer.append("stockcode=").append(stockCode);
                    MiddlewareProxy.request(getFrameId(), 1276, getInstanceid(), buffer.toString(), true, false);
                }
            }
            handler.postDelayed(requestTask, REQUEST_TIMEOUT_MS);
        }
    }

    /**
     * Message 1, sent on session or name changes, re-registers the user listener and recomputes
     * visibility; other message codes are ignored.
     */
    public class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1: {
                    registerUserListener();
                    break;
                }
            }
        }
    }
}
