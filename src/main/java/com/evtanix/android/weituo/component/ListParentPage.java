/*
 * Base page for a trading menu screen. It wires a grid and a list of menu items to itself after
 * inflation, builds its title bar, and turns selections into middleware frame actions.
 * requestWithParam and requestWithItem wrap a payload in a SubStateMessage, nest it in an action
 * and then in a type-53 message, register the page with ObserverRegistry, and pass the result to
 * sendRequest, which runs it off the UI thread. The update listener callback unregisters the page
 * and then either drops the queued work in pendingAction, pendingRequest and pendingItem or runs
 * one of them. Dialog helpers confirm exit or logout and report OK or cancel through onOkAction
 * and onCancelAction.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evtanix.android.view.ExpandAllListView;
import com.evtanix.android.view.ExpandMenuAllGridView;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.MenuListViewWeituo.MenuItemData;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ResponseData;
import unnamed.ComponentPage;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.ObserverRegistry;
import unnamed.DialogFactory;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.UserInfo;
import unnamed.WeituoAccountManager;
import unnamed.ReceiverInstanceRegistry;
import unnamed.TradePageIds;
import unnamed.ActionRequest2;
import unnamed.ActionCommand;
import unnamed.GotoFrameAction;
import unnamed.SessionController;
import unnamed.ServerDataClient;

/**
 * 委托首页菜单列表页面
 */
