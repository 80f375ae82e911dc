/*
 * Shows one electronic contract as a PDF, with the styleMode layout attribute picking which of the
 * three URLs in the control reply to load. parseRuntimeParam sends request 22291 in one of two
 * ways. A type-6 message uses a selected table row, and a type-5 message uses its string payload
 * with the fixed code "gdcp". The OK button issues StockFunctionRequest(1).
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.PDFPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.CtrlStruct;
import unnamed.DownloadProgressListener;
import unnamed.TradeRequestBuilder;
import unnamed.StockFunctionRequest;
import unnamed.TablePageAdapter;

/**
 * 类描述：场外电子合同
 * @ClassName OTCDeal
 *
 */
public class OTCDeal extends PDFPage implements DownloadProgressListener{

	/**
	 * Values 0 to 2 select a URL; 3 or more loads nothing.
	 */
	private int styleMode;
	
	public OTCDeal(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	public void handleCtrlDataReply(CtrlStruct struct) {
		String [] urls = new String[3];
		for (int index = 0;index < 3 ;index++) {
			// URL slot index comes from control id index+1, so styleMode 1 loads the value of
			// control id 2.
			urls[index] = struct.getCtrlValue(index+1);
		}
		if (styleMode<3) {
			loadPdf(urls[styleMode]);
		}
	}
	
	public void init(Context context,AttributeSet attrs) {
		// Reads attribute index 0 of the OTCDeal styleable, defaulting to 0; the TypedArray is
		// recycled once read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OTCDeal);
		styleMode = a.getInt(0, 0);
		a.recycle();
	}

	

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		Button okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MiddlewareProxy.executorAction(new StockFunctionRequest(1));
			}
		});
	}


	@Override
	public void initRequest() {
	}


	@Override
	public void parseRuntimeParam(BridgeMessage msg) {
		if (msg.getType()==6) {
			TablePageAdapter.TableRow2 dataHolder = (TablePageAdapter.TableRow2) msg.getData();
			// Row values from columns 2606 and 2631 go under control ids 36676 and 36685.
			request0(22291, TradeRequestBuilder.build(new int []{36676,36685},new String[]{dataHolder.getValue(0, 2606),dataHolder.getValue(0, 2631)}).toRequestText());
		}else if (msg.getType()==5) {
			String requestText = (String) msg.getData();
			// The string payload and the fixed "gdcp" go under control ids 36688 and 36682.
			request0(22291, TradeRequestBuilder.build(new int []{36688,36682},new String[]{requestText,"gdcp"}).toRequestText());
		}
	}

}
