package unnamed;

import com.evtanix.push.optimize.NotificationBean;

/**
 * A message of the app's own push connection, read from its payload: what it says (title, content, info type), how
 * it is shown (notify, priority) and the fields the notification carries on (fm, fn, ext, ct, cv, sc).
 */
public interface PushMessage {

    String getPackageName();

    boolean isSilent();

    int getNotifyId();

    String getMessageType();

    String getContent();

    String getDescription();

    String getUrl();

    String getIconUrl();

    int getCategory();

    int getBusinessType();

    boolean isSticky();

    String getInfoType();

    String getTitle();

    String getSummary();

    boolean isNotify();

    String getFm();

    String getFn();

    String getExt();

    String getId();

    String getCt();

    String getCv();

    void setPriority(int priority);

    int getPriority();

    String getSc();

    /** The message as the notification the app shows. */
    NotificationBean toNotificationBean();
}
