/*
 * Binds one list row that shows a GxgsgList.Data record's SGCODE and STOCKNAME in two text views
 * and forwards clicks on the row to a GxgsgItemClickListener. Setters record which input changed
 * as a bit in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the object's lock and updates only the views tied to them. Bit 0x1 marks the listener, 0x2
 * the data, and 0x4 a full refresh, which also applies the fixed background, text colours and
 * click handler.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.dllc.jsonbean.GxgsgList;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;
import unnamed.ClickListener;
import unnamed.GxgsgItemClickListener;

public class FirstpageNodeXgsgItemGzBindingImpl extends FirstpageNodeXgsgItemGzBinding implements ClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x4 before any
     * binding runs, and hasPendingBindings reports true while it is non-zero.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout itemLayout;
    @Nullable
    private final android.view.View.OnClickListener clickCallback;

    public FirstpageNodeXgsgItemGzBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 4 slots: slots 0 and 1 are the root and item layouts, and slots 3 and
        // 2 go to the base constructor as its two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }
    private FirstpageNodeXgsgItemGzBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        // Fails fast if no BindingComponent was supplied, because executeBindings dereferences
        // mBindingComponent for every styling call.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemLayout = (LinearLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.stockCodeView.setTag(null);
        this.stockNameView.setTag(null);
        setRootTag(root);
        clickCallback = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than OR-ing, because 0x4 alone covers both the styling block
                // and the text block, whose mask 0x6 includes it.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id other than the two this layout declares returns false, telling the caller the
            // variable was not taken.
            if (25 == variableId) {
                setItemClickListener((GxgsgItemClickListener) variable);
            }
            else if (6 == variableId) {
                setData((GxgsgList.Data) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setItemClickListener(@Nullable GxgsgItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        synchronized(this) {
            // Only marks the listener bit. executeBindings does nothing for bit 0x1 alone, since
            // the click handler reads mItemClickListener at click time rather than at bind time.
            mDirtyFlags |= 0x1L;
        }
            notifyPropertyChanged(25);
            super.requestRebind();
    }
    @Override
    public void setData(@Nullable GxgsgList.Data data) {
        this.mData = data;
        synchronized(this) {
            // Example: after the first pass, setData sets bit 0x2. The next executeBindings sees
            // 0x2 & 0x6 non-zero and rewrites both texts, while 0x2 & 0x4 is zero, so styling is
            // skipped.
            mDirtyFlags |= 0x2L;
        }
            notifyPropertyChanged(6);
            super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so this always reports no
        // change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a setter that runs while binding sets its
            // bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.dllc.jsonbean.GxgsgList.Data data = this.mData;
        String dataSGCODE = null;
        String dataSTOCKNAME = null;

        if ((dirtyFlags & 0x6L) != 0) {
                // With a null record both strings stay null and are passed to setText as null.
                if (data != null) {
                    // read data.SGCODE
                    dataSGCODE = data.SGCODE;
                    // read data.STOCKNAME
                    dataSTOCKNAME = data.STOCKNAME;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // bind view
            mBindingComponent.getViewBindingAdapter().setBackgroundDrawable((IComponent) mBindingComponent, this.itemLayout, R.drawable.rect_item_bg);
            this.itemLayout.setOnClickListener(clickCallback);
            // bind adapters
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, stockCodeView, R.color.stock_code_text_color);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, stockNameView, R.color.new_black);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // bind views
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stockCodeView, dataSGCODE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stockNameView, dataSTOCKNAME);
        }
    }

    @Override
    public final void _internalCallbackOnItemClick(int sourceId , android.view.View callbackArg_0) {
        boolean ItemClickListenerJavaLangObjectNull = false;
        GxgsgItemClickListener itemClickListener = mItemClickListener;
        com.evtanix.android.dllc.jsonbean.GxgsgList.Data data = mData;

        ItemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        if (ItemClickListenerJavaLangObjectNull) {
            itemClickListener.onItemClick(callbackArg_0, data);
        }
    }
}
