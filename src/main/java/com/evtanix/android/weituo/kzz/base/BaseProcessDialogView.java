/*
 * Shows the progress of a batch of OneKeyApplyItem entries as a list with a title, an OK button
 * and an optional tips line. onFinishInflate looks up and themes the views; a caller then sets a
 * StatusAdapter, feeds rows through setDialogList and calls notifyProcess as entries change. When
 * notifyProcess reports the end, the title switches to the second getTitle entry, the OK button
 * appears and the onProcessFinished hook runs. onMeasure caps the scroll area on tall content, and
 * StatusAdapter.fillStatus turns a status code into an icon, a text color and a message.
 */
package com.evtanix.android.weituo.kzz.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.OneKeyApplyItem;
import unnamed.BaseListAdapter;
import unnamed.GridItemViewHolder;

public abstract class BaseProcessDialogView<T extends OneKeyApplyItem> extends RelativeLayout{
	
	private ListView listView;
	private Button okButton;
	/**
	 * Null until setAdapter; notifyProcess uses it without a check, so setAdapter must come first.
	 */
	public StatusAdapter<T> adapter;
	private TextView tipsView;
	private TextView titleView;
	private ScrollView scrollContainer;

	public BaseProcessDialogView(Context context) {
		super(context);
	}

	public BaseProcessDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Needs at least two entries: index 0 is shown while running, index 1 once notifyProcess
	 * reports the end.
	 */
	public abstract String[] getTitle();

