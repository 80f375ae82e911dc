/*
 * Holds currency, market, type-key, code, count, rate and display-text constants as static finals.
 * The private constructor blocks instantiation.
 */
package unnamed;

public class TradeConstants {
	private TradeConstants() {
		
	}
	public static final String CURRENCY_USD = "USD";
	public static final String CURRENCY_HKD = "HKD";
	
	public static final String MARKET_HK = "HK";
	public static final String MARKET_US = "US";
	public static final String MARKET_OTHER = "OTHER";
	
	public static final String TYPE_KEY = "StockType";
	public static final String TYPE_FUTURES = "FUT";
	public static final String TRADE_TYPE_KEY = "jylx";
	
	public static final int CODE_2943 = 2943;
	public static final int CODE_4006 = 4006;
	
	public static final String CN0Y_CODE = "CN0Y";
	public final static int VALUE_1 = 1;
	public final static int VALUE_2 = 2;
	public final static int VALUE_3 = 3;
	public final static int VALUE_4 = 4;
	public static final int MAX_COUNT = 100;
	
	public static final double RATE_A = 0.08;
	public static final double RATE_B = 0.1;
	public static final double RATE_C = 0.01;
	public static final double RATE_D = 0.001;
	
	/**
	 * Both values start with &, so appending one to a URL that already has a query string adds a
	 * single app parameter.
	 */
	public static final String APP_USA_PARAM = "&app=usa";
	public static final String APP_HONGKONG_PARAM = "&app=hongkong";
	
	public static final String YES_TEXT = "可";
	public static final String NO_TEXT = "否";
}
