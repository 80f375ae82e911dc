/*
 * Grid of up to eight recommended apps in rows of four, plus a "more" entry. After inflation,
 * initViews binds the views and wires a RecommendAppLoader to an AppDataListener. requestData
 * starts loading, and the loaded list comes back as a handler message that stores it and rebuilds
 * the grid. Tapping an item builds download info for its APK and shows a loading dialog. Tapping
 * "more" records a click and runs a GotoFrameAction.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.AmLog;
import unnamed.FunctionConfig;
import unnamed.GotoFrameAction;
import unnamed.RecommendAppInfo;
import unnamed.RecommendAppLoader;
import unnamed.StatisticsUtil;

/**
 * 多款产品推荐view
 *
 */
public class HXRecommendApp extends RelativeLayout implements View.OnClickListener {

	public static final int REQUEST_STATUS_REQUEST_FINISH = 2;

    /**
     * Item views get the id index + 100, so onClick can turn a view id back into a list index.
     */
    private static final int ITEM_ID_BASE = 100;
	private static final int COLUMN_COUNT = 4;
	private static final int MAX_ITEMS = 8;
	private static final int MSG_UPDATE = 1;
	
	/**
	 * Cleared and refilled on each rebuild, together with the table rows.
	 */
	private Vector<RelativeLayout> itemViews = new Vector<RelativeLayout>();
	private AppDataListener dataListener;

	public List<RecommendAppInfo> recommendApps;//推荐应用数据
	private boolean dataLoaded = false; //数据是否提取出来

	private MessageHandler handler;
	private TableLayout tableLayout;
	private TextView moreButton;
	private RecommendAppLoader appManager;
	private View divider;
	
	public HXRecommendApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	private void initViews() {
        tableLayout = (TableLayout) this.findViewById(R.id.table);
        moreButton = (TextView) this.findViewById(R.id.more_hot_recommend);
        moreButton.setTextColor(ThemeManager.getColor(HXRecommendApp.this.getContext(), R.color.hangqing_xuangu_rukou_textcolor));

        FunctionConfig fc = MiddlewareProxy.getFunctionManager();
        if(fc != null){
			// A value of 0 hides the "more" button. A missing key defaults to 1, which leaves it
			// shown.
			int avaible = fc.getIntOrDefault("system_avaible_hotCommond", 1);
			if(avaible == 0){
    			moreButton.setVisibility(View.GONE);
    		}
        }
		
        moreButton.setOnClickListener(this);
        moreButton.setBackgroundResource(ThemeManager.getDrawableRes(this.getContext(), R.drawable.system_config_background));
        // Handler() with no Looper argument binds to the looper of the thread running initViews,
        // so rebuilds happen on that thread.
        handler = new MessageHandler();
		appManager = new RecommendAppLoader(this.getContext());
		dataListener = new AppDataListener();
		appManager.setDataListener(dataListener);
		
		divider = this.findViewById(R.id.hot_division);
		changeBackage();
		
		
	}

	private void buildItems(){
    	
    	// Each rebuild starts from an empty table, so repeated loads never pile up rows.
    	tableLayout.removeAllViews();
    	itemViews.clear();
		ArrayList<TableRow> rows = new ArrayList<TableRow>();
    	
		// A list of 10 apps gives 8 items; a list of 3 gives 3.
		int count = Math.min(MAX_ITEMS, recommendApps.size());
		for(int index = 0;index<count ;index++){
            RelativeLayout newView = (RelativeLayout)LayoutInflater.from(HXRecommendApp.this.getContext()).inflate(R.layout.view_hx_recommend_item, null);
            ImageView logo = (ImageView) newView.findViewById(R.id.hx_recommend_item_image);
            TextView content = (TextView) newView.findViewById(R.id.hx_recommend_item_content);
            RecommendAppInfo appinfo = recommendApps.get(index);
            if(appinfo == null){
            	return;
            }
            String name = appinfo.getName();
            // If there is no bitmap, the image from the item layout stays in place.
            Bitmap bitmap = appManager.getAppIcon(appinfo);
            if(bitmap!=null){
                logo.setImageBitmap(bitmap);
            }
            content.setText(name);
            newView.setId(index + ITEM_ID_BASE);
            newView.setOnClickListener(this);
           
            // Rows start at index 0 and 4. index / COLUMN_COUNT picks row 0 for items 0 to 3 and
            // row 1 for items 4 to 7. For example, item 6 goes into row 1.
            if(index == 0 || index == 4){
            	TableRow row = new TableRow(this.getContext());
                rows.add(row);
                tableLayout.addView(row);
            }
            rows.get(index/COLUMN_COUNT).addView(newView);
            itemViews.add(newView);
        }
		// The divider is shown only when the "more" button is visible.
		if(moreButton.getVisibility() == View.VISIBLE){
			divider.setVisibility(View.VISIBLE);
		}
		// isSetData reports this flag, which turns true after the first full rebuild.
		dataLoaded = true;
		invalidate();
    	
    }
	
