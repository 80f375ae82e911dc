package unnamed;

/**
 * One entry of MobileDataCache: the file name it is stored under and its data, either the raw
 * bytes or a serializable object; checkDate says whether a time stamp is written before the
 * bytes, so the entry expires.
 */
public class CacheEntry {

    public String key;
    public byte[] bytes;
    public Object object;
    public boolean checkDate;

    public byte[] getBytes() {
        return bytes;
    }

    public Object getObject() {
        return object;
    }

    public boolean isCheckDate() {
        return checkDate;
    }

    public void setCheckDate(boolean checkDate) {
        this.checkDate = checkDate;
    }
}
