package unnamed;

import android.content.Context;

/**
 * The last quote the trade server gave an order page, one for the buy side and one for the sell
 * side.
 */
public class QuoteDataCenter {

    private static QuoteDataCenter instance;

    private CtrlStruct buyQuote;
    private CtrlStruct sellQuote;

    private QuoteDataCenter() {
    }

    public static synchronized QuoteDataCenter getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteDataCenter();
        }
        return instance;
    }

    public synchronized void onQuoteData(CtrlStruct data, boolean buy) {
        if (buy) {
            buyQuote = data;
        } else {
            sellQuote = data;
        }
    }
}
