package unnamed;

/**
 * Where a changed setting is announced by its key and value; its notifiers (ChangeListener) are told of each change.
 */
public class ChangeCenter {

    public interface ChangeNotifier {
        void onChanged(String key, String value, boolean force, Object extra);
    }
}
