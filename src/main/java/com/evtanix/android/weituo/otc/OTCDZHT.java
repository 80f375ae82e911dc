/*
 * Shows the electronic contracts for an over-the-counter purchase in an embedded browser and
 * records the user's acceptance. parseRuntimeParam starts the risk query. For a type-6 message it
 * also keeps the selected table row and sends request 22291. handleCtrlDataReply fills dealUrls,
 * which the grid click, changeDeal and the first page load all read. In one-contract-per-page mode
 * the agree button moves dealIndex forward and the back key moves it back; only at the last
 * contract does the button send the acceptance request built from the same row. The nested
 * RiskQuery compares the product and customer risk levels and posts a warning dialog when they do
 * not match.
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionUtils;
import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.KeyHandleable;
import unnamed.TradeRequestBuilder;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.StockFunctionRequest;
import unnamed.SubStateMessage;
import unnamed.TablePageAdapter;

/**
 * 类描述：场外交易电子合同
 * @ClassName OTCDZHT
 *
 */
public class OTCDZHT extends MRelativeLayout implements KeyHandleable{

	/**
	 * Body text of the warning dialog posted by checkRiskLevel.
	 */
	public String riskMessage="您的风险等级与该产品不匹配，\n产品投资风险可能超过您的承受能力\n是否确认购买";
	/**
	 * Product risk level set by RiskQuery's reply; while it is null, checkRiskLevel returns
	 * without checking.
	 */
	private String riskLevel;//产品风险等级
	public String[] dealNames;
	/**
	 * Parallel to dealNames by index; filled by handleCtrlDataReply, so it is null until then,
	 * which is why the grid click handler checks it.
	 */
	public String[]dealUrls;
	// 是否每页展示一个合同
	private boolean onePagePerDeal = false;
	/**
	 * Advanced only by the agree button in one-page mode, so in grid mode it stays 0 and the back
	 * key is not consumed.
	 */
	private int dealIndex=0;  //如果每页展示一个合同，当前合同索引
	
	/**
	 * Selected product row from parseRuntimeParam; it supplies the customer risk level (column
	 * 3789) and the two request values (columns 2606 and 2631).
	 */
	public TablePageAdapter.TableRow2 dataHolder;
	/**
	 * Suffix read from resources; handleCtrlDataReply does not load a first URL ending with it
	 * into the browser.
	 */
	private String pdfSuffix;
	
	private TextView dealNameView;
	private GridView dealGrid;
	public Browser browser;
	public CheckBox agreeCheckBox;
	public Button agreeButton;

	public OTCDZHT(Context context, AttributeSet attrs) {
		super(context, attrs);
		pdfSuffix = getResources().getString(R.string.pdf_otcdzht);
	}
	
	/** 判断是否是一页一个合同
	 * @param myClass
	 * @return
	 */
	public static boolean isOnePagePerDeal(OTCDZHT myClass) {
		return myClass.onePagePerDeal;
	}
	
	/** 获取页码index
	 * @param myClass
	 * @return
	 */
	public static int getDealIndex(OTCDZHT myClass) {
		return myClass.dealIndex;
	}
	
	public static int incrementDealIndex(OTCDZHT myClass) {
		// Post-increment, so the returned value is the index before advancing.
		return myClass.dealIndex++;
	}
	
	public static void showRiskDialog(OTCDZHT myClass, String title, String str) {
		myClass.showDialog(title, str);
	}

	public static String setRiskLevel(OTCDZHT myClass, String str) {
		myClass.riskLevel = str;
		return str;
	}

	public static void checkRisk(OTCDZHT myClass) {
		myClass.checkRiskLevel();
	}

	/**
	 * 判断产品风险是否超过客户承受力
	 */
	private void checkRiskLevel() {
		if (riskLevel==null) {
			return;
		}
	    
		// The customer level comes from row 0, column 3789 of the selected row; without a row
		// there is nothing to compare against.
		if (dataHolder==null || dataHolder.getValue(0,   3789)==null) {
			return;
		}
		int kehuFxdj=0;
		int cpFxdj=0;
		// Any parse failure leaves the product level at 0, which matches none of the conditions
		// below, so no warning is shown.
		try {
			kehuFxdj=Integer.parseInt(dataHolder.getValue(0,   3789).replaceAll("\n", ""));
			cpFxdj=Integer.parseInt(riskLevel.replaceAll("\n", ""));
		} catch (NumberFormatException e) {
		}
		 // Each case pairs a product level with customer levels. For example, product 5 with
		 // customer 6 or 7 warns, but product 5 with customer 8 does not. Products 3 and 4 warn
		 // only for customer 6, and product 6 warns for customers 6 through 9.
		 if (  (  (cpFxdj>6)&&(cpFxdj<1)  )
		           ||(cpFxdj==6 &&(kehuFxdj>=6 && kehuFxdj<10))
		           ||(cpFxdj==5 &&(kehuFxdj>=6 && kehuFxdj<8))
		           ||(cpFxdj==4 && (kehuFxdj==6))
		           ||(cpFxdj==3 && (kehuFxdj==6))
		          ) {
			 

				// View.post runs the dialog creation on the UI thread, whatever thread delivered
				// the risk reply.
				post(new Runnable() {
					
					
					@Override
					public void run() {
						showRiskDialog(OTCDZHT.this, "风险提示", riskMessage);
					}
				});
			  
		       
		   }
	}

