package unnamed;

/**
 * Told when the intraday head line's rise/fall figures or its latest price change.
 */
public interface ZhangDieChangeListener {

    void notifyZhangDieChanged(String[] datas);

    void notifyZuiXinJiaChaned(String zuiXinJia);
}
