package com.evtanix.android.component.qs.xinan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.TitleStruct;
import unnamed.RuntimeParam;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;

/**
 * 客户服务页面，包括两个客服电话和网址
 *
 */
public class JDZKhfwXiNan2 extends LinearLayout implements View.OnClickListener,PageComponent ,BaseComponentContainer{
	//客服电话按钮
	private View mobile1Layout;
	//第二个客服电话按钮
	private View mobile1Layout2;

	//网址按钮
	private View webLayout;

	private TextView webTextView;
	//客服电话
	private TextView mobile1TextView;
	//第二个客服电话
	private TextView mobile1TextView2;

	public JDZKhfwXiNan2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JDZKhfwXiNan2(Context context) {
		super(context);
	}
	
	/**
	 * Static, so all instances share these values. They stay "" until initViews runs, which means
	 * getTelephoneNum1 returns "" before any page has been inflated.
	 */
	private static String webUrl="";
	private static String telephoneNum1 = "";
	private static String telephoneNum2 = "";
	/**
	 * 电话号码
	 * @return
	 */
	public static String getTelephoneNum1() {
		return telephoneNum1;
	}
	/**
	 * Must run after inflation, because it looks up child views by id and registers this page as
	 * the click listener on the two phone rows and the web row.
	 */
	private void initViews() {
		int csfwColor = getResources().getColor(R.color.xn_khfw);

		mobile1TextView = (TextView) findViewById(R.id.item_customservier_mobile1text);
		mobile1TextView2 = (TextView) findViewById(R.id.item_customservier_mobile1text2);
		mobile1Layout = findViewById(R.id.item_customservier_mobile1text_layout) ;
		mobile1Layout.setOnClickListener(this);
		mobile1Layout2 = findViewById(R.id.item_customservier_mobile1text_layout2) ;
		mobile1Layout2.setOnClickListener(this);
		//客服电话
		telephoneNum1 = getResources().getString(R.string.xn_telphone_num);
		telephoneNum2 = getResources().getString(R.string.xn_telphone_num2);

		// csfwColor is the resolved color int, inserted into a font tag so the number is drawn in
		// that color.
		String telephoneNum1Data = "<font color=\"" + csfwColor + "\">" + telephoneNum1 + "<font>";
		String telephoneNum2Data = "<font color=\"" + csfwColor + "\">" + telephoneNum2 + "<font>";
		mobile1TextView.setText(Html.fromHtml(telephoneNum1Data));
		mobile1TextView2.setText(Html.fromHtml(telephoneNum2Data));
		
		//网址
		webLayout = findViewById(R.id.customservier_webtext_layout);
		webLayout.setOnClickListener(this);
		webTextView = (TextView) findViewById(R.id.item_customservier_webText);
		webUrl = getResources().getString(R.string.xn_web_url);
		String urlData = "<font color=\"" + csfwColor + "\">" + webUrl + "<font>";
		webTextView.setText(Html.fromHtml(urlData));
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void lock() { 
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(BridgeMessage arg0) {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {	
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 拨打电话
	 * @param title
	 * @param message
	 * @param PositiveString
	 * @param phoneNum
	 */
	private void showCallDialog(String title, String message, String PositiveString, final String phoneNum) {
		// Dialing happens only from the positive button, so the user confirms before ACTION_CALL
		// starts with the "tel:" URI.
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNum));
				getContext().startActivity(intent);

			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message);

		// A null label falls back to the button_ok string. onClick always passes null, so the OK
		// text is used there.
		String pstvBtnText = PositiveString == null ? getResources().getString(R.string.button_ok) : PositiveString;
		String cancelString = getResources().getString(R.string.button_cancel);

		builder.setPositiveButton(pstvBtnText, positiveListener);
		// The cancel handler does nothing, and AlertDialog dismisses the dialog on any button
		// press.
		builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// Each phone row builds the prompt from the xn_iscall string followed by its own number,
		// and dials that same number.
		if (v == mobile1Layout) {
			String title = getResources().getString(R.string.notice);
			String message = getResources().getString(R.string.xn_iscall) + telephoneNum1;
			showCallDialog(title, message, null, telephoneNum1);
		}else if(v == mobile1Layout2){
			String title = getResources().getString(R.string.notice);
			String message = getResources().getString(R.string.xn_iscall) + telephoneNum2;
			showCallDialog(title, message, null, telephoneNum2);
		}
		 else if (v == webLayout) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://"+webUrl);
			intent.setData(content_url);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}
	@Override
	public void onPageFinishInflate() {
		// Calls LinearLayout's onFinishInflate, then sets the page background and the label
		// colors. initViews comes last, so the static number and address fields are filled only
		// once the page has been inflated.
		super.onFinishInflate();
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		TextView telTextView = (TextView)findViewById(R.id.item_customservier_mobile);
		telTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		TextView webTextView = (TextView)findViewById(R.id.item_customservier_web);
		webTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		initViews();
	}

	
}
