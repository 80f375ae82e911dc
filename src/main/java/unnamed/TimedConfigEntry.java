package unnamed;

/**
 * An operations entry the server config gives for a time span (e.g. the intraday page's running
 * ad): its tag names it (the key under which its shown count is kept), its key is the text shown.
 */
public class TimedConfigEntry {

    private final String tag;
    private final String key;

    public TimedConfigEntry(String tag, String key) {
        this.tag = tag;
        this.key = key;
    }

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }
}
