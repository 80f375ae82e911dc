/*
 * String constants: a force key, its enabled value "1" and an action name.
 */
package unnamed;

public class FxcpConstants {
    public static final String FXCP_FORCE_KEY = "fxcpforce";
    public static final String FXCP_ENABLED_VALUE = "1";
    public static final String ENTER_FXCP_ACTION = "enter_fxcp";
}
