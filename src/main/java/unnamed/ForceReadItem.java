package unnamed;

import java.io.Serializable;

/**
 * A document of the fund information dialog that must be read before agreeing: its link text and
 * whether it has been read.
 */
public class ForceReadItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public boolean hasRead;

    public ForceReadItem(String key, boolean hasRead) {
        this.key = key;
        this.hasRead = hasRead;
    }
}
