package unnamed;

import com.evtanix.android.component.PrewraningAddCondition;

/**
 * A price-warning page's quote panel (NormalHangqingWarning, PreciousMetalHangqing): shows the stock's quote with the
 * colours of its price, change and change percent.
 */
public interface HangqingDisplay {

    void display(PrewraningAddCondition.StockHQInfo stockInfo, int priceColor, int changeColor, int changePercentColor);
}