	/**
     * 设置recommendApp栏目的数据
     * @param datalist
     */
	private void setData(List<RecommendAppInfo> datalist){
    	recommendApps = datalist;
    }

	public void changeBackage() {
		divider.setBackgroundColor(ThemeManager.getColor(this.getContext(),R.color.list_divide_color));
	}

    /**
     * 清理监听
     */
	public void clearListener() {
		appManager.clearListener();
		
	}

	public boolean isSetData() {
		return dataLoaded;
	}

	@Override
	public void onClick(View v) {

		if(v == moreButton){
			StatisticsUtil.recordClick("gengduotuijian");
			MiddlewareProxy.executorAction(new GotoFrameAction(1,2033));
    	}else{
    		String statKey = null;
    		// Views other than the "more" button are item views, so their id minus ITEM_ID_BASE is
    		// their list index. An index out of range only logs a warning.
    		int index = v.getId() - ITEM_ID_BASE;
    		int size = recommendApps.size();
    		if(index>=0 && index<size){
	    		try {
					RecommendAppInfo appinfo = recommendApps.get(index);
					String fileurl = appinfo.getFileUrl();
					String appname = appinfo.getName();
					String appdes = appinfo.getDescription();
					if(fileurl == null){
						return;
					}
					statKey = "HXRecommendApp.Id_" + appinfo.getId();
					EQSiteInfoBean updateInfoBean = null;
					// The APK file name comes from the current time in milliseconds, so each click
					// gets its own name.
					String apkname = System.currentTimeMillis() + ".apk";
					updateInfoBean = HexinUtils.buildEQSiteInfoBean(
							fileurl, apkname, appname, appdes);
					HexinUtils.showLoadingDialog(this.getContext(), updateInfoBean);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The event is recorded after the try block, once per in-range item click.
				StatisticsUtil.recordEvent(statKey,1);
    		}else{
    			AmLog.logWarn("AM_SETTING", "click position is wrongful position ="+index);
    		}
    	}
		
	}
	
	public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

	public class AppDataListener implements RecommendAppLoader.DataListener{

		private AppDataListener() {}

		@Override
		public void onDataLoaded(List<RecommendAppInfo> datalist) {
			// The list is stored and the views are rebuilt only through the handler message.
			Message msg = new Message();
			msg.what = MSG_UPDATE;
			msg.obj = datalist;
			getMessageHandler(HXRecommendApp.this).sendMessage(msg);
		}
		
	}

	private static void applyData(HXRecommendApp view , List<RecommendAppInfo> datalist) {
		view.setData(datalist);
	}
	
	private static MessageHandler getMessageHandler(HXRecommendApp view){
		return view.handler;
	}
	
	private static void refreshItems(HXRecommendApp view){
		view.buildItems();
	}
	
	public void requestData(){
		appManager.requestData();
	}


	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// MSG_UPDATE is the only message acted on; any other message is ignored.
			switch (Integer.valueOf(msg.what)) {
			case MSG_UPDATE:
				// The list is stored before the rebuild because buildItems reads recommendApps.
				applyData(HXRecommendApp.this, (List<RecommendAppInfo>) msg.obj);
				refreshItems(HXRecommendApp.this);
				break;
			default:
				break;
			}
		}
	}
	
}
