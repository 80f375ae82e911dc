/*
 * Binds a live-room entry: a head image URL, a type image resource, a title and an introduction
 * from a DataBeanX, plus a themed background and text colors. Unlike the plain setters in the
 * other bindings, setDataBean registers the bean as an observable in slot 0. A whole-object change
 * notice from the bean therefore marks it dirty and triggers a rebind without a new setDataBean
 * call. executeBindings clears the flags under a lock, rewrites content on either bit and restyles
 * only on the full-pass bit 0x2.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.plat.android.R;

import unnamed.BindingComponent;

public class ItemLiveroomNodeBindingImpl extends ItemLiveroomNodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView introductionView;

    public ItemLiveroomNodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemLiveroomNodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot that updateRegistration(0,
        // ...) and onFieldChange case 0 use.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ensureBindingComponentIsNotNull(BindingComponent.class);
        this.teamHeadView.setTag(null);
        this.typeImageView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The introduction view sits in slot 4 and is held only here, because the base class
        // exposes no field for it.
        this.introductionView = (android.widget.TextView) bindings[4];
        this.introductionView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Sets the full-pass bit, so the first executeBindings both styles the views and reads the
        // bean.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 drops a pending 0x1 without loss, because the content mask 0x3
                // also matches 0x2.
                mDirtyFlags = 0x2L;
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
        // Id 20 matches the id passed to notifyPropertyChanged in setDataBean; any other id
        // returns false and changes nothing.
        if (20 == variableId) {
            setDataBean((com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDataBean(@Nullable com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX DataBean) {
        // Slot 0 is re-pointed to the new bean, so the previous bean stops triggering rebinds. A
        // null bean leaves the slot with no observable.
        updateRegistration(0, DataBean);
        this.mDataBean = DataBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot; any other id returns false, which asks for no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataBean(com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX DataBean, int fieldId) {
        // Only a whole-bean notice (field id 0) is handled; a notice for one field returns false and
        // does not rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class the change matters, so it schedules
            // executeBindings for the 0x1 bit just set.
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String dataBeanTitlevalueString = null;
        // With a null bean this stays 0, and that 0 is what setImageRes receives for the type
        // image.
        int dataBeanTypeImagevalueInt = 0;
        java.lang.String dataBeanTeamHeadImgvalueString = null;
        // mDataBean is read once so all four values come from the same bean.
        com.evtanix.android.component.firstpage.data.LiveRoomDataModel.DataBeanX DataBean = mDataBean;
        java.lang.String dataBeanIntroductionvalueString = null;

        // 0x3 covers the bean bit (0x1) and the full-pass bit (0x2). For example, a whole-bean
        // notice sets 0x1, and 0x1 & 0x3 = 0x1, so the getters are read again.
        if ((dirtyFlags & 0x3L) != 0) {



                if (DataBean != null) {
                    // read dataBean.title
                    dataBeanTitlevalueString = DataBean.getTitle();
                    // read dataBean.typeImage
                    dataBeanTypeImagevalueInt = DataBean.getTypeImage();
                    // read dataBean.teamHeadImg
                    dataBeanTeamHeadImgvalueString = DataBean.getTeamHeadImg();
                    // read dataBean.introduction
                    dataBeanIntroductionvalueString = DataBean.getIntroduction();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The component's image adapter receives the head image as a URL string and the type
            // image as an int resource, null and 0 when no bean is set.
            this.mBindingComponent.getImageViewBindingAdapter().loadImageUrl((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.teamHeadView, dataBeanTeamHeadImgvalueString);
            this.mBindingComponent.getImageViewBindingAdapter().setImageRes((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.typeImageView, dataBeanTypeImagevalueInt);
            TextViewBindingAdapter.setText(this.introductionView, dataBeanIntroductionvalueString);
            TextViewBindingAdapter.setText(this.titleView, dataBeanTitlevalueString);
        }
        // The background and text colors are applied only after invalidateAll, since they do not
        // depend on the bean.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setThemeBackground((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.rootLayout, R.drawable.round_rect_grey_dp4);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.introductionView, R.color.text_light_color);
            this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent)this.mBindingComponent, this.titleView, R.color.text_dark_color);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dataBean
        flag 1 (0x2L): null
    flag mapping end*/
}
