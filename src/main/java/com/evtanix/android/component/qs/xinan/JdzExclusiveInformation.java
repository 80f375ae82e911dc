/*
 * Shows three clickable tiles, and each tile opens frame 5004 with a bundle holding a class-type
 * string and a display title. initViews runs from onFinishInflate: it finds the tiles, registers
 * this container as their click listener and loads the matching titles from resources. onClick
 * maps the clicked view back to its string pair and calls sendQuery. The container hides its own
 * title bar and keeps the bottom bar visible.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.BundledRequest;
import unnamed.BaseComponentContainer;
import unnamed.GotoFrameAction;
import unnamed.TitleStruct;

public class JdzExclusiveInformation extends LinearLayout implements BaseComponentContainer, View.OnClickListener {
	private View zjkView;
	private String zjksTitle;
	private View xgjpView;
	private String xgjpTitle;
	private View jbzzcView;
	private String jbzzcTitle;

	public JdzExclusiveInformation(Context context) {
		super(context);
	}

	public JdzExclusiveInformation(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public JdzExclusiveInformation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public JdzExclusiveInformation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * None of the findViewById results is null-checked. The inflated layout must contain all three
	 * ids, otherwise setting the listener throws a NullPointerException here.
	 */
	private void initViews() {
		zjkView = findViewById(R.id.zjks);
		zjkView.setOnClickListener(this);
		zjksTitle = getResources().getString(R.string.xn_zjks);

		xgjpView = findViewById(R.id.xgjp);
		xgjpView.setOnClickListener(this);
		xgjpTitle = getResources().getString(R.string.xn_xgjp);

		jbzzcView = findViewById(R.id.jbzzc);
		jbzzcView.setOnClickListener(this);
		jbzzcTitle = getResources().getString(R.string.xn_jbzzc);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setVisible(false);
		return titleStruct;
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
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public void sendQuery(String classType, String title){
		// Bundle key 9 holds the class type and key 19 holds the title. The bundle is wrapped in a
		// BundledRequest of type 4 and used as the runtime parameter of the frame jump.
		ActionRequest2 actionRequest = new GotoFrameAction(0,5004);
		Bundle bundle = new Bundle();
		bundle.putString("9", classType);
		bundle.putString("19", title);
		actionRequest.setRuntimeParam(new BundledRequest(4, bundle));
		MiddlewareProxy.executorAction(actionRequest);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity. A click from any other view falls through every branch
		// and sends nothing.
		if(v == zjkView){
			sendQuery("专家看市", zjksTitle);
		} else if (v == xgjpView) {
			sendQuery("西哥解盘", xgjpTitle);
		} else if (v == jbzzcView) {
			sendQuery("江北嘴早茶", jbzzcTitle);
		}
	}
}
