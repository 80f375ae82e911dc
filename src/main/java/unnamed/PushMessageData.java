package unnamed;

import com.evtanix.service.push.entity.PushMessage;

/**
 * A push message as every channel delivers it (the app's own, or a phone maker's service),
 * with the fields the push page and dialogs read, and the result id the app gives it once stored.
 */
public interface PushMessageData {

    String getMessageId();

    boolean isArrivedMessage();

    int getMessageType();

    String getContent();

    String getAlias();

    String getUserAccount();

    String getTopic();

    int getNotifyType();

    int getNotifyId();

    boolean isNotified();

    String getDescription();

    String getTitle();

    String getCategory();

    boolean isPassThrough();

    String getColumn();

    String getExtension();

    String getMsgId();

    String getCreateTime();

    String getContentView();

    void setResult(int result);

    int getResult();

    String getStockCode();

    String getDisplayMode();

    String getFundLogin();

    /** The message as the app's own parcelable entity. */
    PushMessage toPushMessage();
}
