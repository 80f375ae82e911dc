/*
 * Base login view for trade accounts: it builds a tagged binary login packet, sends it through
 * MiddlewareProxy, and runs a 20-second timeout that is guarded by this instance's lock. Server
 * replies come back through handleLoginFrame for binary results and handleTextStruct for text
 * messages. Those replies lead to navigation actions, mobile-binding checks and dialogs, and every
 * dialog is posted to the view's UI queue. currentAccount provides the broker-branch info used by
 * createYybRequest. The subclass must supply the views through initViews, which runs after
 * inflation, and must supply the handler that the send*Message methods post to.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.BindMobile;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import unnamed.ActionCommand;
import unnamed.AccountInfo;
import unnamed.AmLog;
import unnamed.BinaryResponse;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.GotoFrameAction;
import unnamed.HkAccount;
import unnamed.LoginManager;
import unnamed.TradeLoginForm;
import unnamed.ResultMessage;
import unnamed.ReceiverInstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.StatisticsUtil;
import unnamed.TableData;
import unnamed.UserInfo;
import unnamed.Utf8DataOutputStream;
import unnamed.WeituoAccountListener;
import unnamed.WeituoAccountManager;
import unnamed.WeituoUtils;
import unnamed.YybInfo;

/**
 * Subclasses supply the views, the login action and the success hook. handler has to be assigned
 * before sendDismissMessage, sendRefreshMessage or sendErrorMessage run, because each of them
 * dereferences it directly.
 */
