package unnamed;

/**
 * Something to be done on a page stack: the stack runs it when the event reaches it.
 */
public interface PageEvent {
    void process();
}
