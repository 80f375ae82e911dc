/*
 * Shows the user's trading accounts as a swipeable list, with a profit-and-loss summary header and
 * a fund-account row at the end. initData reads the normal accounts from WeituoAccountManager,
 * builds ChiCangItem rows, sets whether the summary is visible and hands the rows to
 * HoldingListAdapter, which puts divider rows between them and binds a slide view to each account
 * row. Those slide views call back into this component: onYkDataArrive feeds updateYkSummary,
 * hangQingRequestHasAddToBuffer flushes queued quote requests, and onSlide keeps only one row slid
 * open. mYkDataMap, mRequestCount and mRequestAddCount are reset by every initData call, and
 * onFinishInflate must run before onForeground because initData uses the views it looks up.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.chicang.ZCListIfundSlideView;
import com.evtanix.android.view.chicang.ZCListYKHuiZongView;
import com.evtanix.android.weituo.moni.HXMoniSlideListView;
import com.evtanix.android.weituo.moni.HXMoniSlideView;
import com.evtanix.android.view.swipe.SlideViewChiCang;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccountInfo;
import unnamed.ProfitAnalysisAccountInfo;
import unnamed.AccountNavigator;
import unnamed.AgreementStore;
import unnamed.AmLog;
import unnamed.BridgeMessage;
import unnamed.SlideListAdapter;
import unnamed.OnSlideItemClickListener;
import unnamed.HangQingRequestAddListener;
import unnamed.OnYkDataArriveListener;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;
import unnamed.ShowZCInfoChangeListener;
import unnamed.StatisticsUtil;
import unnamed.WeituoAccountManager;
import unnamed.YkData;
import unnamed.YkManager;
import unnamed.YybInfo;

public class ChiCangListComponent extends LinearLayout implements PageComponent, HXMoniSlideView.SlideListener,
	OnSlideItemClickListener, HangQingRequestAddListener, OnYkDataArriveListener, YkManager.SyncListener
{
	public static final String TAG = "ChiCangListComponent";
	private HXMoniSlideListView mListView;
	private HoldingListAdapter mAdapter;
	/**
	 * This is the row recorded by onSlide. It is collapsed when another row slides, and it is
	 * destroyed on delete or on removal.
	 */
	private HXMoniSlideView mSlideView;
	/**
	 * 异步请求个数
	 */
	private volatile int mRequestCount = 0;
	/**
	 * 添加到请求缓存中的数量。
	 */
	private volatile int mRequestAddCount = 0;
	/**
	 * The summary header. Its updateYkValue is called only after every shown account has reported
	 * profit data.
	 */
	private ZCListYKHuiZongView mYkHuiZongView;
	private boolean mShowZCInfo = true;//资产信息是否显示的标识
	/**
	 * The views that are told when asset-info visibility flips. initData and releaseSlideViews
	 * clear this list, and it is filled again as rows are bound.
	 */
	private List<ShowZCInfoChangeListener> mZcListeners;
	/**
	 * Holds the latest profit data for each YkData.key. A second report for the same key replaces
	 * the first, so the map's size counts accounts, not reports.
	 */
	private Map<String, YkData> mYkDataMap = new HashMap<String, YkData>();
	
	/** 标记当前控件是否向服务器发送过请求 */
	private boolean mHasSentUserRequest = false;
	public ChiCangListComponent(Context context)
	{
		super(context);
	}

	public ChiCangListComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 所有账户的盈亏数据到齐后汇总盈亏；收益比例不超过20%时显示百分比，否则显示--。
	 */
	private void updateYkSummary(YkData yk)
	{
		if (mYkHuiZongView == null)
		{
			return;
		}
		if (mYkDataMap == null || yk == null || TextUtils.isEmpty(yk.key))
		{
			return;
		}
		mYkDataMap.put(yk.key, yk);
		// The totals are computed only when the number of accounts that have reported equals the
		// number of shown accounts. With 3 shown accounts, the third distinct key triggers the
		// totals, and any later report computes them again.
		if (mYkDataMap.size() == mRequestCount)
		{
			double allQZ = 0;//总权益
			double allYK = 0;//总盈亏

			Iterator<String> keySet = mYkDataMap.keySet().iterator();
			while (keySet.hasNext())
			{
				YkData info = mYkDataMap.get(keySet.next());
				if (info == null)
				{
					continue;
				}
				// Accounts with zero or negative equity are left out of both sums.
				if (info.equity > 0)
				{
					allQZ += info.equity;
					allYK += info.profit;
				}
			}

			String zzb = "--";//资产增长比例
			String sumyk = "--";//盈亏

			// Example: equity 50000 and profit -2500 give d = 250000 / 50000 = 5, so the ratio is
			// "-" followed by the formatted 5 and "%". A profit of 15000 would give d = 30, which
			// is above 20, so the ratio stays "--" while the profit value is still shown. If no
			// account has positive equity, both values stay "--".
			if (allQZ > 0)
			{
				//除以总权益
				double d = Math.abs(allYK * 100) / allQZ;

				//总资产增长比例
				if (d <= 20)
				{
					zzb = (allYK > 0 ? "+" : (allYK < 0 ? "-" : "")) + AccountNavigator.formatValue(d) + "%";
				}

				sumyk = AccountNavigator.formatValue(allYK);
			}

			final String ykValue = sumyk;
			final String ykRatio = zzb;
			// post queues the header update on this view's UI thread, so the update runs there
			// whatever thread delivered the profit data.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					if (mYkHuiZongView != null)
					{
						mYkHuiZongView.updateYkValue(ykValue, ykRatio);
					}
				}
			});
		}
	}

	@Override
	public void onForeground()
	{
		// The account cache is refreshed before initData, so the list is rebuilt from current
		// accounts; the sync listener is then registered, and onBackground and onRemove unregister
		// it.
		applyTheme();//切换皮肤
		WeituoAccountManager.getInstance().getAccountCache().refresh();
		initData();
		YkManager.getInstance().addSyncListener(this);
	}

	@Override
	public void onBackground()
	{
		// The delete handler in getView stops real-time data with the same request id, 2250.
		MiddlewareProxy.requestStopRealTimeData(2250);//停止实时数据
		YkManager.getInstance().removeSyncListener(this);
	}

	@Override
	public void onRemove()
	{
		//退出界面时清除滑动SlideView
		releaseSlideViews();
		YkManager.getInstance().removeSyncListener(this);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// initViews runs here because the XML children must exist before it looks them up by id.
		initViews();
		applyTheme();
	}

	private void applyTheme()
	{
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		
	}

	/**
	 * 释放所有侧滑view
	 */
	private void releaseSlideViews()
	{
		// This loop destroys the slide views of the rows currently attached to the list.
		if (mListView != null)
		{
			int count = mListView.getChildCount();
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					View item = mListView.getChildAt(i);
					if (item instanceof SlideViewChiCang)
					{
						((SlideViewChiCang) item).destory();
					}
				}
			}
		}

		// The recorded row is destroyed and forgotten, so a later onSlide does not collapse a view
		// that has been released.
		if (mSlideView instanceof SlideViewChiCang)
		{
			((SlideViewChiCang) mSlideView).destory();
			mSlideView = null;
		}

		if (mZcListeners != null)
		{
			mZcListeners.clear();
		}
	}

	/**
	 * Keeps, in list order, the accounts whose getAccountNature() is not 2 and whose
	 * ProfitAnalysisAccountInfo from AgreementStore passes isValid. The placeholder item at the
	 * end has no account, so it is skipped. Null or empty input gives a new empty list.
	 */
	private ArrayList<AccountInfo> filterValidAccounts(List<ChiCangItem> data)
	{
		ArrayList<AccountInfo> tmp = new ArrayList<AccountInfo>();
		if (data == null || data.size() < 1)
		{
			return tmp;
		}
		for (ChiCangItem temp : data)
		{
 			AccountInfo info = temp.account;
 			if (info != null && info.getAccountNature() != 2)
 			{
 				ProfitAnalysisAccountInfo tempInfo = AgreementStore.getInstance().getAccountInfo(info);
 				if (AgreementStore.getInstance().isValid(tempInfo))
 				{
 					tmp.add(info);
 				}
 			}
		}
		return tmp;
	}

	/**
	 * Holds the data for one list row. The fund row at the end uses an instance with every field
	 * left null.
	 */
	public class ChiCangItem
	{
		public AccountInfo account;
		public String qsName;
		public String sessionId;
	}

	/**
	 * Holds the delete backdrop and its label, so a recycled row needs no second findViewById.
	 */
	public static class ItemViewHolder
	{
		public View backView;
		public TextView deleteText;
	}

	/**
	 * Maps display positions onto items. Account rows sit at even positions with a divider at each
	 * odd position, and the last position is the fund row.
	 */
	public class HoldingListAdapter implements SlideListAdapter
	{
		private List<ChiCangItem> items = new ArrayList<ChiCangItem>();

		/**
		 * Turns a display position into an item index. For example, positions 0 and 1 give 0, and
		 * 4 and 5 give 2, so a divider maps to the item above it.
		 */
		private int toItemIndex(int index)
		{
			if (index < 2)
			{
				return 0;
			}
			else
			{
				return index / 2;
			}
		}

		/**
		 * n items need n rows plus n - 1 dividers; for example, 3 items give 5 rows. Fewer than 2
		 * items need no divider.
		 */
		private int getDisplayCount()
		{
			int count = items.size();
			if (count >= 2)
			{
				return count + count - 1;
			}
			else
			{
				return count;
			}
		}

		/**
		 * The last position is checked before the even/odd split, because it is the fund row
		 * whatever its parity.
		 */
		@Override
		public View getView(int position, View convertView)
		{
			int itemCount = getCount();
			// --itemCount turns the row count into the last valid position.
			if (itemCount > 0 && position == --itemCount)
			{
				// 最后一项为基金账户项
				if (!(convertView instanceof ZCListIfundSlideView))
				{
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_swipe_list_ifund_item, null);
					ItemViewHolder holder = new ItemViewHolder();
					holder.backView = convertView.findViewById(R.id.backview);
					holder.deleteText = (TextView) convertView.findViewById(R.id.txt_delete);
					convertView.setTag(holder);
				}

				ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
				{
					int backgroundColor = ThemeManager.getColor(getContext(), R.color.mycaptial_list_delete_bg);
					int textColor = getResources().getColor(R.color.white);

					holder.backView.setBackgroundColor(backgroundColor);
					holder.deleteText.setTextColor(textColor);

					// The fund row's delete action works on mSlideView, so it acts only when the
					// open row is the fund row; it then collapses that row and unbinds the fund
					// account.
					holder.backView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							StatisticsUtil.recordEvent("ifund.shanchutongbu");
							if (mSlideView instanceof ZCListIfundSlideView)
							{
								ZCListIfundSlideView slideView = (ZCListIfundSlideView) mSlideView;
								slideView.goToDefault();
								slideView.removeBindJiJinAccout();
							}
						}
					});
				}

				// The fund row is destroyed and rebound on every call, so a recycled view carries
				// nothing over. The summary header is passed in when it exists.
				ZCListIfundSlideView ifundSlideView = (ZCListIfundSlideView) convertView;
				ifundSlideView.destory();
				if (mYkHuiZongView != null)
				{
					ifundSlideView.setZCListYKHuiZongView(mYkHuiZongView);
				}
				else
				{
					ifundSlideView.setZCListYKHuiZongView(null);
				}
				ifundSlideView.initTheme();
				ifundSlideView.initData();
				ifundSlideView.setOnSlideListener(ChiCangListComponent.this);
				// The row registers as a visibility listener each time it is bound;
				// addOnShowOrHideZCInfoChangeListener skips duplicates.
				addOnShowOrHideZCInfoChangeListener(ifundSlideView);
				return convertView;
			}
			if (position % 2 == 0)
			{
				{
					if (!(convertView instanceof SlideViewChiCang))
					{
						convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_swipe_list_item, null);
						ItemViewHolder holder = new ItemViewHolder();
						holder.backView = convertView.findViewById(R.id.backview);//Delete menu shown behind the item when sliding left.
						holder.deleteText = (TextView) convertView.findViewById(R.id.txt_delete);
						convertView.setTag(holder);
					}
					ItemViewHolder holder = (ItemViewHolder) convertView.getTag();

					// The position maps through toItemIndex; for example, position 2 is item 1.
					final ChiCangItem item = (ChiCangItem) mAdapter.getItem(position);
					if (item != null)
					{
						int backgroundColor = ThemeManager.getColor(getContext(), R.color.mycaptial_list_delete_bg);//Color of backview
						int textColor = getResources().getColor(R.color.white);//Color of text

						holder.backView.setBackgroundColor(backgroundColor);
						holder.deleteText.setTextColor(textColor);

						// The delete handler captures this row's item. After removing the account,
						// it stops real-time data, clears queued page requests and reruns initData
						// to rebuild the list.
						holder.backView.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								//点击删除按钮后要先删除帐号然后 更新页面。
								AccountInfo account = item.account;
								if (mSlideView instanceof SlideViewChiCang)
								{
									((SlideViewChiCang) mSlideView).destory();
								}
								StatisticsUtil.recordEvent("shanchu");
								//点击删除按钮后要先删除帐号然后 更新页面。
								AccountNavigator.removeAccount(account);
								MiddlewareProxy.requestStopRealTimeData(2250);
								MiddlewareProxy.clearRequestPageList();
								initData();
							}
						});
					}
					SlideViewChiCang slideView = (SlideViewChiCang) convertView;
					// The row is reset before this item is loaded. It is destroyed, its old data
					// is cleared, it is collapsed and its listeners are rewired, so a recycled row
					// does not show the previous account or stay slid open.
					slideView.destory();
					slideView.initTheme();
					slideView.clearDataUi();
					slideView.setOnSlideListener(ChiCangListComponent.this);
					slideView.goToDefault();
					slideView.setHangQingRequestAddListener(ChiCangListComponent.this);
					slideView.setOnYkDataArriveListener(ChiCangListComponent.this);
					//将item中的帐号信息传递到侧滑View的initData中
					slideView.initData(item);
					addOnShowOrHideZCInfoChangeListener(slideView);
				}
			}
			else
			{
				// A divider is inflated only when no view is passed in; a view that is passed in
				// is returned unchanged.
				if (convertView == null)
				{
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.component_chicang_list_item_divider, null);
					convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
				}
			}
			return convertView;
		}

		public List<ChiCangItem> getItems()
		{
			return items;
		}

		public void setItems(List<ChiCangItem> list)
		{
			// The caller's list is used as it is, without a copy, so initData's later changes to
			// that list show in the adapter.
			this.items = list;
		}

		@Override
		public int getCount()
		{
			// A null list gives 0 rows.
			return items == null ? 0 : getDisplayCount();
		}

		@Override
		public Object getItem(int position)
		{
			List<ChiCangItem> list = items;
			return (list == null ? null : list.get(toItemIndex(position)));
		}
	}

	private void initViews()
	{
		mShowZCInfo = readShowZCPreference();//获得上一次修改的资产信息是否显示的值

		mAdapter = new HoldingListAdapter();

		// The list and the summary header come from the inflated XML by id, and initData needs
		// both.
		mListView = (HXMoniSlideListView) findViewById(R.id.swipelistview);
		mListView.setOnHXSlideOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mYkHuiZongView = (ZCListYKHuiZongView) findViewById(R.id.header_yinkui_huizong);
	}

	/**
	 * Two or more valid accounts show the summary. Exactly one shows it only after a fund account
	 * has been synced, and zero hides it.
	 */
	private boolean shouldShowHuiZong(int count)
	{
		if (count > 1)
		{
			return true;
		}
		else if (count == 1)
		{
			return AccountNavigator.hasSyncedIfund();
		}
		return false;
	}

	private boolean readShowZCPreference()
	{
		// The saved visibility is true when no value has been stored.
		return PreferenceUtil.getBoolean("_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
	}

	public void initData()
	{
		// Clears the state of the previous refresh, so profit totals and flush counts start from
		// zero for the new set of accounts.
		if (mYkDataMap != null)
		{
			mYkDataMap.clear();
		}
		if (mZcListeners != null)
		{
			mZcListeners.clear();
		}
		mRequestAddCount = 0;
		mRequestCount = 0;
		List<ChiCangItem> showAccounts = new ArrayList<ChiCangItem>();
		List<AccountInfo> totalAccounts = new ArrayList<AccountInfo>();
		final ArrayList<String> tmp3rd = new ArrayList<String>();
		final ArrayList<String> tmp3rdS = new ArrayList<String>();
		ArrayList<AccountInfo> tmp = new ArrayList<AccountInfo>();
		ArrayList<AccountInfo> accounts = WeituoAccountManager.getInstance().getNormalAccounts();
		if (accounts != null)
		{
			// The ids and session ids of every normal account, shown or not, are collected for the
			// sync request.
			for (AccountInfo il : accounts)
			{
				tmp3rdS.add(il.getAccountId());
				tmp3rd.add(il.getSessionId());

				if (il != null)
				{
					if (il.isShowInList())
					{
						ChiCangItem item = new ChiCangItem();
						item.account = il;
						// The broker name falls back first to the account's YybInfo, then to the
						// stored YybInfo looked up by qs id and session, and then to an empty
						// string.
						if (TextUtils.isEmpty(il.getQsName()))
						{
							YybInfo info = il.getYybInfo();
							if (info == null)
							{
								info = WeituoAccountManager.getInstance().getAccountStorage().findYybInfo(il.getQsId(), il.getSessionId());
							}
							item.qsName = (info != null ? info.qsname : "");
						}
						else
						{
							item.qsName = il.getQsName();
						}
						item.sessionId = il.getSessionId();
						tmp.add(il);
						// Top accounts are inserted at the front, so with several top accounts the
						// last one seen ends up first.
						if (AccountNavigator.isTopAccount(il))
						{
							showAccounts.add(0, item);
						}
						else
						{
							showAccounts.add(item);
						}
					}
					totalAccounts.add(il);
				}
			}
		}
		final int size = showAccounts.size();
		// When exactly one account is shown and no account is selected, that account's page opens
		// directly instead of the list.
		if (size == 1 && TextUtils.isEmpty(AccountNavigator.getSelectedAccountId()))
		{
			AccountNavigator.gotoAccountPage(showAccounts.get(0).account);
			return;
		}
		boolean showEmptyView = true;
		if (size >= 1)
		{

			// The summary's visibility depends on valid accounts only. For example, with 3 shown
			// accounts of which 1 is valid, the summary shows only if a fund account has been
			// synced.
			ArrayList<AccountInfo> tmpInfo = filterValidAccounts(showAccounts);
			int count = tmpInfo.size();
			boolean need = count > 1 || shouldShowHuiZong(count);
			int state = need ? View.VISIBLE : View.GONE;
			mYkHuiZongView.setVisibility(state);
			mYkHuiZongView.setHuiZongAccounts(tmpInfo);

			//刷新页面时候开始计数。
			mRequestCount = showAccounts.size();
			showEmptyView = false;

			// mRequestCount is set before this placeholder is added, so it counts only real
			// accounts. For example, 2 accounts give mRequestCount 2, 3 items and 5 display rows.
			showAccounts.add(new ChiCangItem());//列表末尾的基金账户项
			mAdapter.setItems(showAccounts);
			mListView.notifyAllDataChanged();
		}

		// This is reached only when no account is shown.
		if (showEmptyView)
		{
			// 没有可显示的账号
			AccountNavigator.gotoNoAccountPage();
			return;
		}

		// The header listens for visibility changes only while it is visible.
		if (mYkHuiZongView.getVisibility() == View.VISIBLE)
		{
			addOnShowOrHideZCInfoChangeListener(mYkHuiZongView);
		}

		// The sync request is sent at most once per component instance, because this class never
		// clears the flag.
		if (!mHasSentUserRequest && tmp3rd.size() > 0)
		{
			mHasSentUserRequest = true;
			YkManager.getInstance().syncAccountsWithIds(MiddlewareProxy.getUserId(), tmp3rdS, tmp3rd);
		}
	}

	/**
	 * Account rows, and the dividers that map to them, open that account's page. The placeholder
	 * has no account, so the last position falls through to the fund-row check.
	 */
	@Override
	public void onItemClick(int index)
	{
		if (index == -1 || mAdapter == null)
		{
			return;
		}
		StatisticsUtil.recordEvent("chicangxiangqing");
		ChiCangItem item = (ChiCangItem) mAdapter.getItem(index);
		if (item != null && item.account != null)
		{
			AccountNavigator.gotoAccountPage(item.account);
			return;
		}

		if (mAdapter.getCount() - 1 == index)
		{
			// Looks up the fund row among the visible children, whatever the scroll position.
			for (int i = 0; i < mListView.getChildCount(); i++)
			{
				View view = mListView.getChildAt(i);
				if (view instanceof ZCListIfundSlideView)
				{
					ZCListIfundSlideView ifundSlideView = (ZCListIfundSlideView) view;
					if (ifundSlideView.isItemCanClicked())
					{
						AccountNavigator.gotoIfundPage();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onSlide(View view, int status)
	{
		// The row recorded earlier is collapsed when a different row slides, and only status 2
		// records the sliding view as the new open row.
		if (mSlideView != null && mSlideView != view)
		{
			mSlideView.goToDefault();//滑动一个后第二个回到原位
		}

		if (status == 2)
		{
			StatisticsUtil.recordEvent("movetoleft");
			mSlideView = (HXMoniSlideView) view;
		}
	}

	/**
	 * 监听实时数据到达的回调方法
	 */
	@Override
	public void onYkDataArrive(YkData info)
	{
		updateYkSummary(info);
	}

	/**
	 * 行情请求已添加到缓存队列时回调，全部添加或达到100个时刷新请求。
	 */
	@Override
	public void hangQingRequestHasAddToBuffer()
	{
		// Flushes once every shown account has queued its quote request, or once 100 have queued.
		// For example, with 3 accounts the third call flushes, and because the test is >=, each
		// later call flushes again.
		mRequestAddCount++;
		AmLog.logDebug(TAG, "hangQingRequestHasAddToBuffer:mRequestHangQingAddCount:" + mRequestAddCount + 
				" mRequestHangQingCount:" + mRequestCount);
		if (mRequestAddCount >= mRequestCount || mRequestAddCount >= 100)
		{
			MiddlewareProxy.requestFlush(false);
		}
	}

	@Override
	public int OnNotifyProcess(String str)
	{
		return 0;
	}

	@Override
	public void lock()
	{

	}

	@Override
	public void unlock()
	{

	}

	@Override
	public void onActivity()
	{

	}

	@Override
	public void onPageFinishInflate()
	{

	}

	@Override
	public void parseRuntimeParam(BridgeMessage bmsg)
	{

	}

	/**
	 * 添加资产信息显示状态的监听器
	 */
	public void addOnShowOrHideZCInfoChangeListener(ShowZCInfoChangeListener zcListener)
	{
		// The list is created on first use; null listeners and listeners already registered are
		// skipped.
		if (mZcListeners == null)
		{
			mZcListeners = new ArrayList<ShowZCInfoChangeListener>();
		}
		if (zcListener != null && !mZcListeners.contains(zcListener))
		{
			this.mZcListeners.add(zcListener);
		}
	}

	/**
	 * 更新资产信息的显示状态
	 * 
	 * @param visible
	 *            true显示，false隐藏
	 */
	public void notifyShowOrHideZCInfoChanged(boolean visible)
	{
		if (mShowZCInfo != visible)// 显示状态改变时通知所有监听器
		{
			mShowZCInfo = visible;
			notifyAllShowOrHideZCInfoChangeListenerChanged(mShowZCInfo);
		}
	}

	public void notifyAllShowOrHideZCInfoChangeListenerChanged(boolean visible)
	{
		// This loop needs addOnShowOrHideZCInfoChangeListener to have run at least once, because
		// the list is created there.
		for (ShowZCInfoChangeListener zcInfo : mZcListeners)
		{
			zcInfo.notifyShowZCInFoChange(visible);
		}
	}

	/**
	 * 移除侧滑view监听器
	 */
	public void removeShowOrHideZCInfoChangeListener(ShowZCInfoChangeListener zcListener)
	{
		if (zcListener != null && mZcListeners != null)
		{
			this.mZcListeners.remove(zcListener);
		}
	}

	/**
	 * 同步基金账户结束后，更新汇总view的显示状态
	 */
	public void showOrHideYingKuiHuiZongViewAfterSyncJiJin(boolean sync)
	{
		// The items include the fund placeholder at the end, so a size of 2 or more means at least
		// one account row exists.
		List<ChiCangItem> validAccounts = mAdapter.getItems();
		//只有一个有效账户
		if (filterValidAccounts(validAccounts).size() == 1 && validAccounts.size() >= 2)
		{
			// Only the single-valid-account case depends on the fund sync, because with two or
			// more valid accounts initData already shows the summary.
			if (sync)
			{
				//同步后显示汇总
				mYkHuiZongView.setVisibility(VISIBLE);
				mYkHuiZongView.updateShowViewAfterSysnIfund();
				addOnShowOrHideZCInfoChangeListener(mYkHuiZongView);
			}
			else
			{
				//未同步则隐藏汇总
				mYkHuiZongView.setVisibility(GONE);
				removeShowOrHideZCInfoChangeListener(mYkHuiZongView);
			}
		}
	}

	/**
	 * Nothing happens here on sync success; the list is rebuilt only by onForeground and by
	 * deletes.
	 */
	@Override
    public void notifySyncSucc()
    {
    }
}