	/**
	 * getTitle is called here, so it must already return its titles when inflation finishes.
	 */
	public void onFinishInflate(){
		super.onFinishInflate();
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mgkh_query_result_bg));
		listView = (ListView)findViewById(R.id.lv_process);
		titleView = (TextView)findViewById(androidx.work.R.id.title);
		titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_content_color));
		titleView.setText(getTitle()[0]);
		findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		okButton = (Button)findViewById(R.id.btn_ok);
		okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.applying_btsurebg));
		tipsView = (TextView)findViewById(R.id.peihao_and_zhongqian_tips_view);
		tipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.lingzhanggu_unselect_textcolor));
		listView.setDivider(null);
		scrollContainer = (ScrollView)findViewById(R.id.scroll_view);
	}
	
	public void initTitle(){
		titleView.setText(getTitle()[0]);
	}
	
	//内容高度超过屏幕的70%时，把 scrollContainer 的高度限制为屏幕的60%
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null){
			DisplayMetrics dm = new DisplayMetrics();
			MiddlewareProxy.getUiManager().getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			double screenHeight = dm.heightPixels;
			// Example: on a 2000 px screen a measured height of 1500 reaches the 1400 threshold,
			// so the scroll view is set to 1200. Because the height is changed after measuring, it
			// applies on the next layout pass, and nothing here lifts the cap again when content
			// shrinks.
			if(screenHeight*0.7 <= this.getMeasuredHeight()){
				ViewGroup.LayoutParams params = scrollContainer.getLayoutParams();
				params.height = (int)(screenHeight*0.6);
				scrollContainer.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Drops only this reference; the list view keeps the adapter it was given.
	 */
	public void onRemove(){
		if(adapter != null){
			adapter = null;
		}
	}
	
	public void setAdapter(StatusAdapter adapter){
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}
	
	/**
	 * Refreshes the list on every call; with isFinish true it first switches the title, shows OK
	 * and runs the hook.
	 */
	public void notifyProcess(boolean isFinish){
		if(isFinish){
			titleView.setText(getTitle()[1]);
			okButton.setVisibility(View.VISIBLE);
			onProcessFinished();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Subclass hook, empty here, run from each notifyProcess(true) call.
	 */
	public void onProcessFinished(){
		
	}
	
	/**
	 * Ignored when no adapter is set.
	 */
	public void setDialogList(List<T> dataList){
		if(adapter != null){
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setPeiHaoAndZhongQianTips(CharSequence tips){
		// TextUtils.isEmpty treats null as empty, so null tips also hide the line.
		if(TextUtils.isEmpty(tips)){
			tipsView.setVisibility(View.GONE);
		}else{
			tipsView.setVisibility(View.VISIBLE);
			tipsView.setText(tips);
		}
	}
	
	public static abstract class StatusAdapter<T extends OneKeyApplyItem> extends BaseListAdapter<T>{
		private Context context;
		public StatusAdapter(Context context,List<T> dataList,int itemViewLayout) {
			super(context, dataList, itemViewLayout);
			this.context = context;
		}
		
		/**
		 * Starts with an empty list that setDialogList fills later.
		 */
		public StatusAdapter(Context context,int itemViewLayout) {
			super(context, new ArrayList<T>(), itemViewLayout);
			this.context = context;
		}
		/**
		 * 
		 * @param statusImgView 状态对应的图片的view 
		 * @param resultView 结果对应的提示view
		 * @param status 状态值
		 * @param quantity 申购的数量
		 * @param stockName 股票名称
		 * @param actionName 申购操作
		 * @param message 错误消息
		 * @param stringBuffer 用户拼装展现的消息
		 * @param successText 成功的提示
		 * @param failText  失败的提示
		 * @param failMessagePre 错误消息的前缀
		 * @param processingPre 处理中的提示
		 */
		public void fillStatus(ImageView statusImgView,TextView resultView,int status,int quantity,
				String stockName,String actionName,String message,StringBuffer stringBuffer,
				String successText,String failText,String failMessagePre,String processingPre){
			// Appends a message to stringBuffer and sets the icon and color: -1 and 0 are
			// failures, 1 is in progress and 2 is success, while other values change nothing. -1
			// always ends with the failure prefix and no message, and 0 adds the prefix and
			// message only when the message is non-empty. With status 2 a non-empty message
			// replaces the success text and quantity, so quantity 10 with an empty message ends in
			// the success text, then 10张。
			switch(status){
			case -1:
				 stringBuffer.append(actionName + "（"+stockName+"）"+failText+"。\n"+failMessagePre);
		     	 statusImgView.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.apply_fail_img));
			     resultView.setTextColor(ThemeManager.getColor(this.context, R.color.apply_text_fail_color));
			     break;
			case 0:
			     stringBuffer.append(actionName);
			     stringBuffer.append("（");
			     stringBuffer.append(stockName);
			     stringBuffer.append("）");
			     stringBuffer.append(failText);
			     if(!TextUtils.isEmpty(message)){
			     	stringBuffer.append("。");
			     	stringBuffer.append("\n");
			     	stringBuffer.append(failMessagePre);
			     	stringBuffer.append(message);
			     }
			     statusImgView.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.apply_fail_img));
			     resultView.setTextColor(ThemeManager.getColor(this.context, R.color.apply_text_fail_color));
			     break;
			case 1:
			     stringBuffer.append(processingPre+" "+actionName);
			     stringBuffer.append("（");
			     stringBuffer.append(stockName);
			     stringBuffer.append("）");
			     
			     statusImgView.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.apply_ing_img));
			     resultView.setTextColor(ThemeManager.getColor(this.context, R.color.lgt_content_color));
			     break;
			case 2:
				if(!TextUtils.isEmpty(message)){
					 stringBuffer.append(actionName);
				     stringBuffer.append("（");
					 stringBuffer.append(stockName);
				     stringBuffer.append("）");
				     stringBuffer.append(message);
				 }else{
				     stringBuffer.append(actionName);
				     stringBuffer.append("（");
				     stringBuffer.append(stockName);
				     stringBuffer.append("）");
				     stringBuffer.append(successText);
				     stringBuffer.append(quantity);
				     stringBuffer.append("张。");
				 }
			     statusImgView.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.apply_success_img));
			     resultView.setTextColor(ThemeManager.getColor(this.context, R.color.apply_text_succ_color));
			     break;
			}
		}

		@Override
		public abstract void bindItem(GridItemViewHolder holder, T item, int position);
	}
}
