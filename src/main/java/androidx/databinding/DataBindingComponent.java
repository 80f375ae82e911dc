package androidx.databinding;

import unnamed.BindingComponent;
import unnamed.EditTextBindingAdapter;
import unnamed.ImageViewBindingAdapter;
import unnamed.RecyclerViewBindingAdapter;
import unnamed.TextViewBindingAdapter;

/**
 * The app's data binding component (generated per app by the data binding compiler): the objects
 * that own the layouts' binding adapter methods, one getter per adapter class.
 */
public interface DataBindingComponent {

    EditTextBindingAdapter getEditTextBindingAdapter();

    ImageViewBindingAdapter getImageViewBindingAdapter();

    RecyclerViewBindingAdapter getRecyclerViewBindingAdapter();

    TextViewBindingAdapter getTextViewBindingAdapter();

    BindingComponent getViewBindingAdapter();
}
