package unnamed;

/**
 * 登录、登出回调接口
 * 
 */
public interface LoginStateListener {
	/**
	 * 登录、登出时的回调
	 * @param isLoginIn true代表登录成功，false代表登出
	 */
	public void onLoginStateChange(boolean isLoginIn);
}
