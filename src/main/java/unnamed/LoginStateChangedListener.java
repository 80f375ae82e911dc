package unnamed;

/**
 * A trade login page's own listener of the embedded login (WeituoLogin.setOnLoginStateChangedListener): it hears the
 * account's login result and the chosen branch, not the bare login/logout callback.
 */
public interface LoginStateChangedListener extends LoginStateListener {

	@Override
	void onStateChanged(String account, boolean success);

	@Override
	void onSelectChanged(int index);

	@Override
	default void onLoginStateChange(boolean isLoginIn) {
	}
}
