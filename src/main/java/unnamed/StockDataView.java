/*
 * A Typed view fed a ColumnInfo, an int item and a refresh flag.
 */
package unnamed;

public interface StockDataView extends Typed {

    void setData(ColumnInfo column, int item, boolean isRefresh);

}
