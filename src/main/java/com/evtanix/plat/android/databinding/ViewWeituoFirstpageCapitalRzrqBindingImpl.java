/*
 * Shows a FirstPageXyCapitalModel's six text values in the six value cells of a LinearLayout, and
 * updates them as the model changes. Setters and property notifications only OR bits into
 * dirtyFlags and ask for a rebind. executeBindings takes the bits, clears them and rewrites only
 * the cells whose mask matches. The constructor maps the views, clears their binding tags and
 * calls invalidateAll, so the first pass fills every cell.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;

/**
 * The margin home's capital summary: the model's six values (title, value, label, change rate, change,
 * amount, properties 17, 18, 19, 41, 43, 44) in the six value cells. Dirty bits: 0x1 model replaced or
 * all of its fields, 0x2 to 0x40 its single properties in that order, 0x80 full rebind.
 */
public class ViewWeituoFirstpageCapitalRzrqBindingImpl extends ViewWeituoFirstpageCapitalRzrqBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includedLayouts = null;
        // The labels and dividers carry no expressions: found by id, slots 7 to 15.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_first_text, 7);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_second_text, 8);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_third_text, 9);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_fourth_text, 10);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_first_divider, 11);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_second_divider, 12);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_third_divider, 13);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_fifth_text, 14);
        viewIdMap.put(com.evtanix.plat.android.R.id.capital_sixth_text, 15);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;

    // Dirty Flags
    private long dirtyFlags = -1L;

    public ViewWeituoFirstpageCapitalRzrqBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 slots are: 0 the root, 1 to 6 the value cells found by their binding tags, and 7
        // to 15 the id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includedLayouts, viewIdMap));
    }

    private ViewWeituoFirstpageCapitalRzrqBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the model, is observed so its property changes reach onModelFieldChanged.
        super(bindingComponent, root, 1,
            (TextView) bindings[7],
            (AutoAdaptContentTextView) bindings[1],
            (TextView) bindings[8],
            (AutoAdaptContentTextView) bindings[2],
            (TextView) bindings[9],
            (AutoAdaptContentTextView) bindings[3],
            (TextView) bindings[10],
            (AutoAdaptContentTextView) bindings[4],
            (View) bindings[11],
            (View) bindings[12],
            (View) bindings[13],
            (TextView) bindings[14],
            (AutoAdaptContentTextView) bindings[5],
            (TextView) bindings[15],
            (AutoAdaptContentTextView) bindings[6]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The views are already mapped, so their binding tags are dropped.
        this.mboundView0.setTag(null);
        this.firstValueView.setTag(null);
        this.secondValueView.setTag(null);
        this.thirdValueView.setTag(null);
        this.fourthValueView.setTag(null);
        this.fifthValueView.setTag(null);
        this.sixthValueView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the bit rather than ORing it in, because 0x80 lies in every cell's
                // mask and already covers any single-property bit.
                dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including a single-property bit whose executeBindings has not run
            // yet.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The tree names no generated id for model: the one variable this layout declares takes the model.
        if (variable == null || variable instanceof FirstPageXyCapitalModel) {
            setModel((FirstPageXyCapitalModel) variable);
        }
        else {
            // Any other object type leaves the model unchanged, and false tells the caller nothing
            // was set.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable FirstPageXyCapitalModel Model) {
        // Observation moves from the old model to the new one under local field 0, which
        // onFieldChange routes back to onModelFieldChanged; a null model just ends the
        // observation.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // This only schedules executeBindings; several changes before it runs are merged into one
        // pass.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelFieldChanged((FirstPageXyCapitalModel) object, fieldId);
        }
        return false;
    }

    private boolean onModelFieldChanged(FirstPageXyCapitalModel Model, int fieldId) {
        long flag;
        switch (fieldId) {
            // Field id 0 sets 0x1, which every cell's mask contains, so all six cells are
            // rewritten.
            case 0: flag = 0x1L; break;
            case 17: flag = 0x2L; break;
            case 18: flag = 0x4L; break;
            case 19: flag = 0x8L; break;
            case 41: flag = 0x10L; break;
            case 43: flag = 0x20L; break;
            case 44: flag = 0x40L; break;
            // Other properties set no bit, and returning false triggers no rebind.
            default: return false;
        }
        synchronized(this) {
            dirtyFlags |= flag;
        }
        // True makes the base schedule a rebind for the bit just set.
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The bits are taken and cleared under the lock, so a change arriving while the cells
            // are written sets fresh bits for the next pass instead of being lost.
            this.dirtyFlags = 0;
        }
        // The model is read once, so every cell in this pass comes from the same instance.
        FirstPageXyCapitalModel model = mModel;
        // A null model empties every value cell.
        if ((dirtyFlags & 0x83L) != 0) {
            TextViewBindingAdapter.setText(this.firstValueView, model == null ? null : model.getTitle());
        }
        // For example, a change to property 18 sets 0x4. Only 0x85 contains that bit, so only the
        // second cell is rewritten and the others keep their text.
        if ((dirtyFlags & 0x85L) != 0) {
            TextViewBindingAdapter.setText(this.secondValueView, model == null ? null : model.getValue());
        }
        if ((dirtyFlags & 0x89L) != 0) {
            TextViewBindingAdapter.setText(this.thirdValueView, model == null ? null : model.getLabel());
        }
        if ((dirtyFlags & 0x91L) != 0) {
            TextViewBindingAdapter.setText(this.fourthValueView, model == null ? null : model.getChangeRate());
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            TextViewBindingAdapter.setText(this.fifthValueView, model == null ? null : model.getChange());
        }
        // 0xc1 is the full-rebind bit 0x80, the sixth property bit 0x40 and the model bit 0x1.
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.sixthValueView, model == null ? null : model.getAmount());
        }
    }
}
