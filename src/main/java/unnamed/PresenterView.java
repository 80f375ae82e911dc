/*
 * Lets a view be handed the presenter of type T that drives it.
 */
package unnamed;

public interface PresenterView<T> {
    void setPresenter(T presenter);
}