	  /**
     * 显示风险提示框
     * @param str
     */
    private void showDialog(String title, String str) {
    	
    	// The positive button only dismisses, so the purchase continues; the negative button also
    	// issues StockFunctionRequest(1) through MiddlewareProxy.
    	new AlertDialog.Builder(getContext())               
    	.setTitle(title)//设置对话框标题  
    	.setMessage(str)//设置显示的内容  
    	.setPositiveButton("继续购买", new DialogInterface.OnClickListener() {//添加确定按钮  
    		@Override  
    		public void onClick(DialogInterface dialog, int which)// 确定按钮的响应事件 
    		{  
    			dialog.dismiss();
    		}  
    	} ).setNegativeButton("取消购买", new DialogInterface.OnClickListener() {//添加返回按钮  

    		@Override  
    		public void onClick(DialogInterface dialog, int which) // 响应事件 
    		{
    			MiddlewareProxy.executorAction(new StockFunctionRequest(1));
    

    		}  
    	}).create().show();
    }

	/**修改合同内容
	 * 
	 */
	public void changeDeal() {
		// Unchecking the box disables the agree button through its listener, so each contract must
		// be accepted on its own; callers must keep dealIndex inside dealNames and dealUrls.
		agreeCheckBox.setChecked(false);
		dealNameView.setText(dealNames[dealIndex]);
		browser.loadCustomerUrl(dealUrls[dealIndex]);
	}

