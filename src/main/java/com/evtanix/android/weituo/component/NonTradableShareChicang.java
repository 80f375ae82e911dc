/*
 * Table page for shares held but not tradable. After inflation it loads its no-data text and
 * themes the background and header. request sends an empty-parameter query to its own frame and
 * page once the weituo session is logged in, and otherwise shows the login dialog. Table data goes
 * to the base class, while a tip message whose caption matches a set resource string is shown as a
 * dialog.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.RuntimeDataManager;
import unnamed.SessionController;

/**
 * 不可交易股份持仓
 *
 */
public class NonTradableShareChicang extends WeiTuoColumnDragableTable {
	/**
	 * Loaded by initView during onFinishInflate and returned by getNoDataTipStr; it is null before
	 * inflation.
	 */
	private String noDataTip;
	private static final int NON_TRADABLE_FRAME_ID = 3108;

	private static final int NON_TRADABLE_PAGE_ID = 23000;
	
	private String buildCtrlRequest(int start, int size) {
		return "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=" + start
				+ "\nctrlid_1=36695\nctrlvalue_1=" + size + "\n";
	}

	private void initView(){
		noDataTip = getResources().getString(
				R.string.chicang_nontradable_stock_nodata);
	}
	@Override
	public String getNoDataTipStr() {
		return noDataTip;
	}
	@Override
	public void initTheme(){
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
		// Assigns the base header field from the layout before theming it.
		header = (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);
		header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_fenlei_title_bar_bg));
	}
	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		// initView runs before initTheme, and both run after the base inflate, so the header
		// exists by the time it is looked up.
		initView();
		initTheme();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	@Override
	public void requestMoreData() {
		
	}

	@Override
	public void request() {
		// 未登录时先进入登录
		RuntimeDataManager rdm = SessionController.getInstance().getRuntimeDataManager();
		// rdm is used without a null check, so the runtime data manager must exist before request
		// is called.
		if (!rdm.isWeituoLogin()) {
			showLoginDialog();
			return;
		}
		// The parameter text is empty, so no start or count controls are sent.
		MiddlewareProxy.request(NON_TRADABLE_FRAME_ID,
				NON_TRADABLE_PAGE_ID, getInstanceId(), "");
	}
	public NonTradableShareChicang(Context context) {
		super(context);
	}

	public NonTradableShareChicang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * Shows retString in a one-button notice dialog; code plays no part in the dialog.
	 */
	public void showRetMsgDialog(String retString,int code){
		new AlertDialog.Builder(getContext()).setTitle(
				getResources().getString(R.string.revise_notice))
				.setMessage(retString).setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	dialog.dismiss();
		                                               
		                    }
		                })
		                .create().
		                show();
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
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
	public void parseRuntimeParam(BridgeMessage message) {
	}

	@Override
	public void handleTableStruct(StuffTableStruct data) {
		super.handleTableStruct(data);
	}
	@Override
	public void handleTipsMessage(final ResultMessage captionItem) {
		String title = captionItem.getCaption();
		String message = captionItem.getMessage();
		// Any other caption is ignored. The dialog is posted so that it is shown from the view's
		// UI thread.
		if(getResources().getString(R.string.kfsjj_text_data_title).equals(title)){
			 post(new Runnable(){
				@Override
				public void run(){
					showRetMsgDialog(captionItem.getMessage(),captionItem.getCode());
				}
			});
		}
	}
}
