/*
 * Listener type that inherits ChangeCenter.ChangeNotifier and redeclares its onChanged callback.
 */
package unnamed;

public interface ChangeListener extends ChangeCenter.ChangeNotifier {
    
    @Override
    void onChanged(String key, String value, boolean force, Object extra);
}
