package unnamed;

/**
 * Callback that is handed a GestureEvent through accept.
 */
@ReceiverMarker
public interface DisposableReceiver {

    void accept(GestureEvent d);

}
