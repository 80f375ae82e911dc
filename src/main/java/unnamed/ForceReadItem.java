package unnamed;

import java.io.Serializable;

/**
 * A link of the fund information dialog that must be read before its agreement can be ticked: the link's text and
 * whether its document was read. The dialog hands it to the document page (extra fund_info_strong_info).
 */
public class ForceReadItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String key;

    public boolean hasRead;

    public ForceReadItem(String key, boolean hasRead) {
        this.key = key;
        this.hasRead = hasRead;
    }
}
