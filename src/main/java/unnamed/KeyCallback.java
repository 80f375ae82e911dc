package unnamed;

/**
 * Takes the actions sent to a curve unit (period change, cursor refresh, zoom or move) with their
 * event.
 */
public interface KeyCallback {
    void onEventAction(int actionCode, ActionEvent actionEvent);
}
