/*
 * Shows three carrier SMS numbers and, on a tap, sends a fixed text to the chosen number. numbers
 * holds them in the order given by the INDEX constants. loadNumbers fills it from runtime
 * parameters or saved preferences; when any number is missing, it runs a JSON request on a worker
 * thread and saves the result. The load code reaches the views only through handler messages,
 * which update the number texts and make the three buttons clickable or not. initViews runs from
 * onFinishInflate and must finish before any click or parseRuntimeParam, since it assigns the
 * views and the list they read.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.RuntimeDataManager;

/**
 * 短信注册
 */
public class SmsRegister extends RelativeLayout implements PageComponent,
		View.OnClickListener {

	public static final String TAG = "SmsRegister";

	/**
	 * Used both as keys in the runtime parameter map and as member names inside the SMS object of
	 * the JSON reply.
	 */
	public static final String MOBILE_CODE_KEY = "MOBILE";

	public static final String UNICOM_CODE_KEY = "UNICOM";

	public static final String TELE_CODE_KEY = "TELE";

	/**
	 * Name of the JSON object that wraps the three carrier keys.
	 */
	public static final String SMS_CODE_KEY = "SMS";
	
	/**
	 * Positions in numbers: each load path adds the entries in this order, so index 0 is mobile, 1
	 * unicom and 2 tele.
	 */
	public static final int MOBILE_CODE_INDEX = 0;

	public static final int UNICOM_CODE_INDEX = 1;

	public static final int TELE_CODE_INDEX = 2;

	/**
	 * Handler message codes: refresh the number texts, make the buttons clickable, make them
	 * unclickable.
	 */
	public static final int MSG_SET_NUM_VALUE = 0;

	public static final int SET_BUTTON_CLICKABLE = 1;

	public static final int SET_BUTTON_DISCLICKABLE = 2;

	private RelativeLayout mobileButton;

	private RelativeLayout unicomButton;

	private RelativeLayout teleButton;

	private TextView mobileNumText;
	private TextView unicomNumText;
	private TextView teleNumText;
	private TextView titleText;
	private ImageView backImage;
	
	private TextView helpText;
	private LoginAndRegisterActivity activity;

	/**
	 * Each load path that completes fills it with exactly three entries. It stays empty while a
	 * request is pending, which is why onClick and updateNumberTexts check its size before
	 * indexing. It is written from the worker thread and read on the view's thread.
	 */
	private Vector<String> numbers;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SET_NUM_VALUE:
				updateNumberTexts();
				break;
			case SET_BUTTON_CLICKABLE:
				setBtnClickable(true);
				break;
			case SET_BUTTON_DISCLICKABLE:
				setBtnClickable(false);
				break;
			}
		};
	};

	public SmsRegister(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmsRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmsRegister(Context context) {
		super(context);
	}

	private void initViews() {
		numbers = new Vector<String>();
		// The hosting context must be a LoginAndRegisterActivity, or this cast throws
		// ClassCastException.
		activity = (LoginAndRegisterActivity) getContext();
		mobileButton = (RelativeLayout) findViewById(R.id.btn_mobile);
		mobileButton.setOnClickListener(this);
		unicomButton = (RelativeLayout) findViewById(R.id.btn_link);
		unicomButton.setOnClickListener(this);
		teleButton = (RelativeLayout) findViewById(R.id.btn_tele);
		teleButton.setOnClickListener(this);

		backImage = (ImageView) findViewById(R.id.backimg);
		backImage.setOnClickListener(this);
		helpText = (TextView) findViewById(R.id.title_help);
		helpText.setOnClickListener(this);

		mobileNumText = (TextView) findViewById(R.id.yidongNum);
		unicomNumText = (TextView) findViewById(R.id.liantongNum);
		teleNumText = (TextView) findViewById(R.id.dianxinNum);

		// The views are looked up before loading because loadNumbers queues messages that change
		// their text and clickability.
		loadNumbers();

		applyTheme();
	}

	private void updateNumberTexts() {

		// Each label is a fixed prefix followed by its number; the texts keep their layout values
		// unless all three numbers are present.
		String mobileNum = "\u79fb\u52a8";
		String unicomNum = "\u8054\u901a";
		String teleNum = "\u7535\u4fe1";
		if (numbers != null && numbers.size() > 2) {
			mobileNum += numbers.get(MOBILE_CODE_INDEX);
			unicomNum += numbers.get(UNICOM_CODE_INDEX);
			teleNum += numbers.get(TELE_CODE_INDEX);

			mobileNumText.setText(mobileNum);
			unicomNumText.setText(unicomNum);
			teleNumText.setText(teleNum);
		}
	}

	private void loadNumbers() {

		String mobileNum = null;
		String unicomNum = null;
		String teleNum = null;

		RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

		// The parameter map is used only when it holds more than two entries; any of the three
		// keys may still be absent, which gives null.
		if (runtimeDataManager != null
				&& runtimeDataManager.getParamMap().size() > 2) {

			mobileNum = (String) runtimeDataManager.getParamMap().get(MOBILE_CODE_KEY);

			unicomNum = (String) runtimeDataManager.getParamMap().get(UNICOM_CODE_KEY);

			teleNum = (String) runtimeDataManager.getParamMap().get(TELE_CODE_KEY);
		} else {
			mobileNum = PreferenceUtil.getString(getContext(),
					"sp_register_forgetpassword",
					"sp_key_mobile_num");
			unicomNum = PreferenceUtil.getString(getContext(),
					"sp_register_forgetpassword",
					"sp_key_unicom_num");
			teleNum = PreferenceUtil.getString(getContext(),
					"sp_register_forgetpassword",
					"sp_key_tele_num");
		}

		final String url = getContext().getResources().getString(
				R.string.loginAndRegister_req_number_url);

		// A single missing number triggers a fresh request even if the other two were found, and
		// all three are then replaced together.
		if (mobileNum == null || unicomNum == null || teleNum == null) {

			// Disables the buttons while the request runs; the worker re-enables them right after
			// queueing the text update.
			handler.sendEmptyMessage(SET_BUTTON_DISCLICKABLE);
			new Thread() {
				public void run() {
					String resultStr = HexinUtils.requestJsonString(url);
					// An empty or null response falls back to the bundled default numbers from
					// resources, and these are not saved.
					if (resultStr == null || "".equals(resultStr)) {

						numbers.clear();
						numbers.add(getContext().getResources().getString(
								R.string.mobile_num));
						numbers.add(getContext().getResources().getString(
								R.string.unicom_num));
						numbers.add(getContext().getResources().getString(
								R.string.tele_num));
					} else {
						// Parsing also saves the numbers to preferences, so a later load without
						// runtime parameters reads them there and skips the request.
						saveNumbersFromJson(resultStr);
					}

					handler.sendEmptyMessage(MSG_SET_NUM_VALUE);
					handler.sendEmptyMessage(SET_BUTTON_CLICKABLE);
				};
			}.start();
		} else {

			numbers.clear();
			numbers.add(mobileNum);
			numbers.add(unicomNum);
			numbers.add(teleNum);
			// Numbers that are already known are shown without a request, and the buttons are not
			// touched.
			handler.sendEmptyMessage(MSG_SET_NUM_VALUE);
		}
	}

	private void applyTheme() {

		// Every color and drawable here goes through ThemeManager instead of being read straight
		// from resources. titleText is first assigned in this method, so parseRuntimeParam depends
		// on it having run.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

		findViewById(R.id.title).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(),
						R.drawable.titlebar_normal_bg_img));

		titleText = (TextView) findViewById(R.id.navi_title);
		titleText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.titlebar_title_color));

		((ImageView) findViewById(R.id.title_bar_fenlineright_iv))
				.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.title_bar_fenline));

		((TextView) findViewById(R.id.register_pwd_notice))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
		((TextView) findViewById(R.id.register_info2))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
		((TextView) findViewById(R.id.register_info3))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.ths_register_pd_textcolor));
		((TextView) findViewById(R.id.register_info4))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
		((TextView) findViewById(R.id.register_info5))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.ths_register_pd_textcolor));

		mobileButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.login_qt_btn_bg));
		mobileNumText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		unicomButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.login_qt_btn_bg));
		unicomNumText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		teleButton.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.login_qt_btn_bg));
		teleNumText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		((ImageView) findViewById(R.id.img_mobile))
				.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.mobile_register));
		((ImageView) findViewById(R.id.img_unicom))
				.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.unicom_register));
		((ImageView) findViewById(R.id.img_tele))
				.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.tele_register));

		((TextView) findViewById(R.id.tips)).setTextColor(ThemeManager
				.getColor(getContext(), R.color.text_dark_color));

		// btn
		helpText.setTextColor(ThemeManager.getColor(
				getContext(), R.color.titlebar_title_color));
		helpText.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));

		backImage.setImageResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.titlebar_item_bg));
		backImage.setBackgroundResource(ThemeManager
				.getDrawableRes(getContext(),
						R.drawable.titlebar_back_normal_img));
	}

	private void saveNumbersFromJson(String json) {

		try {
			if (json != null && !"".equals(json)) {
				// Expected shape: an object whose SMS member holds MOBILE, UNICOM and TELE
				// strings. optString yields an empty string for a missing key, while a missing SMS
				// object throws and lands in the catch.
				JSONObject jo = new JSONObject(json);
				JSONObject joSub = jo.getJSONObject(SMS_CODE_KEY);

				String mobileNum = joSub.optString(MOBILE_CODE_KEY);
				String unicomNum = joSub.optString(UNICOM_CODE_KEY);
				String teleNum = joSub.optString(TELE_CODE_KEY);

				// numbers is normally created by initViews; this guard covers a call that comes
				// before it.
				if (numbers == null) {
					numbers = new Vector<String>();
				}

				numbers.clear();
				numbers.add(mobileNum);
				numbers.add(unicomNum);
				numbers.add(teleNum);

				PreferenceUtil.putString(getContext(),
						"sp_register_forgetpassword",
						"sp_key_mobile_num",
						mobileNum);
				PreferenceUtil.putString(getContext(),
						"sp_register_forgetpassword",
						"sp_key_unicom_num",
						unicomNum);
				PreferenceUtil.putString(getContext(),
						"sp_register_forgetpassword",
						"sp_key_tele_num", teleNum);
			}
		} catch (JSONException e) {

			// On malformed JSON the bundled defaults are used, as for an empty response, and
			// nothing is saved.
			numbers.clear();
			numbers.add(getContext().getResources().getString(
					R.string.mobile_num));
			numbers.add(getContext().getResources().getString(
					R.string.unicom_num));
			numbers.add(getContext().getResources()
					.getString(R.string.tele_num));

			e.printStackTrace();
		}
	}

	/**
	 * 向协议号码发送短信
	 * 
	 * @param number
	 *            号码
	 */
	private void sendSmsTo(String number) {
		// Sends the prefix_pwd text as the message body to the given number through HexinUtils.
		if (getContext() != null) {
			HexinUtils.sendMessageForResult(getContext(), number,
					getContext().getResources().getString(R.string.prefix_pwd),
					0);
		}
	}

	/**
	 * 设置按钮是否可以点击
	 * 
	 * @param b
	 *            是否可以点击
	 */
	private void setBtnClickable(boolean b) {
		// Only the three carrier buttons change; back and help stay usable during a load.
		mobileButton.setClickable(b);
		unicomButton.setClickable(b);
		teleButton.setClickable(b);
	}

	/**
	 * 处理点击事件
	 * 
	 * @param v
	 *            item
	 */
	@Override
	public void onClick(View v) {
		String bservice = null;
		// Each carrier branch checks that its index exists, so a tap before the numbers load sends
		// nothing; the back and help branches do not depend on numbers.
		if (v == mobileButton && numbers.size() >= 1) {
			sendSmsTo(numbers.get(MOBILE_CODE_INDEX));
			bservice = "smsregister.yidong";
		} else if (v == unicomButton && numbers.size() >= 2) {
			sendSmsTo(numbers.get(UNICOM_CODE_INDEX));
			bservice = "smsregister.liantong";
		} else if (v == teleButton && numbers.size() >= 3) {
			sendSmsTo(numbers.get(TELE_CODE_INDEX));
			bservice = "smsregister.dianxin";
		} else if (v == backImage) { // back
			activity.handleBack();
			bservice = "smsregister.back";
		} else if (v == helpText) {
			activity.showLayout(R.layout.page_register_help, 0);
			bservice = "smsregister.help";
		}
		
		// bservice stays null when the clicked view matches no branch or the list is too short,
		// and that null is passed on as it is.
		MiddlewareProxy.saveBehaviorStr(bservice);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so initViews runs here.
		initViews();
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage bridgeMessage) {

		// Only messages of type 26 that carry an Integer change the title: 1 and 2 each pick a
		// title string, and any other value leaves it unchanged.
		if (bridgeMessage != null
				&& bridgeMessage.getType() == 26) {
			Object data = bridgeMessage.getData();

			if (data instanceof Integer) {
				Integer msgVal = (Integer) data;

				if (msgVal.intValue() == 1) {
					titleText.setText(getResources().getString(
							R.string.btn_kszc_str));
				} else if (msgVal.intValue() == 2) {
					titleText.setText(getResources().getString(
							R.string.btn_forget_password_str));
				}
			}
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}
}
