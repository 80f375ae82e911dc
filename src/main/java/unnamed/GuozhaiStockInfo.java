package unnamed;

/**
 * One bond repo variety of the repo list (frame 4010, type=HUSHEN_BOND): its name, code, market
 * (19 Shanghai, 35 Shenzhen), annualized return, amount, expiry date and occupation days.
 */
public class GuozhaiStockInfo {

    public String stockCode;
    public String stockName;
    public String market;
    public String annualizedReturn;
    public String amount;
    public String expiryDate;
    public String occupationDays;
}
