/*
 * A frame that picks which of three button areas to show from the market id of the stock it was
 * last given. Parameters arrive through a child ParamReceiverView, added after inflation, whose
 * parseRuntimeParam stores the StockItem in the outer field and calls updateVisibility. That
 * method hides the whole frame for digital-list markets when the middleware supports the static
 * index. It shows the yiDang area with its five-level panel for list-A or code-129 markets, and
 * the maimai area for XSB-list markets when that view exists. Every other case gets the normal
 * button.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.StockCodeChecker;
import unnamed.StockItem;

public class FenshiPriceGGRight extends FrameLayout {

    private StockItem stockData = null;
    private View yiDangView;
    private View normalButtonView;
    private View maimaiView;


    public FenshiPriceGGRight(Context context) {
        super(context);
    }
    
    public FenshiPriceGGRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public FenshiPriceGGRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	yiDangView = findViewById(R.id.page_gg_price_button_yidang);
    	normalButtonView = findViewById(R.id.page_gg_price_button);
    	maimaiView = findViewById(R.id.page_gg_price_button_maimai);
    	// Added as a child so that it can receive page parameters; it draws nothing of its own.
    	addView(new ParamReceiverView(getContext()));
    }
    
    public class ParamReceiverView extends View implements PageComponent {

    	public ParamReceiverView(Context context) {
    		super(context);
    	}
    	
    	public ParamReceiverView(Context context, AttributeSet attrs) {
    		super(context, attrs);
    	}
    	
    	@Override
    	public void parseRuntimeParam(BridgeMessage bm) {
    		// A null message or a value that is not a StockItem keeps the previous stock, but
    		// visibility is recomputed either way.
    		if (bm != null) {
    			Object object = bm.getValue();
    			if (object instanceof StockItem) {
    				stockData = (StockItem) object;
    			}
    		}
    		updateVisibility();
    	}

    	@Override
    	public void onForeground() {
    	}

    	@Override
    	public void onBackground() {
    	}

    	@Override
    	public void onActivity() {
    	}

    	@Override
    	public void onPageFinishInflate() {
    	}

    	@Override
    	public void unlock() {
    	}

    	@Override
    	public void lock() {
    	}

    	@Override
    	public void onRemove() {
    	}

    	@Override
    	public int OnNotifyProcess(String str) {
    		return 0;
    	}
    	
    }
    
    private void updateVisibility() {
    	// A missing stock or market id falls through to the default layout at the end.
    	if (stockData != null && stockData.marketId != null) {
    		boolean isCode129 = StockCodeChecker.isCode129(stockData.marketId);
    		boolean isInXSBList = StockCodeChecker.isInMarketIdListX(stockData.marketId);
    		boolean isInListA = StockCodeChecker.isInListA(stockData.marketId);
    		// This check comes before the lists below, and the early return keeps the frame
    		// hidden.
    		if(MiddlewareProxy.isSupportXSBStaticZhishu()&&StockCodeChecker.isInDigitalMarketList(stockData.marketId)){
    			setVisibility(View.GONE);
    			return;
    		}else {
    			setVisibility(View.VISIBLE);
    			if (isInListA || isCode129) {
    				yiDangView.setVisibility(View.VISIBLE);
        			setFiveLevelVisibility(View.VISIBLE);
        			normalButtonView.setVisibility(View.GONE);
        			if (maimaiView != null) {
    					maimaiView.setVisibility(View.GONE);
    				}
        			return;
    			} else if (isInXSBList && maimaiView != null) {
    				yiDangView.setVisibility(View.GONE);
        			setFiveLevelVisibility(View.GONE);
        			normalButtonView.setVisibility(View.GONE);
        			maimaiView.setVisibility(View.VISIBLE);
        			return;
    			}
    		}
    	}
    	// The default shows only the normal button.
    	yiDangView.setVisibility(View.GONE);
    	setFiveLevelVisibility(View.GONE);
    	normalButtonView.setVisibility(View.VISIBLE);
    	if (maimaiView != null) {
			maimaiView.setVisibility(View.GONE);
		}
    	
    }
    
    private void setFiveLevelVisibility(int visibility) {
    	// Only a yiDang area that is a USPriceHGTRight has the five-level panel; for any other
    	// view type the call does nothing.
    	if (yiDangView instanceof USPriceHGTRight) {
    		View view = yiDangView.findViewById(R.id.five_buy_sale_new);
    		if (view != null) {
    			view.setVisibility(visibility);
    		}
    	}
    }
}
