package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The intraday unit of a past day, chosen on a K-line: it follows the day the K-line cursor
 * points at, knows whether that day is today, and shows a text when the day has no data.
 */
public class FenshiCurve extends CurveUnit {

    private KlineUnit2 klineUnit;
    private int dataPos = -1;
    private String historyTime = "";
    private boolean latest;
    private boolean active;
    private TextView noDataView;
    private unnamed.CursorChangeListener historyCursorListener;

    public void setKlineUnit(KlineUnit2 klineUnit) {
        this.klineUnit = klineUnit;
    }

    public KlineUnit2 getKlineUnit() {
        return klineUnit;
    }

    public void setDataPos(int dataPos) {
        this.dataPos = dataPos;
    }

    public int getDataPos() {
        return dataPos;
    }

    /**
     * Whether the day shown is the current trading day, which keeps receiving data.
     */
    public void setLatestFlag(boolean latest) {
        this.latest = latest;
    }

    public boolean isLatest() {
        return latest;
    }

    /**
     * Only an active curve takes data.
     */
    public void setActive(boolean active) {
        this.active = active;
        CurveDataGraphModel model = getGraphModel();
        if (model != null) {
            model.setActive(active);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The history page's listener, told the values under the cursor, the day and its place each
     * time the cursor views are refreshed; null stops it.
     */
    public void setCursorListener(unnamed.CursorChangeListener listener) {
        this.historyCursorListener = listener;
    }

    @Override
    public void refreshCursorViews(boolean b) {
        super.refreshCursorViews(b);
        if (historyCursorListener != null) {
            historyCursorListener.cursorChange(getTextModel(), historyTime, dataPos, getCurveData());
        }
    }

    public void setNoDataView(TextView noDataView) {
        this.noDataView = noDataView;
        updateNoDataView();
    }

    /**
     * A new day (yyyyMMdd) drops the data of the one shown before.
     */
    public void updateHistoryTime(String time) {
        String day = time == null ? "" : time;
        if (!TextUtils.equals(day, historyTime)) {
            historyTime = day;
            clear(false);
        }
        updateNoDataView();
    }

    public String getHistoryTime() {
        return historyTime;
    }

    /**
     * Drops the curve's data and cursor; all also forgets the chosen day.
     */
    public void clear(boolean all) {
        setCurveDataModel(null);
        clearGraphModel();
        setCursorVisible(false);
        if (all) {
            historyTime = "";
            dataPos = -1;
        }
        notifyDraw();
    }

    @Override
    public void onReceiveData(StockDataBean stockDataBean) {
        if (!active) {
            return;
        }
        super.onReceiveData(stockDataBean);
        updateNoDataView();
    }

    private void updateNoDataView() {
        if (noDataView == null) {
            return;
        }
        DrawData data = getCurveData();
        boolean empty = !TextUtils.isEmpty(historyTime) && (data == null || data.getCount() == 0);
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