public abstract class AbstractWeituoLogin extends RelativeLayout implements
		WeituoAccountListener {
	public static final int SHOUYE = 0;

	private static final String TAG = "AbstractWeituoLogin";

	/**
	 * Field count written as the first byte of a base-format packet. Tags 0 through 9 make ten
	 * fields, and the count drops to 9 when no hardware info is available.
	 */
	private static final int BASE_PACKET_LENGTH = 10;

	/**
	 * Field count for the extended format: the ten base fields, six empty placeholders and the
	 * sessionId, which is 17 in all, or 16 without hardware info.
	 */
	private static final int EXTENDED_PACKET_LENGTH = 17;
	public static final int INVALID_ID = -1;
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_CONNECTING = STATUS_IDLE + 3;

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_DIALOG = 1;
	public static final int TYPE_CONFIRM = 2;
	public static final int TYPE_ERROR = 3;
	public static final int TYPE_NOTICE = 4;
	public static final int TYPE_BIND = 5;
	public static final int TYPE_LOGIN = 6;

	public static final String LABEL_TEXT = "注销";

	private static final int STATE_HIDDEN = 0;
	private static final int STATE_SHOWN = 1;
	private static final int FRAME_ID_LOGIN = 2016;
	private static final int PAGE_ID_LOGIN = 1002;
	public static final String QS_TYPE_KEY = "qstype";
	public static final String QS_ID_KEY = "qsid";
	/**
	 * createBindMobileDialog and showConfirmDialog read this instead of getContext() for themes,
	 * inflation and dialog creation, so it has to be set before either of them runs.
	 */
	public static Context appContext;
	public AccountInfo currentAccount;

	private Dialog bindMobileDialog;

	/**
	 * Copied from getAccountNature() in setCurrentAccount. Passing null there leaves the previous
	 * value in place.
	 */
	public int currentAccountId;
	public ServerDataClient instanceParam;

	public boolean passwordVisible;
	public ImageView eyeIcon;
	public FrameLayout passwordToggleLayout;
	public EditText passwordEdit;
	public Handler handler;

	public HkUsJumpAppView hkUsJumpView;

	public WeituoAccountManager dataManager;

	private final String noticeTitle = "公告";

	/**
	 * Counts calls to queryAccountMobile. A temporary user triggers a logout only on the first
	 * call, so repeated calls do not log out again.
	 */
	private int queryCount = 0;

	/**
	 * showPassword and hidePassword always change the eye icon and the transformation method
	 * together, so the icon matches what the field shows.
	 */
	private void showPassword() {
		eyeIcon.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.drivewealth_visiable));
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
				.getInstance());
	}

	private void hidePassword() {
		eyeIcon.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.drivewealth_invisiable));
		passwordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	public abstract void initViews();

	public AbstractWeituoLogin(Context context) {
		this(context, null);
	}

	public AbstractWeituoLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * initViews runs only after the children have been inflated, so subclasses can look up their
	 * child views there.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * All three account-manager callbacks do the same thing, which is to re-run the mobile check
	 * against the current user info.
	 */
	@Override
	public void onWeituoAccountListArrive(boolean isErrorPage) {
		checkAccountMobile();
	}

	@Override
	public void onWeituoAccountInfoChange(AccountInfo accountInfo) {
		checkAccountMobile();
	}

	@Override
	public void onWeituoAccountListChange() {
		checkAccountMobile();
	}

	/**
	 * Acts only for a non-temporary user whose mobile is empty or whose account itself passes the
	 * phone-number check. userInfo is not null-checked, so MiddlewareProxy has to return one
	 * whenever isUserInfoTemp() is false.
	 */
	private void checkAccountMobile() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (!MiddlewareProxy.isUserInfoTemp()) {
			if (TextUtils.isEmpty(userInfo.getMobile())
					|| HexinUtils.checkMobilePhonenumber(userInfo.getAccount())) {
				boolean isFromAccount = true;
				processAccountMobile(isFromAccount, userInfo.getMobile());
			}
		}
	}

	public void processAccountMobile(boolean isFromAccount, String userMobile) {
		if (dataManager.getFuturesAccounts().size() > 0) {
		}
	}

	/**
	 * The handler receives message code 4 from here, code 3 from sendRefreshMessage and code 6
	 * with the text in obj from sendErrorMessage.
	 */
	public void sendDismissMessage() {
		handler.sendEmptyMessage(4);
	}

	public void sendRefreshMessage() {
		handler.sendEmptyMessage(3);
	}

	public abstract boolean checkLoginState();

	public abstract void loginThs();

	public abstract void refreshAccount();

	public abstract String getCurrentShowingAccountName();

	/**
	 * 取消登录超时任务
	 */
	public synchronized void cancelLoginTimerTask() {
		// The field is cleared after cancel so that a task already running fails its identity
		// check in sendLoginRequest's TimerTask and returns without recording a timeout.
		if (loginTimerTask != null) {
			loginTimerTask.cancel();
			loginTimerTask = null;
		}
	}

	public void sendErrorMessage(String errorMsg) {
		Message msg = handler.obtainMessage();
		msg.obj = errorMsg;
		msg.what = 6;
		handler.sendMessage(msg);
	}

	/**
	 * Returns false only for a logged-in user, with isZnkfShown() false, who has a non-empty
	 * mobile or whose account is a phone number. The same user without a mobile gets an account
	 * query through doSpecialRequest and true. A null or logged-out user, or isZnkfShown() being
	 * true, logs out and returns true.
	 */
	public boolean needBindMobile(UserInfo userInfo) {
		if (userInfo != null && !userInfo.isLoggedOut()
				&& !HexinApplication.getInstance().isZnkfShown()) {
			// && binds tighter than ||, so this reads as (mobile non-null and non-empty) or
			// (account is a phone number).
			if (userInfo.getMobile() != null
					&& userInfo.getMobile().length() != 0
					|| HexinUtils.checkMobilePhonenumber(userInfo.getAccount())) {
				return false;
			} else {
				doSpecialRequest();
				return true;
			}
		} else {
			LoginManager.getInstance().logout();
			return true;
		}
	}

	public void setCurrentAccount(AccountInfo currentAccount) {
		this.currentAccount = currentAccount;
		if (currentAccount != null) {
			this.currentAccountId = currentAccount.getAccountNature();
		}
	}

	/**
	 * Posting puts the dialog on the view's UI queue, so this can be called from a network thread.
	 * The OK button only dismisses the dialog.
	 */
	public void showDialog(final String caption, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				String btn_text = getResources().getString(
						R.string.button_ok);
				Dialog dialog = DialogFactory.createMessageDialog(getContext(),
						caption, content, btn_text);
				((Button) dialog.findViewById(R.id.ok_btn))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				dialog.show();
			}

		});
	}

	/**
	 * content must be non-null, because it is trimmed inside the posted Runnable. It is rendered
	 * as HTML in the WebView with an empty base URL, under the fixed notice title.
	 */
	public void showEmergyDialog(final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				final String newContent = content.trim();
				Dialog dialog = new Dialog(getContext(), R.style.JiaoYiDialog);
				LayoutInflater inflater = LayoutInflater.from(getContext());
				View view = inflater.inflate(R.layout.view_emergy_notice, null);
				view.setBackgroundColor(ThemeManager.getColor(getContext(),
						R.color.global_bg));
				TextView tvTitle = ((TextView) view
						.findViewById(R.id.dialog_title));
				tvTitle.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
				view.findViewById(R.id.top_line)
						.setBackgroundColor(
								ThemeManager.getColor(getContext(),
										R.color.list_divide_color));
				view.findViewById(R.id.bottom_line).setBackgroundColor(
						ThemeManager.getColor(getContext(), R.color.new_blue));
				final WebView webview = (WebView) view
						.findViewById(R.id.webviewnotice);
				Button okBtn = ((Button) view.findViewById(R.id.ok_btn));
				okBtn.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.jiaoyi_dialog_btn_bg));
				okBtn.setTextColor(ThemeManager.getColor(getContext(),
						R.color.new_blue));
				tvTitle.setText(noticeTitle);
				webview.loadDataWithBaseURL("", newContent, "text/html",
						"utf-8", "");
				okBtn.setText(R.string.button_ok);
				okBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.setContentView(view);
				dialog.show();
			}
		});
	}

	/**
	 * Synchronized with the timeout task and the cancel methods, so replacing loginTimerTask and
	 * checking it cannot interleave. The packet's instance id comes from getInstanceid(), which
	 * allocates a fresh id on every call.
	 */
	public synchronized void sendLoginRequest(TradeLoginForm r, int instanceid) {
		if (r == null) {
			return;
		}
		byte[] data = null;
		data = buildLoginPacket(r.account, r.password, r.clientId,
				r.accountType, r.accountNature, r.branchCode, r.yybInfo, ""
						+ getInstanceid(), r.flag, r.sessionId);
		RuntimeDataManager runtimeDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		// Runtime login data is cleared before the null check, so it is wiped even when building
		// the packet failed and nothing is sent.
		if (runtimeDataManager != null) {
			runtimeDataManager.clearLoginData(null);
		}
		// data is null when building the packet failed, and then no request is sent.
		if (data == null) {
			return;
		}
		MiddlewareProxy.request(2602, 1803, 70024, data, 0,
				data.length, false, false, true);
		// Resets the extra flag on the most recent account each time a login request goes out.
		if (WeituoAccountManager.getInstance().getLatestAccount() != null) {
			WeituoAccountManager.getInstance().getLatestAccount()
					.setHasExtra(false);
		}
		// The timer is created lazily and reused across requests until cancelLoginTimer sets it
		// back to null.
		if (loginTimer == null) {
			loginTimer = new Timer("timer_WeituoLogin");
		}
		// A pending task means a previous login never finished or timed out. It is cancelled, and
		// exception code 2 is recorded before the new timeout starts.
		if (loginTimerTask != null) {
			cancelLoginTimerTask();
			MiddlewareProxy.recordWeituoException(2, -1);
		}
		// The task holds the same lock and first checks that it is still the current task; a
		// replaced or cancelled task exits. Otherwise it records code 3 and tears down both the
		// task and the timer, so the next request creates a new Timer.
		loginTimerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (AbstractWeituoLogin.this) {
					if (loginTimerTask != this) {
						return;
					}
					MiddlewareProxy.recordWeituoException(3, -1);
					cancelLoginTimerTask();
					cancelLoginTimer();
				}
			}
		};
		// The timeout is 20000 ms, which is 20 seconds after the request is sent.
		int delay = 20000;
		loginTimer.schedule(loginTimerTask, delay);
	}

	private static Dialog getBindMobileDialog(
			AbstractWeituoLogin abstractWeituoLogin) {
		return abstractWeituoLogin.bindMobileDialog;
	}

	private static Dialog setBindMobileDialog(
			AbstractWeituoLogin abstractWeituoLogin, Dialog dialog) {
		abstractWeituoLogin.bindMobileDialog = dialog;
		return dialog;
	}

	/**
	 * Any earlier bind dialog is dismissed and released first, so only one is held at a time.
	 * getContext() must be an Activity for the cast to work, and nothing is shown while that
	 * Activity is finishing.
	 */
	public void createBindMobileDialog(final String caption) {
		post(new Runnable() {
			@Override
			public void run() {
				dismissBindMobileDialog();
				if (!((Activity) getContext()).isFinishing()) {
					int textColor = ThemeManager.getColor(appContext,
							R.color.text_light_color);
					int btnColor = ThemeManager.getColor(appContext,
							R.color.new_blue);
					setBindMobileDialog(AbstractWeituoLogin.this, new Dialog(
							getContext(), R.style.JiaoYiDialog));
					LayoutInflater inflater = LayoutInflater.from(appContext);
					View view = inflater.inflate(R.layout.page_bind_mobile,
							null);
					view.setBackgroundColor(ThemeManager.getColor(appContext,
							R.color.global_bg));
					TextView tv = (TextView) view.findViewById(R.id.title);
					tv.setTextColor(textColor);
					tv.setText(caption);
					((TextView) view.findViewById(R.id.phone_notice))
							.setTextColor(textColor);
					Button btn = (Button) view.findViewById(R.id.btn_bind);
					btn.setBackgroundResource(ThemeManager.getDrawableRes(
							appContext, R.drawable.jiaoyi_dialog_btn_bg));
					btn.setTextColor(ThemeManager.getColor(appContext,
							R.color.new_blue));
					btn = (Button) view.findViewById(R.id.btn_cancel);
					btn.setBackgroundResource(ThemeManager.getDrawableRes(
							appContext, R.drawable.jiaoyi_dialog_btn_bg));
					btn.setTextColor(textColor);
					View vl1 = view.findViewById(R.id.bindmobile_divider0);
					View vl2 = view.findViewById(R.id.bindmobile_divider1);
					View vl3 = view.findViewById(R.id.bindmobile_divider2);
					vl1.setBackgroundColor(btnColor);
					vl2.setBackgroundColor(btnColor);
					vl3.setBackgroundColor(btnColor);
					getBindMobileDialog(AbstractWeituoLogin.this).setContentView(
							view);
					// If the inflated root is a BindMobile, it receives the dialog so that its own
					// buttons can close it.
					if (view instanceof BindMobile) {
						((BindMobile) view)
								.setDialog(getBindMobileDialog(AbstractWeituoLogin.this));
					}
					// This listener fires however the dialog is closed, including through
					// dismissBindMobileDialog, and each time it records the FRAME_ID_LOGIN event
					// with STATE_SHOWN.
					getBindMobileDialog(AbstractWeituoLogin.this)
							.setOnDismissListener(
									new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											StatisticsUtil.recordEvent(
													FRAME_ID_LOGIN,
													STATE_SHOWN);
										}
									});
					getBindMobileDialog(AbstractWeituoLogin.this).show();
				}
			}
		});
	}

	/**
	 * Clearing the reference lets createBindMobileDialog build a new dialog next time, and it
	 * keeps a second call from dismissing the same dialog twice.
	 */
	public void dismissBindMobileDialog() {
		if (bindMobileDialog != null) {
			bindMobileDialog.dismiss();
			bindMobileDialog = null;
		}
	}

	/**
	 * Layout: a field-count byte, a byte of 2, then fields that each consist of a one-byte tag, a
	 * short length and the string's bytes. Null optional strings are written as length 0 with no
	 * body. For example, accountNo "ab12" becomes tag 2, length 4, then four bytes. instanceId and
	 * flag have no null branch; a null makes the write throw and the method return null.
	 */
	public byte[] buildLoginPacket(String accountNo, String password,
			String clientId, String accountType, String accountNature,
			String branchCode, String dealUnitInfo, String instanceId,
			String flag, String sessionId) {

		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		Utf8DataOutputStream dos = new Utf8DataOutputStream(bo);

		boolean isExtend = sessionId != null; // 带 sessionId 时使用扩展格式
		int length = isExtend ? EXTENDED_PACKET_LENGTH : BASE_PACKET_LENGTH;
		String hardWareInfo = MiddlewareProxy.getHdInfo();
		// Without hardware info the count byte is one lower and tag 9 is left out, so the
		// receiver's field count still matches.
		boolean needHw = true;
		if (hardWareInfo == null || hardWareInfo.length() == 0) {
			length--;
			needHw = false;
		}

		try {
			dos.writeByte(length);
			dos.writeByte(2);
			dos.writeByte(0);
			if (accountType != null) {
				dos.writeShort(accountType.length());
				dos.write(accountType.getBytes());
			} else {
				dos.writeShort(0);
			}
			dos.writeByte(1);
			if (accountNature != null) {
				dos.writeShort(accountNature.length());
				dos.write(accountNature.getBytes());
			} else {
				dos.writeShort(0);
			}

			dos.writeByte(2);
			if (accountNo != null) {
				dos.writeShort(accountNo.length());
				dos.write(accountNo.getBytes());
			} else {
				dos.writeShort(0);
			}

			dos.writeByte(3);
			if (password != null) {
				dos.writeShort(password.length());
				dos.write(password.getBytes());
			} else {
				dos.writeShort(0);
			}

			dos.writeByte(4);
			if (clientId != null) {
				dos.writeShort(clientId.length());
				dos.write(clientId.getBytes());
			} else {
				dos.writeShort(0);
			}
			dos.write(5);
			if (branchCode != null) {
				dos.writeShort(branchCode.length());
				dos.write(branchCode.getBytes());
			} else {
				dos.writeShort(0);
			}

			dos.write(6);
			if (dealUnitInfo != null) {
				dos.writeShort(dealUnitInfo.length());
				dos.write(dealUnitInfo.getBytes());
			} else {
				dos.writeShort(0);
			}
			dos.write(7);
			dos.writeShort(instanceId.length());
			dos.write(instanceId.getBytes());

			// i holds the last tag written, 8 or 9, so the extended fields continue numbering from
			// there.
			int i = 8;
			dos.write(8);
			dos.writeShort(flag.length());
			dos.write(flag.getBytes());

			if (needHw) {
				i = 9;
				dos.write(9);
				dos.writeShort(hardWareInfo.length());
				dos.write(hardWareInfo.getBytes());
			}

			// 扩展状态下的数据。
			if (isExtend) {
				// With hardware info the empty fields take tags 10 to 15 and sessionId takes 16.
				// Without it they take 9 to 14 and 15. The sessionId tag is i + 1, and i itself is
				// not incremented again.
				i++;
				dos.write(i);
				dos.writeShort(0);
				i++;
				dos.write(i);
				dos.writeShort(0);
				i++;
				dos.write(i);
				dos.writeShort(0);
				i++;
				dos.write(i);
				dos.writeShort(0);
				i++;
				dos.write(i);
				dos.writeShort(0);
				i++;
				dos.write(i);
				dos.writeShort(0);
				// sessionId
				dos.write(i + 1);
				dos.writeShort(sessionId.length());
				dos.write(sessionId.getBytes());
			}

			return bo.toByteArray();

		} catch (Exception e) {
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
		}

		return null;
	}

	/**
	 * Returns INVALID_ID (-1) when the registry queue is full. Callers pass that value on
	 * unchanged.
	 */
	public int getInstanceid() {
		int instanceId = INVALID_ID;
		try {
			instanceId = ReceiverInstanceRegistry.allocateInstanceId(instanceParam);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Returns null in three cases: there is no branch info for currentAccount; neither yybfunc
	 * flag checked by WeituoUtils is set, which also shows a long toast; or the key is null or
	 * empty. The empty branch is the accepted case, and execution continues after the chain.
	 */
	public TradeLoginForm createYybRequest(String parama1, int accountType,
			int accountNature, String branchCode, String accountNo,
			String pswd, int mode, boolean needSave) {

		YybInfo yybinfo = getLoginingWeityoYYBInfo();
		if (yybinfo == null) {
			return null;
		} else if (WeituoUtils.hasFlagAt2(yybinfo.yybfunc)
				|| WeituoUtils.hasFlagAt3(yybinfo.yybfunc)) {
		} else {
			Toast.makeText(getContext(), R.string.hkus_yyb_notsupport_tip,
					Toast.LENGTH_LONG).show();
			return null;
		}
		String qsKey = TradeLoginForm.getYybKey(yybinfo);
		if (qsKey == null || "".equals(qsKey)) {
			return null;
		}

		RuntimeDataManager runtimeDataManage = MiddlewareProxy
				.getmRuntimeDataManager();
		if (runtimeDataManage != null) {
			runtimeDataManage.clearLoginData(null);
		}

		// Numeric type and nature become decimal strings, for example 3 becomes "3", because the
		// packet fields are strings.
		String accountTypeStr = "" + accountType;
		String accountNatureStr = "" + accountNature;
		boolean isSyncCc = false;
		if (currentAccount != null) {
			isSyncCc = currentAccount.isSyncCc();
		}
		TradeLoginForm r = new TradeLoginForm(accountNo, pswd, parama1,
				accountTypeStr, accountNatureStr, branchCode, qsKey, null,
				needSave, "1", isSyncCc);
		r.mode = mode;
		return r;
	}

	/**
	 * Sends the query_account request immediately, while queueAccountQuery adds the same request
	 * to the middleware buffer instead. Nothing is sent for a null or logged-out user.
	 */
	public void doSpecialRequest() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null && !userInfo.isLoggedOut()) {
			String str = buildQueryAccountRequest(userInfo.getAccount());
			int instanceid = getInstanceid();
			MiddlewareProxy.request(4209, 1101, instanceid, str);
		}
	}

	/**
	 * 取消登录超时计时器
	 */
	public synchronized void cancelLoginTimer() {
		// Cancelling and purging stops any scheduled task. Clearing the reference makes
		// sendLoginRequest create a new Timer, since a cancelled Timer cannot schedule again.
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer.purge();
			loginTimer = null;
		}
	}

	/**
	 * Nothing is shown if either string is null. OK navigates with GotoFrameAction(0, 2015) off
	 * the UI thread before dismissing. Every dismissal records event 2616 with STATE_HIDDEN.
	 */
	public void showConfirmDialog(final String caption, final String content) {
		if (caption != null && content != null) {
			post(new Runnable() {
				@Override
				public void run() {
					String okText = getResources().getString(R.string.button_ok);
					String cancelText = getResources()
							.getString(R.string.button_cancel);
					final Dialog dialog = DialogFactory.createConfirmDialog(
							appContext, caption, content, cancelText, okText);
					((Button) dialog.findViewById(R.id.ok_btn))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									GotoFrameAction action;
									action = new GotoFrameAction(0, 2015);
									action.setRunningInUiThread(false);
									MiddlewareProxy.executorAction(action);
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
					((Button) dialog.findViewById(R.id.cancel_btn))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}
							});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							StatisticsUtil
									.recordEvent(2616, STATE_HIDDEN);
						}
					});
					dialog.show();
				}
			});
		}

	}

	public YybInfo getLoginingWeityoYYBInfo() {
		YybInfo yybinfo = null;
		if (currentAccount != null) {
			yybinfo = currentAccount.getAccountTypeInfo();
		}
		return yybinfo;
	}

	/**
	 * When data is present and the latest account is an HkAccount, the action is posted to the UI
	 * thread and skipped while DialogManager holds dialog type 1. Other accounts go to frame 2911
	 * off the UI thread. When data is missing, a system-info dialog is shown and code 4 is
	 * recorded.
	 */
	public void handleLoginData(BinaryResponse r, String caption) {
		if (r != null && r.getData() != null) {
			if (WeituoAccountManager.getInstance().getLatestAccount() instanceof HkAccount) {
				post(new Runnable() {
					@Override
					public void run() {
						if (DialogManager.getInstance().hasDialog(1)) {
							return;
						}
						GotoFrameAction action;
						action = new ActionCommand(1, 3701, 3705);
						action.setRunningInUiThread(true);
						MiddlewareProxy.executorAction(action);
					}
				});
			} else {
				GotoFrameAction action;
				action = new GotoFrameAction(0, 2911);
				action.setRunningInUiThread(false);
				MiddlewareProxy.executorAction(action);
			}
		} else {

			String title = getContext().getResources().getString(
					R.string.system_info);
			String content = getContext().getResources().getString(
					R.string.weituo_notice);
			showDialog(title, content);
			MiddlewareProxy.recordWeituoException(4, -1);
		}
	}

	/**
	 * Only clicks on passwordToggleLayout count. When the field has focus, the caret is moved back
	 * to the end of the text after switching the transformation.
	 */
	public void onPasswordToggleClick(View v) {
		if (v == passwordToggleLayout) {
			passwordVisible = !passwordVisible;
			if (passwordVisible) {
				showPassword();
			} else {
				hidePassword();
			}
			if (passwordEdit.isFocused()) {
				moveCursorToEnd();
			}
		}
	}

	private void moveCursorToEnd() {
		Editable text = passwordEdit.getText();
		if (text != null) {
			passwordEdit.setSelection(text.length());
		}
	}

	public abstract void onLoginSuccess();

	/**
	 * r must be non-null. Type 1 runs onLoginSuccess, logs, hands off to handleLoginData and
	 * returns true. Type 4 parses XML into TableData and falls through to default, so it returns
	 * false like every other type.
	 */
	public boolean handleLoginFrame(BinaryResponse r, String caption) {
		switch (r.getResultType()) {
		case 1:
			onLoginSuccess();
			AmLog.logSpeed(2602, 1803, r.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");
			handleLoginData(r, caption);
			return true;
		case 4:
			TableData data = new TableData();
			HexinUtils.stuffXml(new ByteArrayInputStream(r.getData()), data);
			String header = data.header;
			if (header != null && header.equals("query_account")) {
				Vector<HashMap<String, String>> content = data.rows;
				if (content != null && content.size() > 0) {
					// ckmobile from the first row is stored in the user info even when it is null
					// or empty. A non-empty value goes to processAccountMobile; an empty one shows
					// a plain dialog when binding is required and the bind dialog otherwise.
					String ckmobile = content.get(0).get("ckmobile");
					UserInfo userInfo = MiddlewareProxy.getUserInfo();
					if (userInfo != null) {
						userInfo.setMobile(ckmobile);
					}
					if (ckmobile != null && ckmobile.length() != 0) {
						boolean isFromAccount = true;
						processAccountMobile(isFromAccount, ckmobile);
					} else {
						RuntimeDataManager runtimeDataManage = MiddlewareProxy
								.getmRuntimeDataManager();
						if (runtimeDataManage != null
								&& runtimeDataManage.isBindMobileRequired()) {
							String title = getResources().getString(
									R.string.mobile_bind_title);
							String content_t = getResources().getString(
									R.string.mobile_bind_content);
							showDialog(title, content_t);
						} else {
							String title = getContext().getResources()
									.getString(R.string.mobile_bind_title);
							createBindMobileDialog(title);
						}
					}
				}
			}
			AmLog.logSpeed(FRAME_ID_LOGIN, PAGE_ID_LOGIN, r.getInstanceId(),
					10, "COMPONENT_SHOW_ENTILY");
		default:
			return false;
		}
	}

	/**
	 * For the listed frame ids, codes 3026, 1026 and 1013 act only for a logged-in user who has a
	 * mobile or a phone-number account: 3026 refreshes, and the others ask for confirmation. A
	 * logged-out or missing user is logged out. Code 0 shows caption and content for any frame,
	 * and the speed log always runs.
	 */
	public void handleTextStruct(ResultMessage msg) {
		int code = msg.getCode();
		String caption = msg.getCaption();
		String content = msg.getContent();
		AmLog.logError(TAG, "handleTextStruct##" + content);
		if (msg.getFrameId() == 2012 || msg.getFrameId() == 2616
				|| msg.getFrameId() == 2602 || msg.getFrameId() == 1803
				|| msg.getFrameId() == 1818 || msg.getFrameId() == 1817) {
			if (code == 3026 || msg.getCode() == 1026 || msg.getCode() == 1013) {
				UserInfo userInfo = MiddlewareProxy.getUserInfo();
				if (userInfo != null && !userInfo.isLoggedOut()) {
					if (HexinUtils.checkMobilePhonenumber(userInfo.getAccount())
							|| userInfo.getMobile() != null
							&& userInfo.getMobile().length() != 0) {
						if (code == 3026) {
							sendRefreshMessage();
							refreshAccount();
						} else {
							showConfirmDialog(caption, content);
						}
					}
				} else {
					LoginManager.getInstance().logout();
				}
			}
			if (code == 3045) {
				post(new Runnable() {
					@Override
					public void run() {
						MiddlewareProxy
								.executorAction(new GotoFrameAction(1, 2630));
					}
				});
			}
			if (code == 3046) {
				showEmergyDialog(content);
			}
		}
		if (code == 0) {
			if (caption != null && content != null) {
				showDialog(caption, content);
			}
		}
		AmLog.logSpeed(msg.getFrameId(), msg.getPageId(), msg.getInstanceId(),
				10, "COMPONENT_SHOW_ENTILY");
	}

	/**
	 * 登录请求超时计时
	 */
	public Timer loginTimer;
	/**
	 * Set and cleared under the instance lock in sendLoginRequest and cancelLoginTimerTask. The
	 * timeout task compares itself against this field to decide whether it is still current.
	 */
	public TimerTask loginTimerTask;

	public void queueAccountQuery(String acc) {
		String request = buildQueryAccountRequest(acc);
		MiddlewareProxy.addRequestToBuffer(4209, 1101, getInstanceid(), request);
	}

	/**
	 * A non-temporary user without a mobile, whose account is not a phone number, triggers
	 * refreshAccount and then a buffered account query. userInfo is dereferenced without a null
	 * check in that branch.
	 */
	public void queryAccountMobile() {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		queryCount++;
		if (!MiddlewareProxy.isUserInfoTemp()) {
			if (userInfo.getMobile() != null && userInfo.getMobile().length() != 0
					|| HexinUtils.checkMobilePhonenumber(userInfo.getAccount())) {
				boolean isFromAccount = false;
				processAccountMobile(isFromAccount, userInfo.getMobile());
			} else {
				refreshAccount();
				queueAccountQuery(userInfo.getAccount());
			}
		} else {
			if (queryCount == 1) {
				LoginManager.getInstance().logout();
			}
		}
	}

	/**
	 * account must be non-null, because trim is called outside the catch. For example, " ab 1 " is
	 * trimmed to "ab 1" and GB2312 URL-encoded to "ab+1". If the encoding is unsupported, the
	 * trimmed text is used as it is. The host line and the url line are separated by CRLF.
	 */
	public String buildQueryAccountRequest(String account) {
		String request = null;
		String acc = account;
		try {
			acc = acc.trim();
			acc = URLEncoder.encode(acc, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request = "host=auth\r\nurl=verify?reqtype=query_account&fieldid=110&notcheck=1&account="
				+ acc;
		return request;
	}
}
