/*
 * Callback that receives a changed tag string or a changed trade date.
 */
package unnamed;

public interface DateTagChangeListener {

    void onTagChange(String tag);

    void onDateChange(TradeDate date);
}
