/*
 * Turns the is_show_refresh property, looked up across base and remote with default "false", into
 * the enabled flag.
 */
package unnamed;

import java.util.Properties;

public class RefreshConfig extends ConfigBase {
	public RefreshConfig(Properties base, Properties remote) {
		if (base == null) {
			base = new Properties();
		}
		String isShowRefresh = ParamUtils.getPropertyWithDefault(base, remote, "is_show_refresh", "false");
		enabled = ParamUtils.isTextEqual("true", isShowRefresh);
	}
}
