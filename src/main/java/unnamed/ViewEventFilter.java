/*
 * Three separate yes-or-no checks applied to one gesture event.
 */
package unnamed;

public interface ViewEventFilter {
    boolean accepts(GestureEvent event);

    boolean rejects(GestureEvent event);

    boolean intercepts(GestureEvent event);
}
