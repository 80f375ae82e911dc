/*
 * Connects the function-edit page to two included header layouts and gives both lists a fixed
 * background color. The static block records where the includes sit (slots 3 and 4 under the root)
 * and which id-carrying views map to slots 5 to 8, so that mapBindings can fill all nine slots.
 * Invalidation, the pending check, the lifecycle owner and executeBindings are each passed on to
 * both header bindings, so the page and its headers refresh together. There are no observed
 * fields, and the only dirty bit is the static one.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.component.databinding.IComponent;

import unnamed.BindingComponent;

public class PageFunctionEditBindingImpl extends PageFunctionEditBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Nine slots in total: 0 is the root page, 1 and 2 are the lists, 3 and 4 are the included
    // header bindings, and 5 to 8 are the id-carrying header views.
    sIncludes = new ViewDataBinding.IncludedLayouts(9);
    // The include names, target slots and layout ids are parallel arrays: index 0 puts
    // view_header_my_function into slot 3, and index 1 puts view_header_add_function into slot 4.
    sIncludes.setIncludes(0, 
        new String[] {"view_header_my_function", "view_header_add_function"},
        new int[] {3, 4},
        new int[] {com.evtanix.plat.android.R.layout.view_header_my_function,
        com.evtanix.plat.android.R.layout.view_header_add_function});
    // These views are found by their ids rather than by binding tags and stored at the given
    // slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.evtanix.plat.android.R.id.llv_header, 5);
    sViewsWithIds.put(com.evtanix.plat.android.R.id.iv_back, 6);
    sViewsWithIds.put(com.evtanix.plat.android.R.id.tv_title, 7);
    sViewsWithIds.put(com.evtanix.plat.android.R.id.tv_operate, 8);
  }
  // views
  @Nullable
  private final com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding myFunctionHeader;
  @NonNull
  private final com.evtanix.android.component.function.edit.FunctionEditPage rootPage;
  @Nullable
  private final com.evtanix.plat.android.databinding.ViewHeaderAddFunctionBinding addFunctionHeader;

  public PageFunctionEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private PageFunctionEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means nothing is observed, which matches onFieldChange returning
    // false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        );
    ensureBindingComponentIsNotNull(BindingComponent.class);
    this.myFunctionHeader = (com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) bindings[3];
    // Registers the header as a child of this binding so the two share rebind scheduling.
    setContainedBinding(this.myFunctionHeader);
    this.rootPage = (com.evtanix.android.component.function.edit.FunctionEditPage) bindings[0];
    // Only views that carried binding tags have them cleared; the id-carrying views are left as
    // they are.
    this.rootPage.setTag(null);
    this.addFunctionHeader = (com.evtanix.plat.android.databinding.ViewHeaderAddFunctionBinding) bindings[4];
    setContainedBinding(this.addFunctionHeader);
    this.myFunctionList.setTag(null);
    this.addFunctionList.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the static bit and also invalidates both headers, so a full refresh reaches the
        // included layouts.
        mDirtyFlags = 0x1L;
    }
    myFunctionHeader.invalidateAll();
    addFunctionHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either header counts as pending for the page.
    if (myFunctionHeader.hasPendingBindings()) {
        return true;
    }
    if (addFunctionHeader.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Both headers get the same owner, so any lifecycle-aware bindings inside them follow this
    // page.
    myFunctionHeader.setLifecycleOwner(lifecycleOwner);
    addFunctionHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // List backgrounds are set only on full invalidation.
    if ((dirtyFlags & 0x1L) != 0) {

        mBindingComponent.getViewBindingAdapter().setBackgroundColorRes((IComponent) mBindingComponent,myFunctionList, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
        mBindingComponent.getViewBindingAdapter().setBackgroundColorRes((IComponent) mBindingComponent,addFunctionList, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
    }
    // The headers are handled on every pass, after the page's own bindings.
    executeBindingsOn(myFunctionHeader);
    executeBindingsOn(addFunctionHeader);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): static bindings
    flag mapping end*/
}
