/*
 * Defines, with no state or logic of its own, what a managed group of stock codes must offer:
 * lookups by code, changes to its membership, validity checks, change listeners and saving a group
 * under an id and mode. MODE_0 to MODE_3 hold the values 0 to 3.
 */
package unnamed;

public abstract class GroupManager {

    /** 标识模式0 */
    public static final int MODE_0 = 0;
    /** 标识模式1 */
    public static final int MODE_1 = 1;
    /** 标识模式2 */
    public static final int MODE_2 = 2;
    /** 标识模式3 */
    public static final int MODE_3 = 3;

    public abstract boolean isLoaded();

    public abstract int indexOf(String code);

    public abstract String[] getAllCodes();

    public abstract StockItem getItem(String code);

    public abstract String getName(String code);

    public abstract String getMarket(String code);

    public abstract void addItem(String code);

    public abstract int getType(String code);

    public abstract void removeItem(String code);

    public abstract void setField(int field, String value);

    public abstract void clear();

    public abstract boolean containsItem(String code);

    public abstract boolean isValid(String code);

    public abstract void addListener(GroupChangeListener listener);

    public abstract void removeListener(GroupChangeListener listener);

    /**
     * 设置所有股票代码
     *
     * @param codes
     *            股票代码数组
     * */
    public abstract void setAll(String[] codes);

    /**
     * names is two-dimensional while codes is flat; each implementation decides how the rows of
     * names line up with codes.
     */
    public abstract void saveGroup(String id, String[] codes, String[][] names, int mode);
}
