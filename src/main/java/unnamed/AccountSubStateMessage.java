package unnamed;

/**
 * Carries a ProfitAnalysisAccountInfo alongside the status and data kept by the parent message.
 */
public class AccountSubStateMessage extends SubStateMessage {
    
    private ProfitAnalysisAccountInfo info;
    
    public AccountSubStateMessage(int status, Object data) {
        super(status, data);
    }
    
    public ProfitAnalysisAccountInfo getInfo() {
        return info;
    }
    
    public void setInfo(ProfitAnalysisAccountInfo info) {
        this.info = info;
    }
}
