/*
 * Handles an incoming push once for each message-id-plus-device key. process removes duplicates,
 * then showPushDialog turns the push into a message and stores it through PushService. When the
 * app is in the foreground and a UI manager exists, it picks a dialog from the message type, forum
 * and grade in the decoded extension JSON. storeAndDeliver inserts a row only for a message id
 * that is not yet stored, and getResult looks the row up again. One shared instance serves all
 * calls.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.push.core.RuntimeManager;
import com.evtanix.push.core.action.Action;
import com.evtanix.push.core.base.PushResponse;
import com.evtanix.push.core.toolbox.MessageUtils;
import com.evtanix.util.HexinUtils;

import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConverter implements Action {
	public static final int RESULT_NONE = -1;

	/**
	 * The tag uses the application class's simple name, not this class's.
	 */
	private static final String TAG = HexinApplication.class.getSimpleName();

	private PushConverter() {
	}

	private static final PushConverter INSTANCE = new PushConverter();

	public static PushConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean process(PushResponse response) {
		// If the user-id lookup throws, the device part stays empty and the key is the message id
		// alone.
		String devicesId = "";
		try {
			devicesId = RuntimeManager.getInstance().getPushInfoHandler().providerUserId();
		} catch (Exception e) {

		}
		String key = response.getMsgId() + devicesId;
		// The key is marked as arrived before showing, so a repeat with the same key returns false
		// even if the first attempt showed nothing.
		if (!MessageUtils.isMessageArrived(key)) {
			MessageUtils.setMessageArrived(key);
			return showPushDialog(response);
		}
		return false;
	}

	private boolean showPushDialog(PushResponse response) {
		int qstype;
		// With a function manager present the value is fixed at 10000; otherwise it is read from
		// the local config with 10000 as the default. Any other value skips everything below and
		// returns false.
		if (MiddlewareProxy.getFunctionManager() == null) {
			// without a function manager, qs_type is read from the local config
			FunctionConfig config = new FunctionConfig(HexinApplication.getInstance());
			config.init();
			qstype = config.getIntOrDefault("qs_type", 10000);
		} else {
			qstype = 10000;
		}

		if (qstype == 10000) {
			PushMessageList.PushMessage message = toMessageInfo(response);

			if (message == null) {
				return false;
			}

			String mContent = message.getExt();
			String grade = "";
			String zhlx = "";
			String msgType = "";
			String btnName = "查看";
			// The extension is URL-decoded as GBK and then parsed. On any failure grade becomes
			// "b" and the other fields keep their defaults, so the generic dialog then appears
			// only when onlyS is 0.
			if (!TextUtils.isEmpty(mContent)) {
				try {
					mContent = URLDecoder.decode(mContent, "GBK");
					JSONObject jsonObject = new JSONObject(mContent);

					grade = jsonObject.optString("grade");
					zhlx = jsonObject.optString("zhlx");
					msgType = jsonObject.optString("msgtype");
					btnName = jsonObject.optString("btnname", btnName);
				} catch (Exception e) {
					grade = "b";
				}
			}

			// The display text is taken from intro first, then title, then content. If all are
			// empty, the method returns false before anything is stored.
			String showmsg = "";
			if (!TextUtils.isEmpty(message.getIntro())) {
				showmsg = message.getIntro();
			} else if (!TextUtils.isEmpty(message.getTitle())) {
				showmsg = message.getTitle();
			} else if (!TextUtils.isEmpty(message.getContent())) {
				showmsg = message.getContent();
			}

			if (TextUtils.isEmpty(showmsg)) {
				return false;
			}
			BadgeHelper.getInstance().addMessage(message, true);

			String title = message.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = "提示";
			}
			PushService.savePushFlag();
			final PushService pushService = PushService.getInstance();
			// storeAndDeliver returns RESULT_NONE for an already stored push, so the existing row
			// id is fetched instead.
			int pushId = storeAndDeliver(response);
			if (pushId == RESULT_NONE) {
				pushId = getResult(response);
			}

			Resources resources = HexinApplication.getInstance().getResources();
			// A push in the forbidden forum is still stored and counted, but no dialog is shown
			// and the method returns true.
			if (resources.getString(R.string.push_forbidden_forum).equals(message.getForum())) {
				return true;
			}

			// When the app is in the background the message stays stored, but the method returns
			// false.
			if (!HexinUtils.isAppOnForground()) {
				return false;
			}
			pushService.notifyUpdates();

			AbstractUIManager uiManager = MiddlewareProxy.getUiManager();
			if (uiManager != null) {

				int onlyS = MiddlewareProxy.getFunctionManager() != null
						? MiddlewareProxy.getFunctionManager().getIntOrDefault("push_show_dialog_by_s_level", 0) : 0;
				// The branches are checked in order: XGTS, KZZTS, forum "9999", then grade. For
				// example, with onlyS 1 and grade "a", no dialog is shown, but the method still
				// returns true.
				if ("XGTS".equals(msgType) && btnName != null) {
					if (IPOManager.getIpoRemindStatus() != 10000) {
						uiManager.showXgtsDialog(title, showmsg, btnName);
					}
				} else if ("KZZTS".equals(msgType) && btnName != null) {
					if (!IPOManager.isBondRemindClosed()) {
						uiManager.showXgtsDialog(title, showmsg, btnName);
					}
				} else if ("9999".equals(message.getForum()) && !IPOManager.isWinNoticeClosed()) {
					uiManager.showWinNoticeDialog(showmsg, message.getMsgId(), zhlx);
				} else if (grade.contains("s") || onlyS == 0) {
					uiManager.showPushDialog(showmsg, pushId, msgType);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the stored JSON with short keys. A failure on id or on the cn group yields an empty
	 * string, while a non-numeric create time just leaves out ct.
	 */
	private String toJsonString(PushResponse response) {
		JSONObject object = new JSONObject();

		try {
			object.put("id", response.getMsgId());
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		try {
			object.put("ct", Long.valueOf(response.getCreateTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			object.put("ext", response.getExtension());

			JSONObject cnObject = new JSONObject();
			cnObject.put("tl", response.getTitle());
			cnObject.put("cv", response.getContentView());
			cnObject.put("cn", response.getContent());
			cnObject.put("it", response.getDescription());
			cnObject.put("fm", response.getColumn());

			object.put("cn", cnObject);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

		return object.toString();
	}

	/**
	 * createTime stays unset when the push's create time is not numeric.
	 */
	public PushMessageList.PushMessage toMessageInfo(PushResponse response) {
		if (response == null) {
			return null;
		}
		PushMessageList.PushMessage message = new PushMessageList.PushMessage();
		message.setMsgId(response.getMsgId());
		try {
			message.setCreateTime(Long.valueOf(response.getCreateTime()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		message.setExt(response.getExtension());
		message.setTitle(response.getTitle());
		message.setCv(response.getContentView());
		message.setContent(response.getContent());
		message.setIntro(response.getDescription());
		message.setForum(response.getColumn());
		return message;
	}

	/**
	 * Returns the new row id after an insert, or RESULT_NONE when the push is already stored. In
	 * both cases the response's result is set to the row id.
	 */
	public int storeAndDeliver(PushResponse response) {
		PushService.savePushFlag();
		final PushService pushService = PushService.getInstance();
		// This method opens the database on demand; getResult does not, and returns RESULT_NONE
		// while it is closed.
		if (!pushService.isDbOpen()) {
			pushService.openDb(HexinApplication.getInstance());
		}
		int id = pushService.findIdByPushId(response.getMsgId());

		if (Logger.isLoggingActive()) {
			Logger.logToServer("push", RESULT_NONE, RESULT_NONE, RESULT_NONE, TAG + "_processSan:null:info=checkReceivedPush,id=" + id);
		}
		if (RESULT_NONE == id) {
			long pushTime;
			try {
				// The push time is built from the digits of the message id, so "ab12c3" becomes
				// 123. When there are no digits or the number overflows a long, a random value
				// below 100000 is used instead.
				pushTime = Long.valueOf(response.getMsgId().replaceAll("[^0-9]", ""));
			} catch (Exception e) {
				pushTime = Long.valueOf(new Random().nextInt(100000));
			}
			int result = pushService.insertMessage(toJsonString(response), response.getStockCode(), "",
					10, 1, 0, pushTime);
			response.setResult(result);

			return result;
		}
		response.setResult(id);
		return RESULT_NONE;
	}

	/**
	 * The stored row id of the push (looked up by its message id), or RESULT_NONE when it is not
	 * stored.
	 */
	public int getResult(PushResponse response) {
		PushService pushService = PushService.getInstance();
		if (response == null || !pushService.isDbOpen()) {
			return RESULT_NONE;
		}
		return pushService.findIdByPushId(response.getMsgId());
	}

}
