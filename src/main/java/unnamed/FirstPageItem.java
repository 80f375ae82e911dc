package unnamed;

/**
 * One node of the first page as its configuration gives it (FirstPageNodeManager reads it from
 * the server's or the bundled JSON): which node (tid), where it stands, its title and icon, the
 * address it jumps to (url), the address of its data (data) or its items inline (list), and the
 * versions and times it shows in.
 */
public class FirstPageItem {

    /** The kind of node; the node factory picks the view by it. */
    public int tid;

    /** Place on the page; nodes are sorted by it, -1 first. */
    public int position;

    public String title;

    public String titleUrl;

    public String iconUrl;

    /** Where a click on the node goes. */
    public String url;

    /** The address the node loads its content from. */
    public String data;

    /** The node's items as inline JSON. */
    public String list;

    public String op;

    public String sid;

    public int version;

    public int startVersion;

    public int endVersion;

    public int runType;

    /** Extra parameters of the node, as the configuration gives them. */
    public String extInfo;

    public String tjid;

    public String webrsid;

    /** Seconds each item shows before the next (flipping nodes). */
    public int showTime;

    /** "1" for a node added by the app itself rather than configured. */
    public String showFlag;

    /** How an entry node lays out its items: 0 one row of the first items, else all of them. */
    public int displayMode;
}
