package unnamed;

/**
 * One row of the stock search lists as it is shown: the code, name and pinyin texts (with the
 * searched keyword highlighted), and the plain code and market id the self-stock button uses.
 */
public class StockData {

    public String code;
    public String marketId;

    private CharSequence codeText;
    private CharSequence nameText;
    private CharSequence jpText;

    public StockData() {
    }

    public StockData(String name, String code, String marketId) {
        this.code = code;
        this.marketId = marketId;
        this.codeText = code;
        this.nameText = name;
    }

    /** Sets the shown code text; the plain code follows it. */
    public void setCodeText(CharSequence codeText) {
        this.codeText = codeText;
        this.code = codeText != null ? codeText.toString() : null;
    }

    public void setNameText(CharSequence nameText) {
        this.nameText = nameText;
    }

    public void setPinyinText(CharSequence jpText) {
        this.jpText = jpText;
    }

    public CharSequence getCodeText() {
        return codeText;
    }

    public CharSequence getNameText() {
        return nameText;
    }

    /** The pinyin initials (jianpin) line. */
    public CharSequence getJpText() {
        return jpText;
    }
}
