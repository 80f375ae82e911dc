/*
 * A ViewFlipper whose children all come from an Adapter2. It builds one child per adapter position
 * and tags each child with its index, and it flips automatically only when it holds more than one
 * child. When the adapter calls notifyChanged, a FlipperDataObserver rebuilds every child and
 * restarts flipping. When the adapter calls notifyInvalidated, the observer rebinds the existing
 * children in place. The observer is registered in setAdapter or on attach and unregistered on
 * detach. Clicking a child reports its tagged position to the OnItemClickListener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.evtanix.plat.android.R;

public class TextViewFlipper extends ViewFlipper{

    private Adapter2 adapter;
    private OnItemClickListener itemClickListener;
    private DataSetObserver dataSetObserver;

    public TextViewFlipper(Context context) {
        super(context);
    }

    public TextViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();

        // 子视图全部由adapter提供，清除xml中的children
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // These setters run after inflation, so they replace any in or out animation given in XML
        // attributes.
        setInAnimation(getContext(), R.anim.slide_in_vertical);
        setOutAnimation(getContext(), R.anim.slide_out_vertical);
    }

    /**
     * Sends a change to a full rebuild through refresh, and an invalidation to an in-place rebind
     * through updateChildViews.
     */
    public class FlipperDataObserver extends DataSetObserver {

        @Override public void onChanged() {

            handleDataChanged(TextViewFlipper.this);
        }

        @Override public void onInvalidated() {

            handleDataInvalidated(TextViewFlipper.this);
        }
    }

    public static void handleDataChanged(TextViewFlipper textViewFlipper) {
        textViewFlipper.refresh();
    }

    public static void handleDataInvalidated(TextViewFlipper textViewFlipper) {
        textViewFlipper.updateChildViews();
    }

    @Override public void onAttachedToWindow() {
        // The null check stops a second registration when setAdapter has already attached an
        // observer. The observer is null only if no adapter was set or after a detach.
        if (adapter != null && dataSetObserver == null) {
            dataSetObserver = new FlipperDataObserver();
            Adapter2.attachObserver(adapter,dataSetObserver);
        }
        // Children and autoStart are settled before super.onAttachedToWindow, because ViewFlipper
        // starts flipping there when autoStart is set.
        populateChildViews();
        updateAutoStart();
        super.onAttachedToWindow();
    }

    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null && dataSetObserver != null) {
            Adapter2.detachObserver(adapter, dataSetObserver);
            // Clearing the field lets the next attach register a new observer.
            dataSetObserver = null;
        }
    }

    public void setAdapter(Adapter2 adapter) {
        // The observer is taken off the old adapter before the swap. Children are not rebuilt
        // here; they are built on the next attach or notifyChanged.
        if (this.adapter != null && dataSetObserver != null) {
            Adapter2.detachObserver(this.adapter, dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            dataSetObserver = new FlipperDataObserver();
            Adapter2.attachObserver(this.adapter, dataSetObserver);
        }
    }

    public Adapter2 getAdapter() {
        return adapter;
    }

    /**
     * Flipping is stopped during the rebuild and restarted only with two or more children. For
     * example, a count of 1 leaves a single child shown at index 0 with flipping off.
     */
    private void refresh() {
        if (isFlipping()) {
            stopFlipping();
        }
        populateChildViews();
        updateAutoStart();
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    /**
     * Each child is passed back to getView as convertView with its tagged position, and the return
     * value is ignored, so the adapter must update the view in place. Children tagged at or beyond
     * the current count are left untouched.
     */
    private void updateChildViews() {
        if (getChildCount() == 0 || adapter == null) {
            return;
        }
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View convertView = getChildAt(i);
            Object tag = convertView.getTag();
            if (tag instanceof Integer && (Integer) tag < adapter.getCount()) {
                adapter.getView((Integer) tag, convertView, this);
            }
        }
    }

    private void populateChildViews() {
        // With a null or empty adapter nothing is removed, so the previous children stay on
        // screen.
        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        if (getChildCount() > 0) {
            removeAllViews();
        }
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // A null view is skipped, so a child's index can differ from its tagged position. The
            // tag is what clicks and rebinding rely on.
            View view = adapter.getView(i, null, this);
            if (view != null) {
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // The listener is read at click time, so a listener set after population
                        // still takes effect.
                        if(getItemClickListener(TextViewFlipper.this) !=null &&v.getTag() instanceof Integer){
                            getItemClickListener(TextViewFlipper.this).onItemClick((Integer)v.getTag());
                        }
                    }

                });
                addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void updateAutoStart() {
        // With no children, autoStart is left as it was.
        if(getChildCount() == 0){
            return;
        }
        if (getChildCount() == 1) {
            setAutoStart(false);
            setDisplayedChild(0);
        } else {
            setAutoStart(true);
        }
    }

    public static OnItemClickListener getItemClickListener(TextViewFlipper textViewFlipper){
        return textViewFlipper.itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{

        public void onItemClick(int position);

    }

    /**
     * Subclasses supply getCount and getView, then call notifyChanged after structural changes or
     * notifyInvalidated to rebind the current views.
     */
    public static abstract class Adapter2{

        private final DataSetObservable dataSetObservable = new DataSetObservable();


        public static void attachObserver(Adapter2 adapter , DataSetObserver observer) {
            adapter.registerObserver(observer);
        }
        public static void detachObserver(Adapter2 adapter , DataSetObserver observer) {
            adapter.unregisterObserver(observer);
        }

        private void registerObserver(DataSetObserver observer) {
            dataSetObservable.registerObserver(observer);
        }
        private void unregisterObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
        }

        /**
         * convertView is null when children are built and is an existing child when they are
         * rebound.
         */
        public abstract View getView(int position, View convertView, ViewGroup container);

        public abstract int getCount();


        public boolean isEmpty() {
            return getCount() == 0;
        }

        public void notifyChanged() {
            dataSetObservable.notifyChanged();
        }

        public void notifyInvalidated() {
            dataSetObservable.notifyInvalidated();
        }
    }

}
