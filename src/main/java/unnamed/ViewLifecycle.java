package unnamed;

/**
 * Start and stop hooks for a view, with an active-state query.
 */
public interface ViewLifecycle {
	public void onStart();

	public void onStop();

	public boolean isActive();
}