public class ListParentPage extends LinearLayout implements PageComponent,BaseComponentContainer,ServerDataClient,
		ExpandMenuAllGridView.GridViewItemClickListener,MenuListViewWeituo.ItemClickInterceptor,
		CompoundButton.OnCheckedChangeListener,ComponentPage{
	/**
	 * Mirrors the last state reported to onCheckedChanged.
	 */
	public boolean checked;
	public LayoutInflater inflater =null;
	
	public static final int ACTION_NONE = 0;
	/**
	 * Read once when the class loads. When it equals 4035, requests are built as ActionCommand
	 * instead of GotoFrameAction, and sendRequest also sets the weituo-login param flag.
	 */
	public static final int productType = TradePageIds.getFirstPageType();
	public ExpandMenuAllGridView gridView;
	public MenuListViewWeituo listView;
	public FunctionConfig functionManager;
	
	/**
	 * Page id that sendRequest targets for every outgoing GotoFrameAction.
	 */
	public int requestPageId = TradePageIds.getTradePageId();
	public int requestFrameId = TradePageIds.getSubPageId();
	/**
	 * When false, createTitleStruct never adds the exit button.
	 */
	public boolean showExitButton = true;
	/**
	 * Sentinel that getInstanceid returns on failure; showConfirmDialog also reads it as "no OK or
	 * cancel callback".
	 */
	public static final int INVALID_ID = -1;
	
	/**
	 * Work held until update reports the outcome of a request; update(1) clears pendingAction,
	 * pendingRequest and pendingItem.
	 */
	public GotoFrameAction pendingRequest;
	public MenuItemData pendingItem;
	public int pendingAction;
	public CheckBox checkBox;
	public String pendingText;
	public ListParentPage(Context context,AttributeSet attrs,int defaultStyle){
		super(context, attrs, defaultStyle);
	}
	public ListParentPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListParentPage(Context context) {
		super(context);
	}
	private void onExitClicked(){
		showExitDialog();
	}
	/**
	 * Marks the runtime data as logged out when that data exists, then logs out through
	 * LoginManager. Only tryLogout reaches this.
	 */
	private void clearSession(){
		RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
		if(mRuntimeDataManager != null){
			mRuntimeDataManager.setLoggedOut(true);
		}
		LoginManager.getInstance().logout();
	}
	private void showExitDialog(){
		String title = getResources().getString(R.string.system_info);
		String content = getResources().getString(R.string.weituo_firstpage_exit_msg_text);//是否退出委托
		String buttonCancel = getResources().getString(R.string.button_cancel);
		String buttonConfirm = getResources().getString(R.string.button_ok);
		// This two-button dialog's cancel_btn closes it, and its ok_btn logs out before closing.
		final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, content, buttonCancel, buttonConfirm);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs out through WeituoAccountManager. This is a different path from
				// clearSession, which is the one tryLogout uses.
				logoutSession();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	@Override
	public int OnNotifyProcess(String cmd) {
		return 0;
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
	/**
	 * An empty or null titleIn falls back to the default title, and the back button is hidden when
	 * inWeituoFrist is false. The exit button, which opens the exit confirmation, is added only
	 * when showExitButton is set and isTradeLocked returns true.
	 */
	public TitleStruct createTitleStruct(String titleIn, boolean inWeituoFrist){
		TitleStruct titleStruct = new TitleStruct();
		
		String title;
		if(TextUtils.isEmpty(titleIn)){
			title = getResources().getString(R.string.weituo_firstpage_title);
		}else{
			title = titleIn;
		}		
		titleStruct.setTitle(title);
		
		if(!inWeituoFrist){
			titleStruct.setBackVisible(false);
		}
		if(showExitButton && isTradeLocked()){
			Button exitBt = (Button)ViewFactory.createTextButton(getContext(), getResources().getString(R.string.wt_menu_exit));
			// getDimensionPixelSize already returns pixels, so the unit is PX to avoid scaling the
			// size a second time.
			exitBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.titlebar_left_size));
			titleStruct.setExtraView(exitBt);
			exitBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onExitClicked();
				}
			});
			titleStruct.setExtraViewVisible(true);
		}else{
			titleStruct.setExtraViewVisible(false);
		}
		
		return titleStruct;
	}
	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	/**
	 * frameAction is passed as the dialog's object with actionId 0, which is not INVALID_ID. OK
	 * therefore calls onOkAction(frameAction, 0) and cancel calls onCancelAction(frameAction, 0).
	 * Because autoClose is true and the title is null, showConfirmDialog substitutes the notice
	 * title.
	 */
	public void confirmExit(GotoFrameAction frameAction){
		String title = null;
		String content = "确定退出委托？";
		showConfirmDialog(title, content, null, "否",
				"是", frameAction, 0, false, true);
	}
	@Override
	public void lock(){
	}
	@Override
	public void unlock(){
	}
	@Override
	public void parseRuntimeParam(BridgeMessage message) {
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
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
	public void request() {
	}
	@Override
	public void receive(ResponseData data) {
	}

	@Override
	public boolean onGridViewItemClick(MenuItemData itemData) {
		return false;
	}
	@Override
	public boolean onItemClick(MenuItemData itemData) {
		return false;
	}
	/**
	 * Returns the id the registry assigns to this page, or INVALID_ID (-1) when the registry
	 * throws QueueFullException.
	 */
	public int getInstanceid(){
		int instanceId=INVALID_ID;
		try {
			instanceId = ReceiverInstanceRegistry.getInstanceId(ListParentPage.this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	/**
	 * Returns false without sending anything when isTradeLocked is true. Otherwise the code goes
	 * into a type-5 SubStateMessage on the action, and the action goes into a type-53 message. The
	 * page registers as a listener before sending, so update can see the result.
	 */
	public boolean requestWithParam(int key,int code){
		if(isTradeLocked()){
			return false;
		}
		ActionRequest2 actionRequest;
		if(productType == 4035){
			actionRequest = new ActionCommand(19, productType, key);
		}else{
			actionRequest = new GotoFrameAction(19, productType);
		}
		SubStateMessage actionParam = new SubStateMessage(5, code);
		actionRequest.setParam(actionParam);
		SubStateMessage param = new SubStateMessage(53, actionRequest);
		ObserverRegistry.getInstance().addListener(this);
		sendRequest(param);
		return true;
	}
	/**
	 * Same flow as requestWithParam, but the payload is the menu item itself, carried in a type-65
	 * message.
	 */
	public boolean requestWithItem(int key, MenuItemData itemData) {
		if(isTradeLocked()){
			return false;
		}
		ActionRequest2 actionRequest;
		if(productType == 4035){
			actionRequest = new ActionCommand(19,
					productType, key);
		}else{
			actionRequest = new GotoFrameAction(19, productType);
		}
		SubStateMessage actionParam = new SubStateMessage(65, itemData);
		actionRequest.setParam(actionParam);
		SubStateMessage param = new SubStateMessage(53, actionRequest);
		ObserverRegistry.getInstance().addListener(this);
		sendRequest(param);
		return true;
	}
	/**
	 * Wraps message, when it is not null, in a GotoFrameAction aimed at requestPageId and executes
	 * it with setRunningInUiThread(false). For productType 4035 the weituo-login param flag is set
	 * only after the action has been handed off.
	 */
	public void sendRequest(BridgeMessage message) {
		GotoFrameAction actionNew = new GotoFrameAction(0,requestPageId);
		if (message != null) {
			actionNew.setParam(message);
		}
		actionNew.setRunningInUiThread(false);
		MiddlewareProxy.executorAction(actionNew);
		if (productType == 4035) {
			MiddlewareProxy.setIsWeituoLoginParam(true);
		}
	}
	/**
	 * Clears the session only when user info exists and reports logged in. Returns whether a
	 * logout happened.
	 */
	public boolean tryLogout() {
		final UserInfo userInfo = MiddlewareProxy.getUserInfo();
		boolean isLogined = userInfo != null && userInfo.isLoggedIn();
		if(isLogined){
			clearSession();
			return true;
		}
		return false;
	}

	/**
	 * Returns the runtime's weituo-login flag, or false while no RuntimeDataManager is available.
	 */
	public boolean isTradeLocked() {
		RuntimeDataManager mRuntimeDataManager = SessionController.getInstance().getRuntimeDataManager();
		if(mRuntimeDataManager != null){
			return mRuntimeDataManager.isWeituoLogin();
		}
		return false;
	}
	/**
	 * False when no RuntimeDataManager exists, otherwise its ready flag.
	 */
	public boolean isRuntimeReady(){
		RuntimeDataManager mRuntimeDataManager = SessionController.getInstance().getRuntimeDataManager();
		if(mRuntimeDataManager != null){
			return mRuntimeDataManager.isReady();
		}
		return false;
	}
	public boolean isRzrqSkipEnabled(){
		// The default passed is 0, so the option is on only when the config supplies a nonzero
		// value.
		return MiddlewareProxy.getFunctionManager().getConfigValue("skip_rzrq_khjy", 0) != 0;
	}
	/**
	 * Hooks called from showConfirmDialog and update; they are empty here.
	 */
	public void onCancelAction(final Object object, final int position){}
	
	public void onPendingAction(final int pendingAction, final MenuItemData pendingItem){}
	public void onOkAction(final Object object, int actionId){}
	public void logoutSession(){
		WeituoAccountManager.getInstance().logoutDefault();
	}
	/**
	 * isConfirmDialog true gives a one-button alert that uses only positive; false gives a
	 * two-button confirm. A custom view is used only when content is empty and customView is not
	 * null. The title default applies only when autoClose is true, while negative and positive
	 * fall back to the cancel and OK strings whenever they are empty.
	 */
	public void showConfirmDialog(String title, String content, final View customView, String negative,
			String positive, final Object object, final int actionId,
			boolean isConfirmDialog, final boolean autoClose) {

		if (autoClose && TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.revise_notice);
		}
		if (TextUtils.isEmpty(negative)) {
			negative = getResources().getString(R.string.button_cancel);
		}
		if (TextUtils.isEmpty(positive)) {
			positive = getResources().getString(R.string.button_ok);
		}
		
		boolean isUseCustomView = TextUtils.isEmpty(content) && customView != null;
		final Dialog dialog;
		if(isConfirmDialog){
			if(isUseCustomView){
				dialog = DialogFactory.createAlertViewDialog(getContext(), title, customView, positive);
			}else{
				dialog = DialogFactory.createAlertDialog(getContext(), title, content, positive);
			}
		}else{
			if(isUseCustomView){
				dialog = DialogFactory.createConfirmViewDialog(getContext(), title, customView, positive, null);
			}else{
				dialog = DialogFactory.createConfirmDialog(ListParentPage.this.getContext(), title ,content, negative, positive);
			}
		}
		// Each button is wired only if the chosen layout holds it. Its handler calls the matching
		// hook unless actionId is INVALID_ID, then dismisses the dialog.
		if(dialog.findViewById(R.id.ok_btn)!=null){
			dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(actionId != INVALID_ID){
						onOkAction(object, actionId);
					}
					dialog.dismiss();
				}
			});	
		}
		if(dialog.findViewById(R.id.cancel_btn)!=null){

			dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(actionId != INVALID_ID){
						onCancelAction(object,actionId);
					}
					dialog.dismiss();
				}
			});	
		}
		dialog.show();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			checked=true;
		}else{
			checked=false;
		}
	}
	@Override
	public void onRemove(){
		if(gridView != null){
			gridView.removeGridViewIMenuOnItemClick();
		}
		if(listView != null){
			listView.removeIMenuOnItemClick();
		}
	}
	// 1：放弃待执行的操作；0：继续执行待执行的操作
	@Override
	public void update(int errorCode) {
		// Removing the listener first means no later notice reaches this page until another
		// request registers it again.
		ObserverRegistry.getInstance().removeListener(this);
		// Any code other than 0 or 1 only unregisters the page and leaves queued work in place.
		if (errorCode == 1) {
			pendingAction = ACTION_NONE;
			pendingRequest = null;
			pendingItem = null;
		} else if (errorCode == 0) {
			// Only one pending kind runs, in this order: action, then request, then item.
			// pendingItem is not cleared after it runs, so a later update(0)
			// can run it again.
			if (pendingAction != 0) {
				onPendingAction(pendingAction, null);
				pendingAction = ACTION_NONE;
			} else if (pendingRequest != null) {
				// The queued request runs off the UI thread, as sendRequest does, and is dropped
				// once handed off.
				pendingRequest.setRunningInUiThread(false);
				MiddlewareProxy.executorAction(pendingRequest);
				pendingRequest = null;
			} else if (pendingItem != null) {
				onItemClick(pendingItem);
			}
		}
	}
	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void onFinishInflate(){
		super.onFinishInflate();
		functionManager = MiddlewareProxy.getFunctionManager();
		inflater=LayoutInflater.from(this.getContext());
		gridView = (ExpandMenuAllGridView)this.findViewById(R.id.weituo_gridview);
		View listTempView = this.findViewById(R.id.weituo_listview);
		if(listTempView != null){
			// ExpandAllListView is assignable to the MenuListViewWeituo field, so both branches
			// set the same field.
			if(listTempView instanceof ExpandAllListView){
				listView = (ExpandAllListView)listTempView;
			}else{
				listView = (MenuListViewWeituo)listTempView;
			}
			listView.setIMenuOnItemClick(this);
		}
		if(gridView != null){
			gridView.setGridViewIMenuOnItemClick(this);
		}
	}
	
}
