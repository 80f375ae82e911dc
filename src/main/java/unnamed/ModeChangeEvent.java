package unnamed;

/** Posted on the event bus when the holdings list switches between the stock and the fund titles. */
public class ModeChangeEvent extends BaseEvent {
    public final boolean enabled;

    public ModeChangeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
