/*
 * Receives data and trade events and takes a consumer of Quote values.
 */
package unnamed;

import androidx.core.util.Consumer;

public interface TradeDataCallback {
    void handleDataEvent(DataEvent dataEvent);

    void handleTradeEvent(TradeEvent tradeEvent);

    void subscribe(Consumer<Quote> consumer);
}
