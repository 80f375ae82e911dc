package unnamed;

/** The events the trade pages post on the event bus (EventCenter); a subscriber to it gets them all. */
public class BaseEvent {
}
