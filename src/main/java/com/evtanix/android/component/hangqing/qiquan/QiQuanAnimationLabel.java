/*
 * Shows one stock from a list in a title label and lets two arrow buttons cycle through the list.
 * Codes, names and market ids are kept as three parallel DataSeries indexed by currentIndex.
 * initStockListInfo loads them, insert replaces them with a single entry, and getCurrentStruct
 * packs them back into a LandCurveData. An arrow click moves the index with wrap-around, redraws
 * the title, logs the direction and asks the middleware to jump to a frame for the newly selected
 * stock. Text changes are posted to run on the UI thread rather than applied during the caller's
 * call.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionRequest2;
import unnamed.DataSeries;
import unnamed.GotoFrameAction;
import unnamed.LandCurveData;
import unnamed.StatisticsUtil;
import unnamed.StockItem;
import unnamed.SubStateMessage;
import unnamed.TableRow2;

public class QiQuanAnimationLabel extends LinearLayout implements OnClickListener {
    private static final int INVALID_INDEX = -1;

    private LinearLayout leftButton;
    private LinearLayout rightButton;
    private LinearLayout viewFlipper;
    private DataSeries stockNames;
    private DataSeries stockCodes;
    private DataSeries marketIds;
    private int currentIndex;
    private int requestId = 4002;

    public QiQuanAnimationLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiQuanAnimationLabel(Context context) {
        super(context);
    }

    /**
     * The arrows are shown only when more than one code is held; with zero or one code they are
     * hidden.
     */
    private boolean hasMultipleStocks() {
        return stockCodes.size() > 1;
    }

    private void updateArrowVisibility() {
        if (!hasMultipleStocks()) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both TextViews are looked up immediately, but they are emptied later, when the posted
     * Runnable runs.
     */
    public void clearLabel() {
        final TextView title = (TextView) viewFlipper.findViewById(R.id.navi_title);
        final TextView subtitle = (TextView) viewFlipper.findViewById(R.id.al_viewfilpper_text2);
        post(new Runnable() {
            public void run() {
                title.setText("");
                subtitle.setText("");
            }
        });
    }

    /**
     * Codes go into the Y data, names into the X data, market ids into the extra data and the
     * current index into the point count. This is the same field mapping that
     * QiQuanAnimationLabelNaviBar.notifyAnimationLabelInit uses when it loads a struct through
     * initStockListInfo.
     */
    public LandCurveData getCurrentStruct() {
        LandCurveData struct = new LandCurveData();
        struct.setYData(stockCodes);
        struct.setXData(stockNames);
        struct.setExtraData(marketIds);
        struct.setPointCount(currentIndex);
        return struct;
    }

    /**
     * When an entry's market id passes isMarketIdAvailable, both code and market must equal the
     * arguments; otherwise the code alone decides. The first matching position wins, and -1 means
     * no match. Example: codes [A, A] with usable markets [m1, m2] and the query (A, m2) returns
     * 1.
     */
    public int getStockIndex(String stockCode, String marketId) {
        int codeCount = stockCodes.size();
        for (int i = 0; i < codeCount; i++) {
            String code = (String) stockCodes.elementAt(i);
            String market = (String) marketIds.elementAt(i);
            if (HexinUtils.isMarketIdAvailable(market)) {
                if (code != null && market != null) {
                    if (TextUtils.equals(code, stockCode) && TextUtils.equals(market, marketId)) {
                        return i;
                    }
                }
            } else if (code != null && TextUtils.equals(code, stockCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * If either codes or names is null, all three series are replaced with empty ones, discarding
     * any market ids that were passed. A null marketIds on its own gets an empty series. The index
     * is stored as given, including -1.
     */
    public void initStockListInfo(DataSeries codes, DataSeries names, DataSeries marketIds, int index) {
        if (codes == null || names == null) {
            codes = new DataSeries();
            names = new DataSeries();
            marketIds = new DataSeries();
        }

        stockCodes = codes;
        stockNames = names;
        if (marketIds == null) {
            marketIds = new DataSeries();
        }

        this.marketIds = marketIds;
        currentIndex = index;

        updateArrowVisibility();
    }

    /**
     * This does not append. All three lists are cleared first, so afterwards the label holds only
     * this stock. It sits at index 0 (-1 plus one), which is returned, and the arrows hide because
     * the size is now 1.
     */
    public int insert(String name, String code, String marktetID) {
        stockCodes.clear();
        stockNames.clear();
        marketIds.clear();
        currentIndex = QiQuanAnimationLabel.INVALID_INDEX;

        stockCodes.insertElementAt(code, currentIndex + 1);
        stockNames.insertElementAt(name, currentIndex + 1);
        marketIds.insertElementAt(marktetID, currentIndex + 1);
        currentIndex++;

        updateArrowVisibility();

        return currentIndex;
    }

    /**
     * Right wraps from the last position to 0, and left wraps from 0 to the last; with three
     * stocks at index 2, a right click gives 0. A view other than the two arrows leaves the index
     * unchanged and logs nothing, yet the label is still redrawn and the jump still dispatched.
     */
    public void onClick(View v) {
        int count = stockCodes.size();
        if (count == 1) {
            return;
        }
        String stat = null;
        if (v.getId() == R.id.al_rightbutton) {
            if (currentIndex >= stockNames.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            stat = "qiehuanyou";
        } else if (v.getId() == R.id.al_leftbutton) {
            if (currentIndex <= 0) {
                currentIndex = stockNames.size() - 1;
            } else {
                currentIndex--;
            }
            stat = "qiehuanzuo";
        }

        showStockName(currentIndex);

        if (stat != null) {
            StatisticsUtil.recordSimpleClick(stat);
        }

        StockItem temp = new StockItem(stockNames.stringAt(currentIndex), stockCodes.stringAt(currentIndex),
                marketIds.stringAt(currentIndex));

        // The selected stock is wrapped in a SubStateMessage and sent as the parameter of a frame
        // jump that uses requestId 4002.
        ActionRequest2 request = new GotoFrameAction(1, requestId);
        TableRow2 msg = new SubStateMessage(1, temp);
        msg.resetFields();
        request.setParam(msg);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * The arrow buttons get this listener only when the layout contains them. The flipper
     * container is used by clearLabel and showStockName.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        leftButton = (LinearLayout) findViewById(R.id.al_leftbutton);
        rightButton = (LinearLayout) findViewById(R.id.al_rightbutton);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        viewFlipper = (LinearLayout) findViewById(R.id.al_viewfilpper);
    }

    /**
     * An index of -1 stands for the current index. Name and code are read now, but currentIndex is
     * assigned and the text set only inside the posted Runnable.
     */
    public void showStockName(int index) {
        if (index == QiQuanAnimationLabel.INVALID_INDEX) {
            index = currentIndex;
        }
        final int f = index;

        final String name = (String) stockNames.elementAt(index);
        final String code = (String) stockCodes.elementAt(index);
        final TextView title = (TextView) this.viewFlipper.findViewById(R.id.navi_title);
        final TextView subtitle = (TextView) this.viewFlipper.findViewById(R.id.al_viewfilpper_text2);
        post(new Runnable() {
            public void run() {
                QiQuanAnimationLabel.this.currentIndex = f;
                // The redraw is skipped only when the subtitle already shows this code, the title
                // already shows this name, and the name is not "--".
                if (code != null && code.equals(subtitle.getText().toString())) {
                    if (name != null && !name.equals("--") && name.equals(title.getText().toString())) {
                        return;
                    }
                }
                title.setText(name);
                subtitle.setText("T型报价");
                title.setTextColor(Color.WHITE);
                subtitle.setTextColor(Color.WHITE);
            }
        });
    }
}
