/*
 * An ArrayAdapter whose rows can be swiped open, with all swipe state held by a
 * ChannelHeaderHelper created for this adapter. Each overridden swipe method except
 * notifySwipeDataChanged forwards unchanged to that helper. getView binds each row to the helper
 * after ArrayAdapter has built or recycled it. The six constructors only pass their arguments to
 * the matching ArrayAdapter constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

/**
 * adapter
 * 
 * 
 * @param <T>
 *            the type of object which will store in the ArrayList.
 */
public abstract class SwipeArrayAdapter<T> extends ArrayAdapter implements SwipeItemController, SwipeDataAdapter {

	/** Swipe的帮助类 */
	private ChannelHeaderHelper swipeHelper = new ChannelHeaderHelper(this);

	/**
	 * ArrayAdapter wraps an array passed here in a fixed-size list, so add and remove on this
	 * adapter throw UnsupportedOperationException.
	 */
	public SwipeArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SwipeArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public SwipeArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
	}

	public SwipeArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public SwipeArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public SwipeArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public void setSwipeEnabled(int swipeEnabled) {
		swipeHelper.setSwipeEnabled(swipeEnabled);
	}

	@Override
	public void closeAllItems() {
		swipeHelper.closeAllItems();
	}

	@Override
	public void closeItem(int position) {
		swipeHelper.closeItem(position);
	}

	@Override
	public boolean isOpen(int position) {
		return swipeHelper.isOpen(position);
	}

	@Override
	public List<SwipeLayout> getOpenItems() {
		return swipeHelper.getOpenItems();
	}

	@Override
	public void addSwipeLayout(SwipeLayout swipeLayout) {
		swipeHelper.addSwipeLayout(swipeLayout);
	}

	@Override
	public Attributes.Mode getMode() {
		return swipeHelper.getMode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Binding runs on every call, after super.getView, so a recycled convertView reaches the
		// helper again with its new position.
		swipeHelper.bindView(v, position);
		return v;
	}
	
	@Override
	public void setMode(Attributes.Mode mode) {
		swipeHelper.setMode(mode);
	}

	@Override
	public void notifySwipeDataChanged() {
		// Calls ArrayAdapter's notifyDataSetChanged directly through super, so an override of
		// notifyDataSetChanged in a subclass is not run.
		super.notifyDataSetChanged();
	}

	@Override
	public List<Integer> getOpenPositions() {
		return swipeHelper.getOpenPositions();
	}

	@Override
	public void removeSwipeLayout(SwipeLayout swipeLayout) {
		swipeHelper.removeSwipeLayout(swipeLayout);
	}
}
