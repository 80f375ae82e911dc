package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one list or grid item view: inflates the item layout once, keeps itself as the view's
 * tag so a recycled view gives it back, and caches the child views looked up by id. The setters
 * act on the child with the given id.
 */
public class GridItemViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<View>();

    private GridItemViewHolder(Context context, ViewGroup parent, int layoutId) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }

    /** The holder of a recycled item view, or a new one with the layout inflated when there is none. */
    public static GridItemViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof GridItemViewHolder) {
            return (GridItemViewHolder) convertView.getTag();
        }
        return new GridItemViewHolder(context, parent, layoutId);
    }

    public static GridItemViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
        return get(context, convertView, parent, layoutId);
    }

    /** The child with this id, looked up once and then kept; null when the item has none. */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View findView(int viewId) {
        return getView(viewId);
    }

    public <T extends View> T findViewById(int viewId) {
        return (T) getView(viewId);
    }

    /** The item view itself. */
    public View getView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getContentView() {
        return itemView;
    }

    public View getRootView() {
        return itemView;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    /** Sets the text and shows or hides the view in one go. */
    public void setTextAndVisibility(int viewId, CharSequence text, int visibility) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        view.setVisibility(visibility);
    }

    public void setPaintFlags(int viewId, int flags) {
        TextView view = (TextView) getView(viewId);
        view.setPaintFlags(view.getPaintFlags() | flags);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
    }

    public void setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setViewsVisibility(int visibility, int... viewIds) {
        for (int viewId : viewIds) {
            setVisibility(viewId, visibility);
        }
    }

    public void setClickable(int viewId, boolean clickable) {
        getView(viewId).setClickable(clickable);
    }

    public void setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setChecked(int viewId, boolean checked) {
        ((CompoundButton) getView(viewId)).setChecked(checked);
    }

    public void setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener);
    }
}
