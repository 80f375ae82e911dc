/*
 * An abstract base for one-key apply entries. It holds fields for routing a request and fields for
 * display, and its equality and hash depend on key alone.
 */
package unnamed;

public abstract class OneKeyApplyItem<T> {
    public static final int INVALID = -1;
    public static final int NORMAL  = 0;
    public static final int FIRST   = 1;
    public static final int SECOND  = 2;

    public String functionId;
    public String requestParams;
    public String url;
    public String market;
    public String key;

    public String title;
    public String subtitle;
    /**
     * flag, type and status start at -1, the same value as INVALID.
     */
    public int flag = -1;
    public int type = -1;
    public int status = -1;
    public int sortOrder;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OneKeyApplyItem item = (OneKeyApplyItem) obj;
        // Two items of the same runtime class are equal when their keys match, whatever their
        // other fields hold. A null key makes this line throw NullPointerException, and hashCode
        // does the same.
        return key.equals(item.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly. It throws CloneNotSupportedException unless the
        // concrete subclass implements Cloneable, because this class does not.
        return super.clone();
    }

    public abstract String getDisplayName();

    public abstract boolean isValid();
}
