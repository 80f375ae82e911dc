/*
 * A mutable holder for one stock's name and code, its display and selection flags, a count
 * starting at 1, and linked account info.
 */
package unnamed;

public class StockEntry {

    public String name, code;
    public boolean selected = false;
    public boolean enabled = true;
    public boolean checked = false;
    public int count = 1;
    public AccountInfo stockInfo;
    public boolean visible = true;
}
