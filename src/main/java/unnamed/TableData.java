/*
 * Holds a table's title, subtitle, header, footer and rows; rows stays null until assigned.
 */
package unnamed;

import java.util.HashMap;
import java.util.Vector;

public class TableData {
    public String title = "";
    public String subtitle = "";
    public String header = "";
    public String footer = "";
    public Vector<HashMap<String, String>> rows = null;
}
