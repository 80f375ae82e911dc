package unnamed;

/**
 * One price warning of the user's warning list (CheckPreWarningListView), as the warning server's list reply
 * gives it: its id, stock, text, time, condition template and value, state and type.
 */
public class PrewarningItem {
    public String id;
    public String stockInfo;
    public String stockCode;
    public String describe;
    public String dataTime;
    public String templates;
    public String value;
    public int state;
    public int type;
}
