/*
 * Supplies the data-binding adapters that generated binding code asks for. Each of the six
 * adapters is created once when the component is constructed, and its getter returns that same
 * instance on every call. All layouts bound through one component therefore share one adapter of
 * each kind.
 */
package com.evtanix.android.component.databinding;

import unnamed.BindingComponent;
import unnamed.EditTextBindingAdapter;
import unnamed.ImageViewBindingAdapter;
import unnamed.RecyclerViewBindingAdapter;
import unnamed.TextViewBindingAdapter;
import unnamed.ViewGroupBindingAdapter;

/**
 * BindingAdapter layout xml 与代码的桥梁
 **/
public class DefaultComponent implements IComponent {

    /**
     * Created eagerly and never reassigned in this class, so each getter hands out a stable
     * instance for the component's whole life.
     */
    private ImageViewBindingAdapter imageViewBindingAdapter = new ImageViewBindingAdapter();
    private TextViewBindingAdapter textViewBindingAdapter = new TextViewBindingAdapter();
    private EditTextBindingAdapter editTextBindingAdapter = new EditTextBindingAdapter();
    private RecyclerViewBindingAdapter recyclerViewBindingAdapter = new RecyclerViewBindingAdapter();
    private BindingComponent viewBindingAdapter = new BindingComponent();
    private ViewGroupBindingAdapter viewGroupBindingAdapter = new ViewGroupBindingAdapter();

    @Override
    public EditTextBindingAdapter getEditTextBindingAdapter() {
        return editTextBindingAdapter;
    }

    @Override
    public ImageViewBindingAdapter getImageViewBindingAdapter() {
        return imageViewBindingAdapter;
    }

    @Override
    public RecyclerViewBindingAdapter getRecyclerViewBindingAdapter() {
        return recyclerViewBindingAdapter;
    }

    @Override
    public TextViewBindingAdapter getTextViewBindingAdapter() {
        return textViewBindingAdapter;
    }

    @Override
    public BindingComponent getViewBindingAdapter() {
        // Returns a BindingComponent, as IComponent declares for this getter, not a type named
        // like the other adapters.
        return viewBindingAdapter;
    }

    @Override
    public ViewGroupBindingAdapter getViewGroupBindingAdapter() {
        return viewGroupBindingAdapter;
    }
}
