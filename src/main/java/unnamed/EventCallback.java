package unnamed;

/**
 * Told of a command (what: 11 a move or zoom, 6 a redraw, ...) sent to a chart page, with its
 * action.
 */
public interface EventCallback {
    void onEventAction(int what, ActionEvent event);
}
