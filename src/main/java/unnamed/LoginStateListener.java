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

	/**
	 * 交易登录页的账号登录结果
	 * @param account 账号
	 * @param isLoginIn true代表登录成功
	 */
	default void onStateChanged(String account, boolean isLoginIn) {
		onLoginStateChange(isLoginIn);
	}

	/**
	 * 交易登录页选择了营业部
	 * @param index 营业部序号
	 */
	default void onSelectChanged(int index) {
	}
}
