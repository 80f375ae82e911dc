package unnamed;

/**
 * Starts a new worker thread and removes a worker thread by its id.
 */
public interface TransactionScheduler {

	void removeThread(int threadId);

	void startThread();

}
