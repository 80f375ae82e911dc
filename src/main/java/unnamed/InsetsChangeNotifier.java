/*
 * Contract with one parameterless method returning a boolean to its caller.
 */
package unnamed;

public interface InsetsChangeNotifier {
    boolean notifyInsetMaybeChanged();
}
