package unnamed;

/**
 * The three match lines of a transfer-market stock fund: reference deal price (ckcjj), matched
 * (ppl) and unmatched (wppl). Either the server sends all three, or FundTextUtils.buildFundInfo
 * works them out from the quote fields.
 */
public class FundDisplayInfo {
    private String ckcjj;
    private String ppl;
    private String wppl;

    public FundDisplayInfo() {
    }

    public FundDisplayInfo(String ckcjj, String ppl, String wppl) {
        this.ckcjj = ckcjj;
        this.ppl = ppl;
        this.wppl = wppl;
    }

    public String getCkcjj() {
        return ckcjj;
    }

    public void setCkcjj(String ckcjj) {
        this.ckcjj = ckcjj;
    }

    public String getPpl() {
        return ppl;
    }

    public void setPpl(String ppl) {
        this.ppl = ppl;
    }

    public String getWppl() {
        return wppl;
    }

    public void setWppl(String wppl) {
        this.wppl = wppl;
    }
}
