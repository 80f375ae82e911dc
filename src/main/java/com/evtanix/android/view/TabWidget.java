/*
 * Lays out tab views in a horizontal row and keeps one of them, at selectedIndex, marked as
 * selected. addSubtab inflates each tab and attaches a TabClickListener that carries the tab's
 * index. A click asks the registered OnTabClickListener, which can refuse the change by returning
 * false, and otherwise goes to requestTabFocus; focus reaching the widget or a tab also ends in
 * requestTabFocus, which is where the children's selected flags move. onLayout compares layout
 * bottoms to track whether the widget is expanded, using a height shared by every instance, and
 * visibilityHandler hides or shows all children on MSG_HIDE and MSG_SHOW.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 选项卡TabHost定制样式
 * 
 */
public class TabWidget extends LinearLayout implements View.OnFocusChangeListener {

    private boolean isExpanded = true;
    private OnTabClickListener tabClickListener;
    private int baseHeight = 0;
    /**
     * Static, so it is shared by all TabWidget instances, and one widget's layout affects
     * another's collapse test.
     */
    private static int lastLayoutHeight;
    private int selectedIndex = 0; // 默认是0，使得第一个是选中状态
    
	/**
	 * A tab with this title gets zero width and zero weight, so it takes a position in the index
	 * order without taking space.
	 */
	private static final String TEMP_TAG = "temp";// 控制模拟button占位的flag
	private static final int MSG_HIDE = 1;// 隐藏所有子view
	private static final int MSG_SHOW = 2;// 显示所有子view

    /**
     * Static accessors that take an instance, used by the inner TabClickListener.
     */
    public static OnTabClickListener getTabClickListener(TabWidget TabWidget) {
        return TabWidget.tabClickListener;
    }

    public static int getCurrentIndex(TabWidget TabWidget) {
        return TabWidget.selectedIndex;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the widget; any what other than MSG_HIDE shows the children.
     */
    private Handler visibilityHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		final int count = getChildCount();
			if (msg.what == MSG_HIDE){
	            for (int i = 0; i < count; i++) {
	            	getChildAt(i).setVisibility(GONE);
	            }
    		} else {
	            for (int i = 0; i < count; i++) {
	            	getChildAt(i).setVisibility(VISIBLE);
	            }
    		}
    	}
    };
    
    public TabWidget(Context context) {
        this(context, null);
    }

    public TabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.tabWidgetStyle);
    }
    
    /**
     * defStyle is accepted but not passed on; super gets only context and attrs.
     */
    public TabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView();
    }
    
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);

        // 确保能获得焦点,能和子view之间传递焦点。
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 添加获得焦点改变监听器
        setOnFocusChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    public void addSubtab(String title, Drawable icon) {
        // Inflating with this as root but attachToRoot false can give the tab its layout params
        // from XML without adding it yet; the null branch sets weight 1 and margins of -4, so
        // neighbours overlap by 4 pixels on each side.
        View t = LayoutInflater.from(getContext()).inflate(R.layout.tab_indicator, this, false);
        if (t.getLayoutParams() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1f);
            lp.setMargins(-4, 0, -4, 0);
            t.setLayoutParams(lp);
        }
        if (TEMP_TAG.equals(title)){
        	t.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 0f));
        }
        t.setBackgroundResource(R.drawable.tab_indicator);
        
        t.setContentDescription(title);

        TextView labelView = (TextView) t.findViewById(R.id.title);
        labelView.setText(title);
        labelView.setTextColor(getResources().getColorStateList(R.drawable.tab_indicator_text));
        
        ImageView imgView = (ImageView) t.findViewById(R.id.icon);
        imgView.setBackgroundDrawable(icon);
        
        // The tag is read before addView and the listener index after it, so both equal the new
        // tab's position: with two tabs present, the third gets tag "2" and index 2.
        t.setTag("" + getChildCount());
        t.setFocusable(true);
        t.setClickable(true);
        addView(t);
        t.setOnClickListener(new TabClickListener(getChildCount() - 1));
        t.setOnFocusChangeListener(this);
    }

    @Override
    public void childDrawableStateChanged(View child) {
        // Only a drawable state change in the selected tab redraws the whole widget.
        if (child == getChildAt(selectedIndex)) {
            // To make sure that the bottom strip is redrawn 
            invalidate();
        }

        super.childDrawableStateChanged(child);
    }

    /**
     * 选中的tab最后绘制，其后的子view依次前移
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        
        // Returns the child to draw at step i and puts the selected one last; with 4 children and
        // selectedIndex 1 the order is 0, 2, 3, 1.
        if (i == childCount - 1) {
            return selectedIndex;
        }
        if (i >= selectedIndex) {
            return i + 1;
        }
        return i;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the widget itself gains focus, the stored selection is applied again; when a tab
        // gains focus, that tab becomes selected by its position among the children.
        if (v == this) {
            if (hasFocus) {
                requestTabFocus(selectedIndex);
            }
        } else {
            // Synchronize the current tab
            if (hasFocus) {
                for (int i = 0, count = getChildCount(); i < count; i++) {
                    if (getChildAt(i) == v) {
                        requestTabFocus(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first layout's bottom is kept as the full height; a bottom smaller than the previous
        // layout's marks the widget collapsed, and one not above the base marks it expanded again,
        // e.g. base 800, previous 800, new 500 gives collapsed.
        if (baseHeight == 0) {
            baseHeight = b;
        }
        if (lastLayoutHeight != 0) {
            if (lastLayoutHeight > b && isExpanded) {// 收起
            	isExpanded = false;
            } else if (b <= baseHeight && !isExpanded) {// 展开
            	isExpanded = true;
            }
        }
        lastLayoutHeight = b;
        super.onLayout(changed, l, t, r, b);
    }

    public void requestTabFocus(int index) {
        // Both the old and the new index must be below the child count, or nothing changes; no
        // listener is called here, so direct calls change the selection silently.
        if (getChildCount() > selectedIndex && getChildCount() > index) {
            getChildAt(selectedIndex).setSelected(false);
            selectedIndex = index;
            getChildAt(selectedIndex).setSelected(true);
        }
    }
    
    public void setHXTabClickListener(OnTabClickListener tabClickListener) {
    		this.tabClickListener = tabClickListener;
    }
    
    public class TabClickListener implements OnClickListener {

    		private final int tabIndex;

    		private TabClickListener(int tabIndex) {
    			this.tabIndex = tabIndex;
    		}

    		/**
    		 * With no OnTabClickListener every click selects the tab; otherwise the listener gets
    		 * the current and the clicked index, and its return value decides.
    		 */
    		public void onClick(View v) {
    			boolean ret = true;
    			if(TabWidget.getTabClickListener(TabWidget.this) != null) {
    				ret = TabWidget.getTabClickListener(TabWidget.this).onTabClick(TabWidget.getCurrentIndex(TabWidget.this), tabIndex);
    			}
    			
    			if (ret) {
    				TabWidget.this.requestTabFocus(tabIndex);
    			}
    		}
    }
    
	public interface OnTabClickListener {
		
		/**
		 * Returning false keeps the current tab selected.
		 */
		boolean onTabClick(int oldIndex, int newIndex);
	}
}
