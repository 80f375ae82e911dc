/*
 * A LinearLayout acting as a component container that, once inflated, appends an invisible
 * zero-size SpacerView child. Its container callbacks do nothing, and it reports no title struct,
 * no menu handling and a hidden bottom bar. SpacerView likewise implements PageComponent with
 * empty lifecycle methods.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;

/**
 * LinearLayout that appends a zero-sized placeholder component after inflation.
 */
public class F10LinearLayout extends LinearLayout implements BaseComponentContainer{
    

    public F10LinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        
        // Added after the inflated children, so the spacer is always the last child; zero height
        // and width keep it from taking any space.
        TextView tv1 = new SpacerView(getContext());
        tv1.setHeight(0);
        tv1.setWidth(0);
        this.addView(tv1);
    }

    public F10LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public F10LinearLayout(Context context) {
        super(context);
    }
    
    
    
    /**
     * An inner (non-static) class, so each spacer holds a reference to its enclosing layout.
     */
    public class SpacerView extends TextView implements PageComponent
    {


        public SpacerView(Context context) {
            super(context);
        }

        @Override
        public int OnNotifyProcess(String aKey) {
            // Reports 0 for every key, because the spacer handles no notifications.
            return 0;
        }

        @Override
        public void lock() {

        }

        @Override
        public void onActivity() {
        }

        @Override
        public void onBackground() {
        }

        @Override
        public void onForeground() {
        }

        @Override
        public void onPageFinishInflate() {
        }

        @Override
        public void onRemove() {
        }

        @Override
        public void parseRuntimeParam(BridgeMessage param) {
        }

        @Override
        public void unlock() {
        }
        
    }


    @Override
    public void onComponentContainerBackground() {
    }


    @Override
    public void onComponentContainerForeground() {
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public TitleStruct getTitleStruct() {
        // Returning null means the container supplies no title information.
        return null;
    }


    @Override
    public void onComponentContainerRemove() {
    }
    
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
}
