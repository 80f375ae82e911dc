package unnamed;

public final class LinkedQueue {
    private Node head;
    private Node tail;

    public synchronized void enqueue(Node newNode) {
        if (newNode == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = newNode;
            tail = newNode;
        } else if (head == null) {
            tail = newNode;
            head = newNode;
        } else {
            // This is a strange situation; there's no tail, but there is
            // a head. It shouldn't occur, but if it does, we fail noisily.
            throw new IllegalStateException("Head present, but no tail");
        }
        // Wakes threads waiting in poll.
        notifyAll();
    }

    public synchronized Node dequeue() {
        Node result = head;
        if (result != null && ((head = result.next) == null)) {
            // The last node is gone, so tail is cleared too. Otherwise the next enqueue would link
            // onto a removed node.
            tail = null;
        }
        return result;
    }

    /**
     * If the queue is currently empty, wait a while; then remove and return
     * the head of the queue, or null if it is still empty.
     * @param msDelay The number of milliseconds to wait before reading the queue.
     * @return The retreived node.
     * @throws InterruptedException if interrupted while waiting.
     */
    public synchronized Node poll(int msDelay) throws InterruptedException {
        // Waits at most once, so null can still come back after a timeout or when another caller
        // takes the node. An msDelay of 0 waits until notified.
        if (head == null) {
            wait(msDelay);
        }
        return dequeue();
    }
}
