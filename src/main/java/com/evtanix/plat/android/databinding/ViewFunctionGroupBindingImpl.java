/*
 * Binds a FunctionGroup model to a layout made of a LinearLayout root, a TextView and a
 * RecyclerView: the group's name goes into the text view, its function adapter into the list, and
 * fixed colours are applied on a full rebind. Work is gated by dirty-flag bits: setGroup and a
 * whole-group change set bit 0, a name change sets bit 1, and invalidateAll sets bit 2. The group
 * is observed through local field slot 0, so its property changes arrive in onFieldChange and
 * onGroupFieldChanged, which only set bits. executeBindings later takes and clears the bits under
 * the lock and updates only the views those bits cover.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ViewFunctionGroupBindingImpl extends ViewFunctionGroupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ViewFunctionGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views from the tagged layout; both lookup tables are null, so
        // there are no included layouts and no views found by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewFunctionGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by setGroup as slot 0; bindings[2] is the RecyclerView that
        // the superclass keeps as list.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Throws at construction when no binding component is given, because executeBindings reads
        // the colour and adapter helpers from mBindingComponent.
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tags that mapBindings used to locate these views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.list.setTag(null);
        setRootTag(root);
        // Schedules the first bind with bit 2, so the fixed colours are applied at least once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; bit 2 alone is enough, because the masks in
                // executeBindings (0x7 for the name, 0x5 for the adapter) both include it.
                mDirtyFlags = 0x4L;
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
        // 11 is the id of the group variable
        if (11 == variableId) {
            // The cast throws ClassCastException if id 11 is given a value of another type; any
            // other id returns false.
            setGroup((com.evtanix.android.component.function.model.FunctionGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGroup(@Nullable com.evtanix.android.component.function.model.FunctionGroup Group) {
        // Moves the change listener from the previous group to this one; passing null only
        // unregisters.
        updateRegistration(0, Group);
        this.mGroup = Group;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces that this binding's own property 11 changed, separately from rebinding the
        // views.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onGroupFieldChanged((com.evtanix.android.component.function.model.FunctionGroup) object, fieldId);
        }
        return false;
    }
    private boolean onGroupFieldChanged(com.evtanix.android.component.function.model.FunctionGroup Group, int fieldId) {
        switch (fieldId) {
            // whole group changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // group name changed
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        // Any other field id leaves the flags untouched and returns false, so no rebind follows.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a change that arrives during binding
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.component.function.model.FunctionGroup group = mGroup;
        java.lang.String GroupGroupName = null;
        com.evtanix.android.component.function.edit.FunctionAdapter groupFunctionAdapter = null;

        // Example: a name change alone gives 0x2; 0x2 & 0x7 is non-zero, so the name is read, but
        // 0x2 & 0x5 is zero, so the adapter is neither read nor reset.
        if ((dirtyFlags & 0x7L) != 0) {

                if (group != null) {
                    // read group.groupName
                    GroupGroupName = group.getGroupName();
                }
                if (((dirtyFlags & 0x5L) != 0)) {

                        if (group != null) {
                            // read group.functionAdapter
                            groupFunctionAdapter = group.getFunctionAdapter();
                        }
                }
        }
        // Colours depend only on bit 2, so assigning a new group does not reapply them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setBackgroundColorRes((IComponent) this.mBindingComponent, this.mboundView0,
                R.color.new_while);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) this.mBindingComponent, this.mboundView1,
                R.color.text_dark_color);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With a null group, the name stays null and the text is set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, GroupGroupName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null group, a null adapter is passed to the list.
            this.mBindingComponent.getRecyclerViewBindingAdapter().setAdapter((IComponent) this.mBindingComponent, this.list, groupFunctionAdapter);
        }
    }
    // dirty flag
    // bit 0: group, bit 1: group name, bit 2: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
