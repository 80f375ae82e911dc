package unnamed;

import java.util.HashMap;

/**
 * The chart settings a run keeps: the K-line period chosen per market, the K-line's ex-rights
 * type, and the tech a K-line chart opens with (0 when none was chosen).
 */
public class TechSetting {

    /** The day period, used for a market with no choice yet. */
    public static final int DEFAULT_PERIOD = 5;

    private final HashMap<String, Integer> periodByMarket = new HashMap<>();
    private int initTechId;
    /** The K-line's ex-rights type: 0 ex-rights, 10 forward-adjusted. */
    private int cfqType;

    public synchronized int getPeriodByMarket(String marketId) {
        Integer period = periodByMarket.get(marketId == null ? "" : marketId);
        return period != null ? period : DEFAULT_PERIOD;
    }

    public synchronized void setPeriodTech(int period, String marketId) {
        periodByMarket.put(marketId == null ? "" : marketId, period);
    }

    public int getCfqType() {
        return cfqType;
    }

    public void setCfqType(int cfqType) {
        this.cfqType = cfqType;
    }

    public int getInitTechId() {
        return initTechId;
    }

    public void setInitTechId(int initTechId) {
        this.initTechId = initTechId;
    }
}