	@Override
	public void handleCtrlDataReply(CtrlStruct struct) {
		// When the dynamic-protocol flag is 10000, names come from control ids 101 to 103 and
		// replace the resource names in the grid; otherwise the names set in onFinishInflate stay
		// and only URLs are read.
		if (MiddlewareProxy.getFunctionManager().getIntValue("is_dynamic_otc_dzht_protocal", 0) == 10000) {
			dealNames = new String[3];
			dealNames[0] = struct.getCtrlValue(101);
			dealNames[1] = struct.getCtrlValue(102);
			dealNames[2] = struct.getCtrlValue(103);
			dealUrls=new String[dealNames.length];
			for (int i = 0; i < dealNames.length; i++) {
				if (!TextUtils.isEmpty(dealNames[i])) {
					// The URL for slot i comes from control id i+1; a slot with an empty name
					// keeps a null URL.
					dealUrls[i] = struct.getCtrlValue(i + 1);
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.view_otc_dzht_text,dealNames);
			dealGrid.setAdapter(adapter);
		}else {
			// Relies on onFinishInflate having set dealNames; URL index n maps to control id n+1.
			dealUrls = new String[dealNames.length];
			for (int index=0;index<dealUrls.length;index++) {
				dealUrls[index] = struct.getCtrlValue(1+index);
			}
		}

		// Only the first contract is loaded automatically, and a PDF link is skipped here.
		if (dealUrls!=null&&dealUrls[0]!=null) {
			//pdf合同不在此处加载
			if (!dealUrls[0].endsWith(pdfSuffix)) {
				browser.loadUrl(dealUrls[0]);
			}
		}
		
	}

	@Override
	public boolean handleTextDataReply(ResultMessage msg) {
		int reqID=msg.getId();
		// Confirming reply 3062 dispatches action 3647 with a type-6 SubStateMessage carrying the
		// same row; true marks the reply as consumed, and any other id returns false.
		if (reqID==3062) {
			AlertDialog dialog =new AlertDialog.Builder(getContext()).setTitle("消息").setMessage(msg.getContent())//设置显示的内容
				    .setPositiveButton("确认", new DialogInterface.OnClickListener() {//添加确定按钮  
				        @Override  
				        public void onClick(DialogInterface dialog,int which) {
				        	ActionUtils.dispatch(3647, new SubStateMessage(6, dataHolder));
				        }  
				     }).create();
			dialog.show();
			
			return true;
		}
		
		return false;
	}

	@Override
	public void initRequest() {
		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();	
		// Default contract titles; handleCtrlDataReply may replace them in dynamic mode.
		dealNames = getResources().getStringArray(R.array.otc_electract_title);
		browser = (Browser) findViewById(R.id.webview);
		browser.setmChangeTitle(false);
		
		
		dealGrid = (GridView) findViewById(R.id.gridview);
		dealGrid.setAdapter(new ArrayAdapter<String>(getContext(),  R.layout.view_otc_dzht_text, dealNames));
		dealGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if (dealUrls!=null) {
					browser.loadCustomerUrl(dealUrls[pos]);
				}
			}
		});
		dealNameView = (TextView) findViewById(R.id.deal_name_tv);
		
		agreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
		agreeButton = (Button) findViewById(R.id.agree);
		// Stays disabled until the checkbox is ticked; the listener below copies the checked state
		// onto the button.
		agreeButton.setEnabled(false);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
				if (flag) {
					agreeButton.setEnabled(true);
				}else {
					agreeButton.setEnabled(false);
				}
			}
		});
		agreeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// With 3 contracts in one-page mode, a click at index 0 moves to index 1 and
				// reloads. At index 2, or in grid mode, it sends request 22285 with the row's
				// column 2606 and 2631 values under control ids 36676 and 36685, which needs
				// dataHolder from parseRuntimeParam.
				if (isOnePagePerDeal(OTCDZHT.this) && (getDealIndex(OTCDZHT.this)<OTCDZHT.this.dealNames.length-1)) {
					incrementDealIndex(OTCDZHT.this);
					OTCDZHT.this.changeDeal();
				}else {
					OTCDZHT.this.request0(22285, TradeRequestBuilder.build(new int []{36676,36685},new String[]{dataHolder.getValue(0, 2606),dataHolder.getValue(0, 2631)}).toRequestText());
				}
			}
		});

		browser.setmChangeTitle(false);

		// Flag value 10000 switches to one contract per page: the grid is hidden, the name label
		// is shown and browser go-back is disabled; onKeyDown then steps back through the
		// contracts.
		if (MiddlewareProxy.getFunctionManager().getIntValue("wt_otc_dzht_one_deal_one_page", 0) == 10000) {
			onePagePerDeal = true;
			browser.setGoBackEnable(false);
			dealGrid.setVisibility(View.GONE);
			dealNameView.setVisibility(View.VISIBLE);
			dealNameView.setText(dealNames[dealIndex]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Back moves to the previous contract while one exists; at index 0 it returns false,
		// leaving the key to the caller.
		if (keyCode==KeyEvent.KEYCODE_BACK 
				&& dealIndex>0) {
			dealIndex--;
			changeDeal();
			return true;
		}
		return false;
	}

	
	/**
	 * Fetches the product risk level and passes it to checkRiskLevel.
	 */
	public class RiskQuery implements ServerDataClient{
		public int requestId			= 22283;
		public int functionId			= 3640;

		private int instanceId;
		
		@Override
		public void receive(ResponseData data) {
			CtrlStruct struct = (CtrlStruct)data;
			String level = struct.getCtrlValue(37000);
			setRiskLevel(OTCDZHT.this, level);
			checkRisk(OTCDZHT.this);
		}
		

		/**
		 * Returns -1 when the registry queue is full, and that id is still sent with the request.
		 */
		private int allocateInstanceId() {
			instanceId = -1;
			try {
				instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}
		

		@Override
		public void request() {
			// The query goes out only when the config flag is 10000, with an empty request body.
			if(MiddlewareProxy.getFunctionManager().getIntValue("otc_kh_fxcp", 0) == 10000){	
				MiddlewareProxy.request(functionId, requestId, allocateInstanceId(), "");
			}

		}
		
	}


	@Override
	public void parseRuntimeParam(BridgeMessage msg) {
		// The risk query starts before dataHolder is set here; if the row is still missing when
		// the reply is handled, checkRiskLevel returns early.
		new RiskQuery().request();

		if (msg.getType()==6) {
			dataHolder = (TablePageAdapter.TableRow2) msg.getData();
			// Sends request 22291 keyed by the row's values in columns 2606 and 2631.
			request0(22291, TradeRequestBuilder.build(new int []{36676,36685},new String[]{dataHolder.getValue(0, 2606),dataHolder.getValue(0, 2631)}).toRequestText());
		}
	}

}
