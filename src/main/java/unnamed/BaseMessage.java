package unnamed;

import java.io.Serializable;

/**
 * Root of every decoded reply. copy() gives a field-by-field copy, so a cached reply can be
 * handed on while the original keeps changing.
 */
public abstract class BaseMessage implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public BaseMessage copy() {
        try {
            return (BaseMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
