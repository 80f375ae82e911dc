package unnamed;

/**
 * One item of a home page list node (new stock subscriptions, market events): its title, a second
 * line (time or subtitle), icon, the address a tap opens, and the statistics ids of the tap.
 */
public class IpoItem {

    public String title;

    /** The time or subtitle shown under the title. */
    public String subtitle;

    public String iconUrl;

    /** Where a tap on the item goes. */
    public String url;

    public String tjid;

    public String webrsid;
}
