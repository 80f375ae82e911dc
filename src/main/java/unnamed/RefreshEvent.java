package unnamed;

/** Posted on the event bus when the holdings changed (a cost price was modified): listeners ask again. */
public class RefreshEvent extends BaseEvent {
}
