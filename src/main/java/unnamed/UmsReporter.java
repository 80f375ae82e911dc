/*
 * Static front over UmsAgent: each method fills one UMS entity and passes it to UmsAgent's report.
 * The reportEvent overloads supply defaults and all end in reportEventFull, the only place event
 * ids are checked against the blacklist. The reportLeavePage overloads end in the two-argument
 * form, which checks page names. User id, error, access page, client data, H5, update and online
 * config reports are sent with no blacklist check.
 */
package unnamed;

import com.evtanix.ums.UmsEventType;
import com.evtanix.ums.entity.AccessPageEntity;
import com.evtanix.ums.entity.ClientDataEntity;
import com.evtanix.ums.entity.ErrorEntity;
import com.evtanix.ums.entity.EventEntity;
import com.evtanix.ums.entity.LeavePageEntity;
import com.evtanix.ums.entity.OnlineConfigEntity;
import com.evtanix.ums.entity.UpdateEntity;
import com.evtanix.ums.entity.UserIdEntity;
import com.evtanix.ums.entity.WebDataEntity;

/**
 * UMS上报接口
 */
public class UmsReporter {

	/**
	 * 上报用户id
	 */
	public static void reportUserId(String userId) {

		// Only the user id is set on the entity; delivery and any blacklist handling are left to
		// UmsAgent.
		UserIdEntity entity = new UserIdEntity();
		entity.userId = userId;
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 注册上报监听
	 */
	public static void registerListener(UmsListener umsListener){
		// The listener is handed straight to UmsAgent, so its lifetime is whatever the
		// agent keeps.
		UmsAgent.getInstance().registerListener(umsListener);
	}
	public static void reportError(String errorInfo) {

		ErrorEntity entity = new ErrorEntity();
		entity.errorInfo = errorInfo;
		UmsAgent.getInstance().report(entity);

	}

	public static void reportEvent(String eventId, int acc,String mobileId, String account) {

		reportEvent(eventId, "", acc,mobileId,account);

	}

	public static void reportEvent(String eventId, int acc,String mobileId, String account, String extdata) {

		reportEvent(eventId, "", acc, mobileId,account, extdata);

	}

	public static void reportEvent(String eventId, String lable, int acc,String mobileId, String account) {

		reportEvent(eventId, lable, acc,mobileId,account, "");

	}

	public static void reportEvent(String eventId, String lable, int acc, String mobileId,String account, String extData) {

		// eventName is empty on this path; only reportEventFull and the five-string overload set
		// it.
		reportEventFull(eventId, "", lable, acc, mobileId,account, extData);

	}

	public static void reportEvent(String eventId,String mobileId,String account) {

		// acc defaults to 1 here, and the label and extra data default to empty strings further
		// down.
		reportEvent(eventId, 1,mobileId,account);

	}

	public static void reportEvent(String eventId,String mobileId,String account, String extData) {

		reportEvent(eventId, 1,mobileId,account, extData);

	}

	/**
	 * 上报事件
	 */
	public static void reportEventFull(String eventId,String eventName, String lable, int acc,String mobilieId,String account, String extData) {
		//黑名单处理
		if(UmsAgent.getInstance().getConfig().isBlacklistEnabled()){
			// The check runs before any entity is built, so a blocked event id is dropped silently
			// and never reaches UmsAgent.
			if(UmsAgent.getInstance().getBlacklist().containsEvent(eventId)){
				return;
			}
		}
		EventEntity entity = new EventEntity();

		entity.eventId = eventId;
		entity.eventName =eventName;
		entity.label = lable;
		entity.acc = acc;
		entity.mobileNumber = mobilieId;
		entity.account = account;
		entity.extData = extData;

		UmsAgent.getInstance().report(entity);

	}


	/**
	 * A String second argument selects this form over the one taking an int acc. This form sets
	 * eventName and fixes acc at 1.
	 */
	public static void reportEvent(String eventId, String eventName,String mobileId, String account, String extData) {

		reportEventFull(eventId,eventName, "", 1,mobileId,account, extData);

	}

	/**
	 * 上报离开页面
	 */
	public static void reportLeavePage() {

		// The short forms pass "" as page name and extData, and "" is looked up in the page
		// blacklist like any other name.
		reportLeavePage("");

	}

	public static void reportLeavePage(String pageName) {

		reportLeavePage(pageName, "");

	}

	public static void reportLeavePage(String pageName, String extData) {
		//黑名单处理
		if(UmsAgent.getInstance().getConfig().isBlacklistEnabled()){
			if(UmsAgent.getInstance().getBlacklist().containsPage(pageName)){
				return;
			}
		}
		LeavePageEntity entity = new LeavePageEntity();
		entity.pageName = pageName;
		entity.extData = extData;
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报进入页面
	 */
	public static void reportAccessPage() {

		// Sent with no fields set here. Unlike leaving a page, entering one is never checked
		// against the blacklist.
		AccessPageEntity entity = new AccessPageEntity();
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报H5离开事件
	 */
	public static void reportWebLeavePage(String data) {

		// The four H5 reports differ only in the UmsEventType given to WebDataEntity, and each
		// passes data as given.
		WebDataEntity entity = new WebDataEntity(UmsEventType.WEB_LEAVE_PAGE, data);
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报客户端数据
	 */
	public static void reportClientData(String mobilenum, String account) {

		ClientDataEntity entity = new ClientDataEntity();
		entity.mobileNum = mobilenum;
		entity.account = account;
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报H5客户端数据
	 */
	public static void reportWebClientData(String data) {

		WebDataEntity entity = new WebDataEntity(UmsEventType.POST_WEB_CLIENT_DATA, data);
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报H5错误日志
	 */
	public static void reportWebErrorLog(String data) {

		WebDataEntity entity = new WebDataEntity(UmsEventType.POST_WEB_ERROR_LOG, data);
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报H5事件
	 */
	public static void reportWebEvent(String data) {

		WebDataEntity entity = new WebDataEntity(UmsEventType.WEB_POST_EVENT, data);
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报请求升级请求
	 */
	public static void reportUpdate() {

		// Built with no fields set here, so the entity type alone distinguishes this report.
		UpdateEntity entity = new UpdateEntity();
		UmsAgent.getInstance().report(entity);

	}

	/**
	 * 上报在线配置请求
	 */
	public static void reportOnlineConfig() {

		OnlineConfigEntity entity = new OnlineConfigEntity();
		UmsAgent.getInstance().report(entity);

	}
}
