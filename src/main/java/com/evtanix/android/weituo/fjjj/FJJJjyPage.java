/*
 * Shows a menu list built from two parallel resource arrays, one of titles and one of integer
 * codes, and turns taps into navigation or trade actions. A code of 0 marks a section header,
 * which is drawn with its own layout and cannot be clicked. onPageFinishInflate builds the list
 * first and then applies theme colors, because applyTheme uses the ListView. Each tap first goes
 * through ensureLoggedIn, which may redirect or reset the session and consume the click. Otherwise
 * the item's code picks one of three dispatch paths in onItemClick.
 */
package com.evtanix.android.weituo.fjjj;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.MainUiManager;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.SessionController;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.UserSession;
import unnamed.WeituoAccountManager;

public class FJJJjyPage extends LinearLayout implements AdapterView.OnItemClickListener, PageComponent {

	private ListView listView;
	private String[] titles;
	private int[] ids;
	private ItemAdapter adapter;

	final private int[] tradeMenuIds = new int[] { 2682, 2604, 2683, 2605, 2698 };

	public FJJJjyPage(Context paramContext) {
		super(paramContext);
	}

	public FJJJjyPage(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	/**
	 * Holds the page items and the themed resource ids, which are resolved once when the adapter
	 * is created. Later theme changes are not picked up until a new adapter is built.
	 */
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<PageItem> items = new ArrayList<PageItem>();
		private int titleBarBgRes = -1;
		private int textDarkColor = -1;
		private int itemBgRes = -1;
		private int textLightColor = -1;
		private int arrowRes = -1;

		public ItemAdapter() {
			initSkinResource();
		}

		private void initSkinResource() {
			titleBarBgRes = ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_fenlei_title_bar_bg);
			textDarkColor = ThemeManager.getColor(getContext(),
					R.color.text_dark_color);
			itemBgRes = ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_firstpage_menu_item_seletor);
			textLightColor = ThemeManager.getColor(getContext(),
					R.color.text_light_color);
			arrowRes = ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_firstpage_icon_arrow_right);
		}

		/**
		 * Copies the array into a new list and swaps it in whole, then notifyDataSetChanged makes
		 * the ListView query the adapter again. A null array leaves the current items and display
		 * untouched.
		 */
		public void setItems(PageItem[] items) {
			if (items == null) {
				return;
			}
			ArrayList<PageItem> temp = new ArrayList<PageItem>();
			for (int i = 0; i < items.length; i++) {
				temp.add(items[i]);
			}
			this.items = temp;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PageItem item = items.get(position);
			// Headers use a separate title layout inflated without a parent and tagged with their
			// position as a string, so position 3 gets tag "3".
			if (item.code == 0) {
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.view_teji_title_label,
						null);
				TextView textView = (TextView) linearLayout
						.findViewById(R.id.teji_title_label);
				textView.setText(item.title);
				textView.setTextColor(textDarkColor);
				linearLayout.setPadding(0, 20, 0, 5);
				linearLayout.setTag("" + position);
				linearLayout.setBackgroundResource(titleBarBgRes);
				return linearLayout;
			}
			// Normal rows get the list-item layout with the themed arrow icon and the item
			// selector background.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_firstpage_list_item, parent, false);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.menu_name);
			ImageView mImageView = (ImageView) convertView
					.findViewById(R.id.arrow);
			mImageView.setImageResource(arrowRes);

			tvTitle.setText(item.title);
			tvTitle.setTextColor(textDarkColor);
			convertView.setBackgroundResource(itemBgRes);
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Headers report disabled, so the ListView does not deliver clicks on them and
			// onItemClick only sees non-header rows.
			if (items.get(position).code == 0) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Pairs a display title with the integer code that onItemClick dispatches on, where 0 means a
	 * header.
	 */
	public class PageItem {
		public String title;
		public int code;

		public PageItem(String tit, int cod) {
			title = tit;
			code = cod;
		}
	}

	// 初始化ListView
	private void initListView() {
		// Needs the page's layout to be inflated already, since the ListView is looked up by id.
		listView = (ListView) findViewById(R.id.fjjj_jiaoyi_lv);
		listView.setOnItemClickListener(this);

		Resources res = getContext().getResources();
		titles = res.getStringArray(R.array.fjjj_jypage_title);
		// Titles and ids are matched by index and the loop runs over titles.length, so the id
		// array needs at least as many entries or the loop throws.
		ids = res.getIntArray(R.array.fjjj_jypage_id);

		PageItem[] items = new PageItem[titles.length];
		for (int i = 0; i < titles.length; i++)
			items[i] = new PageItem(titles[i], ids[i]);

		adapter = new ItemAdapter();
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

	// 应用风格
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		listView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		// Gives the themed divider a height of one pixel.
		listView.setDividerHeight(1);
	}

	/**
	 * 切换用户登陆
	 */
	private void resetTradeSession() {
		// Reads the login state before the flags are cleared below. As a result, the action for
		// frame 2602 carries SubStateMessage(0, 2021) only when the user was logged in at the time
		// of the call.
		boolean loginStatus = false;
		UserSession session = SessionController.getCurrentSession();
		RuntimeDataManager eqNavigation = session != null ? session.getNavigator() : null;
		if (eqNavigation != null) {
			loginStatus = eqNavigation.isLoggedIn();
		}
		GotoFrameAction home = new GotoFrameAction(0, 2602);
		if (loginStatus) {
			home.setParam(new SubStateMessage(0, 2021));
		}
		// Clears the three session flags and the account manager's pre-logout state before the
		// action runs, so the target frame sees a logged-out session.
		RuntimeDataManager mNavigation = SessionController.getCurrentSession().getNavigator();
		mNavigation.setLoggedIn(false);
		mNavigation.setSessionValid(false);
		mNavigation.setAccountBound(false);
		WeituoAccountManager.getInstance().clearBeforeLogout();

		MiddlewareProxy.executorAction(home);
	}

	/**
	 * 检查是否登陆
	 */
	private boolean ensureLoggedIn() {
		// Returns true when it has taken over navigation and the caller must stop. That happens
		// when the user is not logged in (frame 2602 opens off the UI thread) or when an account
		// switch is pending (tab 3 is set to 2647 and the session is reset). It returns false only
		// when the user is logged in and no switch is pending.
		RuntimeDataManager mNavigation = MiddlewareProxy.getmRuntimeDataManager();
		if (mNavigation.isLoggedIn()) {
			if (mNavigation.isAccountSwitchPending()) {
				((MainUiManager) MiddlewareProxy.getUiManager())
						.updateTab(3, 2647);
				resetTradeSession();
				return true;
			}
		} else {
			GotoFrameAction home = new GotoFrameAction(0, 2602);
			home.setRunningInUiThread(false);
			MiddlewareProxy.executorAction(home);
			return true;
		}
		return false;
	}

	// 构造交易动作请求
	private ActionRequest2 buildTradeRequest(int frameId) {
		// Targets the current trade page id with the given frame id and attaches an order request
		// with two empty strings, wrapped in a BridgeMessage of type 21.
		ActionRequest2 request = new ActionCommand(1,
				TradePageIds.getTradePageId(), frameId);
		StockOrderRequest temp = new StockOrderRequest("", "");
		request.setParam(new BridgeMessage(21, temp));
		return request;
	}

	@Override
	public void onPageFinishInflate() {
		initListView();
		applyTheme();
	}

	@Override
	public int OnNotifyProcess(String notifyId) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(BridgeMessage message) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A true result means a redirect or reset already happened, so the tapped item is ignored.
		if (ensureLoggedIn())
			return;

		PageItem item = (PageItem) adapter.getItem(position);
		int code = item.code;
		GotoFrameAction action = new GotoFrameAction(0, code);

		SubStateMessage mCoulumInJTeJiMessage = null;
		if (code != 0) {
			// Codes 3053 and 3055 both open frame 3053 and pass the item as MenuItemData. For
			// example, tapping code 3055 sends frame 3053 the data (title, 3055, -1) under message
			// type 5.
			if (code == 3055 || code == 3053) {
				PageItem item3 = (PageItem) listView.getAdapter().getItem(
						position);
				MenuListViewWeituo.MenuItemData data = new MenuListViewWeituo.MenuItemData(
						item3.title, item3.code, -1);
				mCoulumInJTeJiMessage = new SubStateMessage(5, data);
				action.setGotoFrameId(3053);
			} else if (code >= 2604 && code <= 2698) {
				MiddlewareProxy.executorAction(buildTradeRequest(code));
				return;
			} else {
				// Any other non-zero code, for example 2700, opens its own frame with the code
				// itself as the type-5 parameter.
				mCoulumInJTeJiMessage = new SubStateMessage(5, code);
			}
			action.setParam(mCoulumInJTeJiMessage);
			MiddlewareProxy.executorAction(action);
		}

	}
}
