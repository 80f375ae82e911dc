package unnamed;

/**
 * Gets a start notice and progress updates carrying dxTime.
 */
public interface TransactionScheduler {

	void onProgress(int dxTime);

	void onStart();

}
