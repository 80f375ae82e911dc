package unnamed;

/**
 * A held stock handed to the position-detail page: name and code with the quote values the
 * holdings row carries (each null when the row has none).
 */
public class StockDetail {
    public final String name;
    public final String code;
    public String zxj;
    public String zuixiong;
    public String riZhangFu;
    public String riZhangDie;
    public String huanshou;
    public String zuoShou;
    public String dongtaiShiYing;
    public String zdfZhangFu;

    public StockDetail(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
