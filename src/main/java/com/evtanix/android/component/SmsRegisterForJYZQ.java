/*
 * A RelativeLayout page lets the user register by texting one of up to three numbers, one per
 * clickable row. On inflate it wires the row and title buttons, reads the
 * "hq_double_authentication" setting and fills phoneNumbers: for 0 from three string resources,
 * and for 10000 either from a server request (when "qs_name" is non-zero) or from a resource
 * array. The server reply reaches handleStruct, which stores the mobile, unicom and tele values in
 * smsInfo and posts bindPhoneNumbers to redraw the rows. A row tap opens an SMS screen for the
 * number at that row's index. onBackground empties the list and onForeground refills it.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.PolicyRequestManager;
import unnamed.ProtocolStruct;
import unnamed.ResponseReader;
import unnamed.PageComponent;
import unnamed.UserBehavior;
import unnamed.ResultHolder;
import unnamed.BridgeMessage;

/**
 * Acts as the page component, the click listener for its rows and title buttons, and the status
 * listener registered on smsRequestManager.
 */
public class SmsRegisterForJYZQ
		extends RelativeLayout
		implements PageComponent, View.OnClickListener, PolicyRequestManager.RequestStatusListener {

	/**
	 * Bundles one row's clickable layout, label and number view, so loops can fill or hide row i.
	 * Rows 0 to 2 match MOBILE_CODE_INDEX, UNICOM_CODE_INDEX and TELE_CODE_INDEX.
	 */
	public class PhoneRow {
		public RelativeLayout layout;
		public TextView nameView;
		public TextView numView;

		public PhoneRow(RelativeLayout l, TextView n, TextView v) {
			layout = l;
			nameView = n;
			numView = v;
		}
	}

	/**
	 * Positions in phoneNumbers read by onClick. They follow the order of phoneRowArray and of the
	 * values filled into the list.
	 */
	public static final int MOBILE_CODE_INDEX = 0;
	public static final int UNICOM_CODE_INDEX = 1;
	public static final int TELE_CODE_INDEX = 2;
	// 联系电话集合
	private Vector<String> phoneNumbers;
	/**
	 * The label and number views are looked up only when the setting is 10000 and stay null
	 * otherwise, hence the null checks in bindPhoneNumbers.
	 */
	private TextView yidongLabel;
	private TextView liantongLabel;
	private TextView dianxinLabel;
	private TextView yidongNum;
	private TextView liantongNum;
	private TextView dianxinNum;
	private LoginAndRegisterActivity loginActivity;
	private RelativeLayout btnMobile;
	private RelativeLayout btnLink;
	private RelativeLayout btnTele;
	private Button backButton;
	private Button closeButton;
	/**
	 * Created only in the 10000 branch of initViews, and set to null again by onRemove.
	 */
	public PolicyRequestManager smsRequestManager;
	/**
	 * Null until handleStruct runs. The fields are reused: msg holds the mobile number, errorCode
	 * the unicom number and errorDetail the tele number.
	 */
	public ResultHolder smsInfo = null;
	/**
	 * Decoded only by the (Context, AttributeSet) constructor, which XML inflation calls; the
	 * other constructors leave it null. It is recycled in onRemove.
	 */
	private Bitmap logoBitmap = null;



	public SmsRegisterForJYZQ(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.qs_logo);
	}

	public SmsRegisterForJYZQ(Context paramContext) {
		super(paramContext);
	}

	public SmsRegisterForJYZQ(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * 根据券商代号获取电话号码，有服务端返回的号码时优先使用，否则取本地配置
	 *
	 * @param qsName 券商代号
	 * @return 电话号码
	 */
	private List<String> buildPhoneNumbers(int qsName) {
		// With server data the list always has exactly three entries, with "#" marking a blank or
		// absent value. For example msg "1234", errorCode null and errorDetail " " give ["1234",
		// "#", "#"].
		List<String> datas = new ArrayList<String>();

		// Server values are used only when qs_name is configured; with qs_name 0 the resource
		// array wins even if smsInfo is set.
		if (smsInfo != null && qsName != 0) {
			// The mobile field is trimmed without a null check, so it must be non-null.
			// handleStruct leaves a field unset when its key is missing from the response.
			if (!"".equals(smsInfo.msg.trim())) {
				datas.add(smsInfo.msg);
			} else {
				datas.add("#");
			}
			if (smsInfo.errorCode != null && !"".equals(smsInfo.errorCode.trim())) {
				datas.add(smsInfo.errorCode);
			} else {
				datas.add("#");
			}
			if (smsInfo.errorDetail != null && !"".equals(smsInfo.errorDetail.trim())) {
				datas.add(smsInfo.errorDetail);
			} else {
				datas.add("#");
			}
		} else {
			// The fallback has as many entries as the array holds, not a fixed three.
			String[] phoneArr = getContext().getResources().getStringArray(R.array.register_phone_nums);
			for (String phoneNum : phoneArr) {
				datas.add(phoneNum);
			}

		}
		return datas;
	}

	/**
	 * 根据券商代号请求号码
	 *
	 * @param qsName 券商代号
	 */
	private void requestQsSms(int qsName) {
		// Does nothing for 0. qsName 7 gives "<xingye_sms_url>?qs_name=7". The manager shows the
		// tip text while loading and reports back through handleStruct or changeInfoStatus.
		if (qsName != 0) {
			String url = getContext().getResources().getString(R.string.xingye_sms_url) + "?qs_name=" + qsName;
			smsRequestManager.requestWithDialog(url, null, getContext().getResources().getString(R.string.qs_get_sms_registe_tip));
		}
	}


	private void initViews() {
		// A fresh list is made on each inflate, so onForeground and onBackground see a non-null
		// list only after this runs.
		phoneNumbers = new Vector<String>();

		// The host Context must be a LoginAndRegisterActivity, or this cast throws.
		loginActivity = (LoginAndRegisterActivity) getContext();
		btnMobile = (RelativeLayout) findViewById(R.id.btn_mobile);
		btnMobile.setOnClickListener(this);
		btnLink = (RelativeLayout) findViewById(R.id.btn_link);
		btnLink.setOnClickListener(this);
		btnTele = (RelativeLayout) findViewById(R.id.btn_tele);
		btnTele.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		int hq_double_authentication =
				MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0);
		// In mode 10000 the title buttons and both notices get their alternate texts; other values
		// keep the layout's texts.
		if (hq_double_authentication == 10000) {
			backButton.setText(getContext().getResources().getString(R.string.selfcodebar_login));
			closeButton.setText(getContext().getResources().getString(R.string.btn_exit_str));
		}
		TextView notice = (TextView) findViewById(R.id.sms_register_notice);
		TextView register_tip_pwd = (TextView) findViewById(R.id.register_pwd_notice);
		if (hq_double_authentication == 10000) {
			notice.setText(getContext().getResources().getString(R.string.sms_register_notice_qs));
			register_tip_pwd.setText(getContext().getResources().getString(R.string.register_pwd_qs));
		}

		int mc =
				MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0);

		// In mode 0 the rows keep their layout texts, and only the list of numbers to text is
		// filled.
		if (mc == 0) {
			phoneNumbers.clear();
			phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
			phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
			phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
		} else if (mc == 10000) {
			yidongLabel = (TextView) findViewById(R.id.yidong);
			liantongLabel = (TextView) findViewById(R.id.liantong);
			dianxinLabel = (TextView) findViewById(R.id.dianxin);
			yidongNum = (TextView) findViewById(R.id.yidongNum);
			liantongNum = (TextView) findViewById(R.id.liantongNum);
			dianxinNum = (TextView) findViewById(R.id.dianxinNum);
			// Blanking the numbers keeps layout placeholder text from showing while no data has
			// arrived.
			yidongNum.setText("");
			liantongNum.setText("");
			dianxinNum.setText("");

			// The manager must exist and have this listener before requestQsSms, which calls
			// requestWithDialog on it.
			smsRequestManager = new PolicyRequestManager(getContext(), "SmsRegister");
			smsRequestManager.addListener(this);
			int qsName =
					MiddlewareProxy.getFunctionManager().getIntOrDefault("qs_name", 0);
			if (qsName != 0) {
				// phoneNumbers stays empty until bindPhoneNumbers runs, so the size checks in
				// onClick ignore row taps until then.
				requestQsSms(qsName);
			} else {
				// Entry i of the array drives row i, so the array must hold at most three entries.
				// An empty entry hides its row but is still added to the list, which keeps the
				// later indices aligned.
				PhoneRow[] phoneRowArray = {new PhoneRow(btnMobile, yidongLabel, yidongNum), new PhoneRow(btnLink, liantongLabel, liantongNum), new PhoneRow(btnTele, dianxinLabel, dianxinNum)};
				String[] phoneArr = getContext().getResources().getStringArray(R.array.register_phone_nums);
				phoneNumbers.clear();
				for (int i = 0; i < phoneArr.length; i++) {
					phoneNumbers.add(phoneArr[i]);
					if (phoneArr[i] == null || phoneArr[i].length() == 0) {
						phoneRowArray[i].layout.setVisibility(GONE);
						phoneRowArray[i].nameView.setVisibility(GONE);
					} else {
						phoneRowArray[i].numView.setText(phoneArr[i]);
					}
				}

			}
		}

	}

	/**
	 * Uses closeButton and backButton, so it must run after initViews.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		findViewById(androidx.work.R.id.title)
				.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.titlebar_normal_bg_img));
		int color = ThemeManager.getColor(
				getContext(),
				R.color.text_dark_color);
		int color_title = ThemeManager.getColor(
				getContext(),
				R.color.titlebar_title_color);
		closeButton.setTextColor(color_title);
		closeButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));
		((TextView) findViewById(R.id.yidong)).setTextColor(color);
		((TextView) findViewById(R.id.liantong)).setTextColor(color);
		((TextView) findViewById(R.id.dianxin)).setTextColor(color);
		backButton.setTextColor(color_title);
		backButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));
		((TextView) findViewById(R.id.navi_title)).setTextColor(color_title);
		TextView notice = (TextView) findViewById(R.id.sms_register_notice);
		TextView register_tip_pwd = (TextView) findViewById(R.id.register_pwd_notice);
		notice.setTextColor(color);
		register_tip_pwd.setTextColor(color);
	}

	/**
	 * Runs on the UI thread through the post in handleStruct, and from onForeground. It always
	 * empties phoneNumbers; when smsInfo is null it adds nothing back.
	 */
	private void bindPhoneNumbers() {
		int qsName =
				MiddlewareProxy.getFunctionManager().getIntOrDefault("qs_name", 0);
		List<String> datas = buildPhoneNumbers(qsName);
		phoneNumbers.clear();

		if (smsInfo != null) {
			// A "true" isUnited reply collapses the page to one row: the mobile number under the
			// sms_register_title label, the logo image, and a one-entry list, so only btnMobile
			// still sends.
			if (smsInfo.success) {
				if (yidongLabel != null)
					yidongLabel.setText(getContext().getResources().getString(R.string.sms_register_title));
				if (yidongNum != null) {
					yidongNum.setText(smsInfo.msg);
				}
				btnLink.setVisibility(GONE);
				if (liantongLabel != null) liantongLabel.setVisibility(GONE);
				if (btnTele != null) btnTele.setVisibility(GONE);
				if (dianxinLabel != null) dianxinLabel.setVisibility(GONE);
				ImageView imageView = (ImageView) findViewById(R.id.img1);
				imageView.setImageBitmap(logoBitmap);
				phoneNumbers.add(smsInfo.msg);
			} else {
				// Otherwise each of the three values fills its row, or hides it when it is "#".
				// The "#" is still added to the list so each row keeps its index.
				PhoneRow[] phoneRowArray = {new PhoneRow(btnMobile, yidongLabel, yidongNum), new PhoneRow(btnLink, liantongLabel, liantongNum), new PhoneRow(btnTele, dianxinLabel, dianxinNum)};
				for (int i = 0; i < datas.size(); i++) {
					phoneNumbers.add(datas.get(i));
					if ("#".equals(datas.get(i))) {
						phoneRowArray[i].layout.setVisibility(GONE);
						phoneRowArray[i].nameView.setVisibility(GONE);
					} else {
						phoneRowArray[i].numView.setText(datas.get(i));
					}
				}
			}
		}

	}

	/**
	 * A number "1234" gives the URI "sms:1234". The prefilled body depends on the mode, and other
	 * mode values add no body. The activity starts only if some app resolves the intent, with
	 * request code 0.
	 */
	private void sendSmsTo(String smsNumber) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"
				+ smsNumber));

		int mc =
				MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0);
		if (mc == 0) {
			intent.putExtra("sms_body", getContext().getResources().getString(R.string.prefix_pwd));
		} else if (mc == 10000) {
			intent.putExtra("sms_body", getContext().getResources().getString(R.string.prefix_pwd_qs));
		}

		if (intent.resolveActivity(getContext().getPackageManager()) != null) {
			((Activity) getContext()).startActivityForResult(intent, 0);
		}
	}

	/**
	 * Posting lets request callbacks call this and still show the dialog from the view's message
	 * queue. Both OK and cancelling make the login activity handle back, which leaves the page.
	 */
	private void showDialog(final CharSequence title, final CharSequence text) {
		post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(title);
				builder.setMessage(text);
				builder.setPositiveButton(getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getLoginActivity(SmsRegisterForJYZQ.this).handleBack();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						getLoginActivity(SmsRegisterForJYZQ.this).handleBack();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	@Override
	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void changeInfoStatus(int code) {
		showErrorForCode(code);
	}

	@Override
	public void handleStruct(final ProtocolStruct struct) {
		if (struct instanceof ResponseReader) {
			smsInfo = new ResultHolder();
			ResponseReader reader = (ResponseReader) struct;
			String[] isUnited = reader.getValues("isUnited");
			// Only the exact lowercase "true" counts as united; any other value sets success to
			// false.
			if ("true".equals(isUnited[0])) {
				smsInfo.success = true;
			} else {
				smsInfo.success = false;
			}

			if (reader.getValues("mobile_num") != null) {
				String mobileNum = reader.getValues("mobile_num")[0];
				smsInfo.msg = mobileNum;
			}

			if (reader.getValues("unicom_num") != null) {
				String unicomNum = reader.getValues("unicom_num")[0];
				smsInfo.errorCode = unicomNum;

			}
			if (reader.getValues("tele_num") != null) {
				String teleNum = reader.getValues("tele_num")[0];
				smsInfo.errorDetail = teleNum;
			}


			// The view updates are deferred to the UI thread's message queue instead of running
			// inside the request callback.
			post(new Runnable() {
				@Override
				public void run() {
					refreshPhoneNumbers(SmsRegisterForJYZQ.this);
				}
			});
		}
	}

	/**
	 * A static entry point so the anonymous Runnable can reach the private bindPhoneNumbers.
	 */
	public static void refreshPhoneNumbers(SmsRegisterForJYZQ that) {
		that.bindPhoneNumbers();
	}

	public static LoginAndRegisterActivity getLoginActivity(SmsRegisterForJYZQ that) {
		return that.loginActivity;
	}

	/**
	 * 根据状态码判断错误类型显示相应错误信息
	 */
	public void showErrorForCode(int code) {
		// Codes 4 and 5 show the same notice dialog, and closing it leaves the page; any other
		// code is ignored.
		switch (code) {
			case 4:
				showDialog(getContext().getResources().getString(R.string.notice), getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
				break;
			case 5:
				showDialog(getContext().getResources().getString(R.string.notice), getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// Clearing the numbers disables the three SMS rows until onForeground reloads them.
		if (phoneNumbers != null) phoneNumbers.clear();
	}

	@Override
	public void onClick(View v) {
		// 取得用户行为记录
		String action = null;
		// A tap is recorded only when the tracker exists and the tap matched a branch below.
		UserBehavior ub = MiddlewareProxy.getUserBehaviorInstance();

		// Each row works only once the list reaches its index. For example, with one entry after a
		// united reply, btnLink and btnTele taps fall through and record nothing.
		if (v == btnMobile && phoneNumbers.size() >= 1) {
			sendSmsTo(phoneNumbers.get(MOBILE_CODE_INDEX));
			action = "smsregister.yidong";
		} else if (v == btnLink && phoneNumbers.size() >= 2) {
			sendSmsTo(phoneNumbers.get(UNICOM_CODE_INDEX));
			action = "smsregister.liantong";
		} else if (v == btnTele && phoneNumbers.size() >= 3) {
			sendSmsTo(phoneNumbers.get(TELE_CODE_INDEX));
			action = "smsregister.dianxin";
		} else if (v == backButton) {
			loginActivity.handleBack();
			action = "smsregister.back";
		} else if (v == closeButton) {
			int hq_double_authentication =
					MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0);
			// Mode 0 closes the page and mode 10000 shows the exit layout with argument 2. Any
			// other value does nothing, yet the close is still recorded.
			if (hq_double_authentication == 0) {
				loginActivity.closePage();
			} else if (hq_double_authentication == 10000){
				loginActivity.showLayout(R.layout.page_exit_app_qs, 2);
			}
			action = "smsregister.close";
		}
		if (ub != null && action != null) {
			ub.record(action, 1, UserBehavior.getTime());
		}
	}

	@Override
	public void onFinishInflate() {
		// initViews must precede applyTheme, which reads the buttons it assigns.
		super.onFinishInflate();
		initViews();
		applyTheme();
	}

	@Override
	public void onForeground() {
		// Exits before inflation, when the list is null, and whenever numbers are still present,
		// so it only refills after onBackground emptied the list.
		if (phoneNumbers == null || !phoneNumbers.isEmpty()) {
			return;
		}
		int mc =
				MiddlewareProxy.getFunctionManager().getIntOrDefault("hq_double_authentication", 0);
		if (mc == 0) {
			phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
			phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
			phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
		} else if (mc == 10000) {
			// Saved server data is re-bound. Without it, the list is refilled only under local
			// config; a pending request leaves it empty until the reply.
			if (smsInfo != null) {
				bindPhoneNumbers();
			} else if (MiddlewareProxy.getFunctionManager().getIntOrDefault("qs_name", 0) == 0) {
				String[] phoneArr = getContext().getResources().getStringArray(R.array.register_phone_nums);
				for (String phoneNum : phoneArr) {
					phoneNumbers.add(phoneNum);
				}
			}
		}
	}

	@Override
	public void onRemove() {
		// Frees the logo bitmap and detaches from the request manager, so later replies are no
		// longer delivered to this view.
		if (logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		if (smsRequestManager != null) {
			smsRequestManager.removeListener(this);
			smsRequestManager = null;
		}
	}

	@Override
	public void parseRuntimeParam(BridgeMessage arg0) {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

}
