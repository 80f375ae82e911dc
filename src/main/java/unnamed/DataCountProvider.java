package unnamed;

/**
 * How many data points a curve asks for: by stock market code, and for the K-line, trade and
 * fenshi curves.
 */
public interface DataCountProvider {

    int getCountByCode(String code);

    int getKlineCount();

    int getTradeCount();

    int getFenshiCount();
}
