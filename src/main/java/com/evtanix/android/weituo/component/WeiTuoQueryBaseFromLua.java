/*
 * A trade query view that reads its function id and request parameter from layout attributes, puts
 * a refresh button in the title and, for runtime page 4643, sends a fixed control request text in
 * place of the one the base class builds.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

/**
 * Based on WeiTuoQueryComponentBase. 请求参数从布局属性中读取。
 */
public class WeiTuoQueryBaseFromLua extends WeiTuoQueryComponentBase {
	/**
	 * Set in parseRuntimeParam when the page id is 4643, and read by getRequestText.
	 */
	private boolean useFixedRequest = false;

	private static final String DEFAULT_REQUEST_TEXT = "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg";

	public WeiTuoQueryBaseFromLua(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WeiTuoQueryBaseFromLua(Context context) {
		super(context);
		init(context, null);
	}

	@Override
	public String getRequestText() {
		if (useFixedRequest){
			return DEFAULT_REQUEST_TEXT;
		}
		return super.getRequestText();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View view = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
		view.setTag("hexintj_shuaxin");
		// Tapping the refresh image sends the query again with the current settings.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		});
		titleStruct.setRightView(view);

		return titleStruct;
	}

	@Override
	public void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WeiTuoQueryBaseFromLua);
		requestParam = ta.getInteger(1, 0);
		requestFunctionId = ta.getInteger(0, 0);

		ta.recycle();
	}


	@Override
	public void parseRuntimeParam(BridgeMessage tabsParam) {
		// The base class handles the message first. The data of a type 5 message is cast straight
		// to Integer, so this entry expects a bare page id.
		super.parseRuntimeParam(tabsParam);

		if (tabsParam != null && tabsParam.getType() == 5 ) {
			int pageId = (Integer)tabsParam.getData();
			if (pageId == 4643){
				// 该入口使用固定的请求文本
				useFixedRequest = true;
			}
		}
	}
}
