/*
 * Network-error panel with a logo, a tip text and a refresh button. onFinishInflate binds the
 * three children by layout id and routes button clicks to this view. initView themes and fills
 * them, and onClick forwards a click to the one registered RefreshListener. initView relies on the
 * child fields, so it must be called after inflation.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 网络连接异常view
 *
 */
public class HQErrorView extends RelativeLayout implements View.OnClickListener {

	private ImageView errorLogo;
	private TextView tipsView;
	private Button refreshButton;
	/**
	 * Holds a single listener: addListener replaces any earlier one, and removeListener sets it to
	 * null.
	 */
	private RefreshListener listener;

	public HQErrorView(Context context) {
		super(context);
	}

	public HQErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HQErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addListener(RefreshListener l){
		listener = l;
	}
	
	public void removeListener(){
		listener = null;
	}
	/**
	 * 初始化view
	 * @param content
	 * @param btnContent
	 * @param logo
	 */
	public void initView(String content,String btnContent,int logo ){
		// Both strings must be non-null and logo must be zero or more; otherwise the view is left
		// unchanged.
		if(content != null && btnContent != null && logo > -1){
			this.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.global_bg));
			// The logo id goes through ThemeManager, so the drawable drawn is the one for the
			// current theme.
			errorLogo.setImageResource(ThemeManager.getDrawableRes(this.getContext(), logo));
			refreshButton.setText(btnContent);
			refreshButton.setTextColor(ThemeManager.getColor(this.getContext(), R.color.text_light_color));
			refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.network_error_refresh_btn_bg));
			tipsView.setText(content);
			tipsView.setTextColor(ThemeManager.getColor(this.getContext(), R.color.text_light_color));
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		errorLogo = (ImageView)this.findViewById(R.id.error_logo);
		tipsView = (TextView)this.findViewById(R.id.tips);
		refreshButton = (Button)this.findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks with no listener attached do nothing.
		if(listener != null){
			listener.onRefresh();
		}
	}

	public interface RefreshListener {
		void onRefresh();
	}
}
