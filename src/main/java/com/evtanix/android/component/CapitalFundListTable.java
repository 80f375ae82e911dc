/*
 * Shows a list of fund holdings, one row per DayRatioModel, in a non-scrolling list under a title
 * bar. After inflation, initViews attaches a FundListAdapter to the list and applyTheme styles the
 * list. Callers pass rows through notifySetData, which posts MSG_SET_DATA to the handler so that
 * adapter.setData runs on the handler's thread. clearData posts an empty list the same way. The
 * handler also handles MSG_SCROLL_TOP by walking up to an enclosing HXCapitalScrollView and
 * scrolling it to the top. Each row takes its text color from the sign of that fund's pure income.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXCapitalScrollView;
import com.evtanix.android.view.HXNoScrollListView;
import com.evtanix.android.view.chicang.DayRatioModel;
import com.evtanix.android.view.chicang.MytradeFundListTitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AccountNavigator;

public class CapitalFundListTable extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Message codes for handler: MSG_SCROLL_TOP scrolls the enclosing HXCapitalScrollView to the
     * top, and MSG_SET_DATA replaces the adapter's rows with msg.obj.
     */
    private static final int MSG_SCROLL_TOP = 0;
    private static final int MSG_SET_DATA = 1;
    
    /**
     * Prefix of the comma-separated string that buildJumpAction builds.
     */
    private static final String JUMP_ACTION = "action=byths";
    
    private HXNoScrollListView listView;
    private MytradeFundListTitleBar titleBar;
    private FundListAdapter adapter;
    /**
     * The handler is created during construction without a Looper argument, so it binds to the
     * constructing thread's Looper. Messages posted from any thread are handled there, which keeps
     * adapter updates on that thread.
     */
    public  Handler handler = new Handler() {
    	
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case MSG_SCROLL_TOP:
					// Scrolls only when the ancestry is exactly two LinearLayouts and then an
					// HXCapitalScrollView. With any other ancestry, nothing happens.
					View parent1 = (View)self.getParent();
					if(parent1 != null && parent1 instanceof LinearLayout){
						View parent2 = (View)parent1.getParent();
						if(parent2 != null && parent2 instanceof LinearLayout){
							View parent3 = (View)parent2.getParent();
							if(parent3 != null && parent3 instanceof HXCapitalScrollView){
								HXCapitalScrollView scrollView = (HXCapitalScrollView)parent3;
								scrollView.scrollTo(0, 0);
							}
						}
					}
					break;
				case MSG_SET_DATA:
					Object data = msg.obj;
					// A null obj, or any object that is not an ArrayList, is ignored and the
					// current rows stay.
					if(data == null) return;
					try{						
						if(data instanceof ArrayList){
							@SuppressWarnings("unchecked")
							ArrayList<DayRatioModel> fundData = (ArrayList<DayRatioModel>)data;
							if(fundData != null){
								adapter.setData(fundData);	
							}
						}
					}catch(Exception e){
						// A failure while setting data posts an empty list as a new MSG_SET_DATA,
						// so the table then shows no rows.
						clearData();
					}
					break;
			}
		}
	};
	/**
	 * Reference to this view for use inside the anonymous handler; both constructors set it.
	 */
	private CapitalFundListTable self;
	
	public CapitalFundListTable(Context context) {
		super(context);
		self = this;
	}
	
	public CapitalFundListTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		self = this;
	}

	/**
	 * Hands the list to the handler instead of setting it directly. Before onFinishInflate has
	 * created the adapter, the list is dropped, not queued.
	 */
	public void notifySetData(ArrayList<DayRatioModel> list){
		if(adapter != null){
			Message msg = new Message();
			msg.obj  = list;
			msg.what = MSG_SET_DATA;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Posts an empty list rather than null because the handler ignores null; getCount then returns
	 * 0.
	 */
	public void clearData(){
		notifySetData(new ArrayList<DayRatioModel>());	
	}
	
	/**
	 * Needs the inflated children to include titlebar_layout and stockcodelist. It runs from
	 * onFinishInflate, and only after it does notifySetData start delivering data.
	 */
	private void initViews(){
        titleBar   = (MytradeFundListTitleBar) findViewById(R.id.titlebar_layout);
        listView   = (HXNoScrollListView) findViewById(R.id.stockcodelist);
        adapter     = new FundListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
	}
	
    /**
     * Must follow initViews because it uses titleBar and listView. It gives the list a themed
     * one-pixel divider and a transparent selector.
     */
    private void applyTheme(){
        titleBar.initTheme();
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(R.color.transparent);
    }	
	
	/**
	 * 基金list适配器
	 */
	public class FundListAdapter extends BaseAdapter {
	
		/**
		 * Current rows. The field is null until the first setData, and getCount, getItem and
		 * getView treat null as empty.
		 */
		private ArrayList<DayRatioModel> data;

		/**
		 * 根据传入的数据，获得该字段是显示哪种颜色，(正数用new_red；负数用new_blue；其他用new_black；)
		 */
		private int getChangeColor(String data){
			int colorUp = ThemeManager.getColor(HexinApplication.getInstance(), R.color.new_red);
	    	int colorDown = ThemeManager.getColor(HexinApplication.getInstance(), R.color.new_blue);
	    	int colorEqual = ThemeManager.getColor(HexinApplication.getInstance(), R.color.new_black);
	    	// Null, empty and the placeholder "--" go straight to the neutral color.
	    	if(data == null || "".equals(data) || "--".equals(data)){
	    		return colorEqual;
	    	}
	    	try{
		    	double val = 0;
				// Text that isNumerical rejects leaves val at 0 and gets new_black. For example,
				// "1.5" gives new_red, "-0.2" gives new_blue, and "0" or "abc" gives new_black. A
				// NumberFormatException from parsing is caught and also ends in new_black.
				if(HexinUtils.isNumerical(data)){
		    		val = Double.parseDouble(data);
		    	}
				if(val > 0){
					return colorUp;
				}else if(val < 0){
					return colorDown;
				}
	    	}catch(NumberFormatException e){
	    		e.printStackTrace();
	    	}
	    	return colorEqual;
		}
		
		/**
		 * 格式化日期的格式（YYYYMMDD~MM-DD），解析失败时返回原字符串
		 */
		private String formatDate(String input_date){
			String retStr = null;
	    	try{
	    		// Formatter and parser come from one instance, so they share the default locale.
	    		// Input is parsed as yyyyMMdd and written as MM-dd, so an eight-digit date keeps
	    		// only its month and day. SimpleDateFormat is lenient by default, so out-of-range
	    		// digits roll over instead of failing. Any exception returns the input unchanged.
	    		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
	    		SimpleDateFormat parser = (SimpleDateFormat) formatter.clone();
	    		parser.applyPattern("yyyyMMdd");
	    		retStr = formatter.format(parser.parse(input_date));
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		retStr = input_date;
	    	}
	    	return retStr;
		}
		
		/**
		 * 对表格里的字段进行赋值。
		 */
		private void bindView(ViewHolder holder, DayRatioModel item){
			// With a null item or holder nothing is written, so a recycled row keeps its previous
			// text.
			if(item != null && holder != null){
		    	//--------------------修改颜色---------------------
		    	int nameColor = getChangeColor(item.getPureincome());
		    	holder.fundName.setText(item.getVc_fundname());
		    	holder.fundName.setTextColor(nameColor);
		    	//持有份额
		    	holder.holdShareAmount.setText(AccountNavigator.formatValue(item.getNd_holdshare_amount()));
		    	holder.holdShareAmount.setTextColor(nameColor);
		    	//持有收益
		    	holder.income.setText(AccountNavigator.formatValue(item.getPureincome()));
		    	holder.income.setTextColor(nameColor);
		    	//持仓份额
		    	holder.holdShare.setText(AccountNavigator.formatValue(item.getHoldshare()));
		    	holder.holdShare.setTextColor(nameColor);
		    	holder.marketValue.setText(AccountNavigator.formatValue(item.getF001n_fund33()));
		    	holder.marketValue.setTextColor(nameColor);
		    	//净值日期
		    	holder.navDate.setText(formatDate(item.getNav_date()));
		    	holder.navDate.setTextColor(nameColor);
			}
		}
		
		/**
		 * 向data中赋值
		 */
		public void setData(ArrayList<DayRatioModel> data){
			// Keeps the list reference itself and asks the list view to rebind its rows.
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return (data != null) ? data.size() : 0 ;
		}

		@Override
		public Object getItem(int position) {
			if(data == null) return null;
			if(position >= data.size()) return null;
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the ID, so IDs follow row order and change when a new list
			// is set.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View resultview = null;
			ViewHolder viewHolder = null;
			// Inflates a fresh row and caches its six TextViews in a ViewHolder tag. Recycled rows
			// read that tag back, so every row view comes from this branch first.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				resultview = LayoutInflater.from(CapitalFundListTable.this.getContext()).inflate(R.layout.view_chicang_fund_list_item, null);
				viewHolder.fundName = (TextView) resultview.findViewById(R.id.result0);
				viewHolder.holdShareAmount = (TextView) resultview.findViewById(R.id.result1);
				viewHolder.income = (TextView) resultview.findViewById(R.id.result2);
				viewHolder.holdShare = (TextView) resultview.findViewById(R.id.result3);
				viewHolder.marketValue = (TextView) resultview.findViewById(R.id.result4);
				viewHolder.navDate = (TextView) resultview.findViewById(R.id.result5);
				resultview.setTag(viewHolder);
			}else{
				resultview = convertView;
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Positions past the end of data are not bound.
			if(data != null && position < data.size()){
				bindView(viewHolder, data.get(position));
			}
			// The background is reset on every call, so recycled rows pick up the drawable for the
			// current theme.
			resultview.setBackgroundResource(ThemeManager.getDrawableRes(CapitalFundListTable.this.getContext(), R.drawable.chicang_item_bg));
			return resultview;
		}
	}
	
	/**
	 * Holds a row's TextViews in column order, filled from result0 through result5.
	 */
	public static class ViewHolder {		
        public TextView fundName;
        public TextView holdShareAmount;
        public TextView income;
        public TextView holdShare;
        public TextView marketValue;
        public TextView navDate;
	}

	/**
	 * Returns null for a null or empty code. Otherwise it joins the prefix with the code, user ID
	 * and customer ID; for example, code abc gives "action=byths,code=abc,thsid=<user
	 * id>,custid=<customer id>".
	 */
	private String buildJumpAction(String str){
		if(str == null || "".equals(str)){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		String custid = AccountNavigator.getCustomerId();
		String userid = MiddlewareProxy.getUserId();
		sb.append(JUMP_ACTION);
		sb.append(",code=").append(str);
		sb.append(",thsid=").append(userid);
		sb.append(",custid=").append(custid);
		System.out.println("jumpAction = " + sb.toString());
		return sb.toString();
	}
	
	@Override
	public void onFinishInflate() {
		// initViews must run before applyTheme, and both must run after super so that the child
		// views exist.
		super.onFinishInflate();
		initViews();
		applyTheme();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//不跳转的逻辑。
	}
}
