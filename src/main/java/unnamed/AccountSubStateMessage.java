package unnamed;

/**
 * Carries an AccountInfo2 alongside the status and data kept by the parent message.
 */
public class AccountSubStateMessage extends SubStateMessage {
    
    private AccountInfo2 info;
    
    public AccountSubStateMessage(int status, Object data) {
        super(status, data);
    }
    
    public AccountInfo2 getInfo() {
        return info;
    }
    
    public void setInfo(AccountInfo2 info) {
        this.info = info;
    }
}
