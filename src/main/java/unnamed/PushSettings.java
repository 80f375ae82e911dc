/*
 * Fills the inherited push settings from two property sets, with a string default for each key.
 */
package unnamed;

import java.util.Properties;

public class PushSettings extends BasePushSettings{


    public PushSettings(Properties p, Properties outter_p){
        // A null primary set is replaced by an empty one; the outer set is passed on as given.
        if (p == null) {
            p = new Properties();
        }
        setVersion(ParamUtils.getPropertyWithDefault(p, outter_p, "version", "2.1"));
        heartbeatDelay = ParamUtils.getPropertyWithDefault(p, outter_p, "heartbeat_delay", "3000");
        // Numeric keys go through valueOf, so a non-numeric value throws NumberFormatException;
        // heartbeat_delay and importance9_count stay strings.
        heartbeatPeriod = Long.valueOf(ParamUtils.getPropertyWithDefault(p, outter_p, "heartbeat_period", "300000"));
        importance9Count = ParamUtils.getPropertyWithDefault(p, outter_p, "importance9_count", "5");
        totalCount = Integer.valueOf(ParamUtils.getPropertyWithDefault(p, outter_p, "total_count", "500"));
        messageReserveDay = Integer.valueOf(ParamUtils.getPropertyWithDefault(p, outter_p, "message_reserve_day", "2"));
        // Each flag is true only when isTextEqual matches its value to "true"; the default is
        // false.
        notUseMiNotification = ParamUtils.isTextEqual("true", ParamUtils.getPropertyWithDefault(p, outter_p, "not_use_mi_notification", "false"));
        notUseHwNotification = ParamUtils.isTextEqual("true", ParamUtils.getPropertyWithDefault(p, outter_p, "not_use_hw_notification", "false"));
        pushOpen = ParamUtils.isTextEqual("true", ParamUtils.getPropertyWithDefault(p, outter_p, "is_push_open", "false"));

    }


}
