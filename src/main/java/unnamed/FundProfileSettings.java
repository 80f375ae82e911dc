/*
 * Reads two boolean display flags for fund profiles from global and custom properties.
 */
package unnamed;

import java.util.Properties;

public class FundProfileSettings extends BaseSettings {

    public FundProfileSettings(Properties globalProps, Properties customProps) {
        // A null global set becomes an empty one; a flag turns on only when its value, falling
        // back to "false", matches "true".
        if (globalProps == null) {
            globalProps = new Properties();
        }
        showCnjjProfileTip = ParamUtils.isTextEqual("true",
            ParamUtils.getPropertyWithDefault(globalProps, customProps, "show_cnjj_profile_tip", "false"));
        showFundInfoDialogForReits = ParamUtils.isTextEqual("true",
            ParamUtils.getPropertyWithDefault(globalProps, customProps, "show_fund_info_dialog_for_reits", "false"));
    }
}
