package unnamed;

/**
 * Receives the chart data (a StockDataBean) a curve unit has just taken in.
 */
public interface ReceiveDataListener {
    void receiveData(Object data);
}
