/*
 * Keeps the selective-financing row in step with a ProductDisplayListBean by tracking stale parts
 * in a bitmask and refreshing only those views. setProductBean, or a property change on the
 * observed bean, sets bits in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears the mask, then copies the matching bean fields into the text views. A separate static
 * bit, set only by invalidateAll, applies fixed colors and backgrounds through the binding
 * component's adapters. The constructor maps the eight views and calls invalidateAll, so the first
 * pass paints both the styling and the text.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;

import unnamed.BindingComponent;

public class ItemSelectiveFinancingNodeBindingImpl extends ItemSelectiveFinancingNodeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final ConstraintLayout rootLayout;
  @NonNull
  private final TextView riskLevelText;

  /**
   * mapBindings fills an 8-slot array: slot 0 is the root ConstraintLayout, slots 1 to 6 are the
   * base-class views, and slot 7 is the risk-level text.
   */
  public ItemSelectiveFinancingNodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ItemSelectiveFinancingNodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 gives one observable slot, used for the bean registered as local
    // field 0 in setProductBean.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[3]
        );
    // Fails early when no binding component is present, since executeBindings dereferences
    // mBindingComponent and casts it to IComponent.
    ensureBindingComponentIsNotNull(BindingComponent.class);
    // Clears the tags that mapBindings used to locate each view.
    this.buyLimitText.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.riskLevelText = (android.widget.TextView) bindings[7];
    this.riskLevelText.setTag(null);
    this.nameText.setTag(null);
    this.revenueFieldNameText.setTag(null);
    this.revenueView.setTag(null);
    this.typeText.setTag(null);
    this.dividerView.setTag(null);
    setRootTag(root);
    // Starts with only the static bit set, so the first executeBindings applies styling and reads
    // every bean field.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces rather than ORs the mask; 0x40 alone is enough because every text mask below
        // also contains 0x40, so all views refresh.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, whether bean, field or static, means a binding pass is still owed.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 36 is accepted; any other id returns false, telling the caller this layout
    // has no such variable.
    if (36 == variableId) {
      setProductBean((com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel.DataBean.ProductDisplayListBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProductBean(@Nullable com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel.DataBean.ProductDisplayListBean ProductBean) {
    // Moves the property listener from the previous bean to this one as local field 0, so later
    // property changes reach onFieldChange.
    updateRegistration(0, ProductBean);
    this.mProductBean = ProductBean;
    synchronized(this) {
      // Bit 0x1 marks the whole bean stale; every text mask includes it, so a new bean refreshes
      // all text but leaves the static styling alone.
      mDirtyFlags |= 0x1L;
    }
    // Lets observers of this binding see that productBean changed, then schedules the rebind.
    notifyPropertyChanged(36);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only local field 0, the product bean, is ever registered.
    switch (localFieldId) {
        case 0 :
            return onChangeProductBean((com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel.DataBean.ProductDisplayListBean) object, fieldId);
    }
    return false;
  }
  // fieldId is a generated property id; 0 stands for the whole bean
  private boolean onChangeProductBean(com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel.DataBean.ProductDisplayListBean ProductBean, int fieldId) {
    // Each recognised property id sets the single bit of the field it affects, per the flag
    // mapping; for example, id 29 sets 0x10, so the next pass updates only typeText. Returning
    // true requests a rebind, while unknown ids return false and change nothing.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 31) {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    else if (fieldId == 30) {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    else if (fieldId == 22) {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    else if (fieldId == 29) {
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    else if (fieldId == 34) {
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // Copies and zeroes the mask under the lock, so a change arriving during this pass sets fresh
    // bits and triggers another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The bean is read once; with a null bean every string below stays null and is written to the
    // views as null text.
    com.evtanix.android.component.firstpage.data.SelectiveFinancingDataModel.DataBean.ProductDisplayListBean productBean = mProductBean;
    java.lang.String productBeanBuyLimitStr = null;
    java.lang.String productBeanPtypeName = null;
    java.lang.String productBeanName = null;
    java.lang.String productBeanRevenueDisplayFieldName = null;
    java.lang.String productBeanRevenueSubtext = null;
    java.lang.String productBeanRiskLevelName = null;
    java.lang.String productBeanRevenueDisplayValue = null;

    // 0x7f covers all seven bits; with none set there is nothing to read.
    if ((dirtyFlags & 0x7fL) != 0) {

        // buyLimitStr and revenueSubtext have no bit of their own, so they are read only when the
        // bean is replaced (0x1) or on full invalidation (0x40).
        if ((dirtyFlags & 0x41L) != 0) {
            if (productBean != null) {
                // read productBean.buyLimitStr
                productBeanBuyLimitStr = productBean.getBuyLimitStr();
                // read productBean.revenueSubtext
                productBeanRevenueSubtext = productBean.getRevenueSubtext();
            }
        }

        // 0x51 means bean, ptypeName (0x10) or static; after field id 29 the mask is 0x10, so only
        // this read and the typeText write run.
        if ((dirtyFlags & 0x51L) != 0) {
            if (productBean != null) {
                // read productBean.ptypeName
                productBeanPtypeName = productBean.getPtypeName();
            }
        }

        if ((dirtyFlags & 0x49L) != 0) {
            if (productBean != null) {
                // read productBean.name
                productBeanName = productBean.getName();
            }
        }

        if ((dirtyFlags & 0x45L) != 0) {
            if (productBean != null) {
                // read productBean.revenueDisplayFieldName
                productBeanRevenueDisplayFieldName = productBean.getRevenueDisplayFieldName();
            }
        }

        if ((dirtyFlags & 0x61L) != 0) {
            if (productBean != null) {
                // read productBean.riskLevelName
                productBeanRiskLevelName = productBean.getRiskLevelName();
            }
        }

        // 0x43 pairs the revenueDisplayValue bit (0x2) with the bean and static bits.
        if ((dirtyFlags & 0x43L) != 0) {
            if (productBean != null) {
                // read productBean.revenueDisplayValue
                productBeanRevenueDisplayValue = productBean.getRevenueDisplayValue();
            }
        }
    }
    // Static styling runs only on full invalidation, never on a bean or property change; each
    // color and background is a resource id handed to the component's adapters.
    if ((dirtyFlags & 0x40L) != 0) {

        mBindingComponent.getViewBindingAdapter().setBackgroundDrawableRes((IComponent) mBindingComponent,rootLayout, com.evtanix.plat.android.R.drawable.firstpage_node_select_bg);
        mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,riskLevelText, com.evtanix.plat.android.R.color.new_red_text);
        mBindingComponent.getViewBindingAdapter().setBackgroundDrawableRes((IComponent) mBindingComponent,riskLevelText, com.evtanix.plat.android.R.drawable.round_rect_light_red);
        mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,buyLimitText, com.evtanix.plat.android.R.color.new_red_text);
        mBindingComponent.getViewBindingAdapter().setBackgroundDrawableRes((IComponent) mBindingComponent,buyLimitText, com.evtanix.plat.android.R.drawable.round_rect_light_red);
        mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,nameText, com.evtanix.plat.android.R.color.text_dark_color);
        mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,typeText, com.evtanix.plat.android.R.color.new_red_text);
        mBindingComponent.getViewBindingAdapter().setBackgroundDrawableRes((IComponent) mBindingComponent,typeText, com.evtanix.plat.android.R.drawable.round_rect_light_red);
        mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,revenueView, com.evtanix.plat.android.R.color.new_red);
        mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,revenueFieldNameText, com.evtanix.plat.android.R.color.text_light_color);
        mBindingComponent.getViewBindingAdapter().setBackgroundColorRes((IComponent) mBindingComponent,dividerView, com.evtanix.plat.android.R.color.list_divide_color_new);
    }
    // Each write uses the same mask as the read that produced its value, so a view is written only
    // when its string was just read in this pass.
    if ((dirtyFlags & 0x61L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.riskLevelText, productBeanRiskLevelName);
    }
    if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buyLimitText, productBeanBuyLimitStr);
        // The subtext goes through the custom view's own setter, driven by the same 0x41 mask as
        // the buy-limit text.
        this.revenueView.setSubText(productBeanRevenueSubtext);
    }
    if ((dirtyFlags & 0x49L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, productBeanName);
    }
    if ((dirtyFlags & 0x51L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.typeText, productBeanPtypeName);
    }
    if ((dirtyFlags & 0x43L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.revenueView, productBeanRevenueDisplayValue);
    }
    if ((dirtyFlags & 0x45L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.revenueFieldNameText, productBeanRevenueDisplayFieldName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): productBean
      flag 1 (0x2L): productBean.revenueDisplayValue
      flag 2 (0x4L): productBean.revenueDisplayFieldName
      flag 3 (0x8L): productBean.name
      flag 4 (0x10L): productBean.ptypeName
      flag 5 (0x20L): productBean.riskLevelName
      flag 6 (0x40L): static bindings
    flag mapping end*/
}
