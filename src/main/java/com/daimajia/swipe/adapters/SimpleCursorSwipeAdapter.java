package com.daimajia.swipe.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

import unnamed.ChannelHeaderHelper;
import unnamed.SwipeAdapterInterface;
import unnamed.SwipeItemManagerInterface;

/**
 * Same forwarding as CursorSwipeAdapter, but built on SimpleCursorAdapter's column-to-view
 * binding. All swipe state is held by the helper.
 */
public abstract class SimpleCursorSwipeAdapter extends SimpleCursorAdapter implements SwipeItemManagerInterface,SwipeAdapterInterface {
	/**
	 * Created during field initialisation with this adapter, before either constructor body runs.
	 */
	private ChannelHeaderHelper swipeManager = new ChannelHeaderHelper(this);
	
	/**
	 * 
	 * @param context
	 *            Context
	 * @param layoutResId
	 *            the resource Id of item's layout
	 * @param c
	 *            the cursor resource
	 * @param from
	 *            values copy from,an array of String
	 * @param to
	 *            values will be copy to,an array of Integers
	 * @param flags
	 *            the mode of Cursor
	 */
	public SimpleCursorSwipeAdapter(Context context, int layoutResId,
			Cursor c, String[] from, int[] to, int flags) {
		// flags are passed unchanged to SimpleCursorAdapter, which decides how the cursor is
		// observed.
		super(context, layoutResId, c, from, to, flags);
	}

	/**
	 * 
	 * @param context
	 *            Context
	 * @param layoutResId
	 *            the resource Id of item's layout
	 * @param c
	 *            the cursor resource
	 * @param from
	 *            values copy from,an array of String
	 * @param to
	 *            values will be copy to,an array of Integers
	 */
	public SimpleCursorSwipeAdapter(Context context, int layoutResId,
			Cursor c, String[] from, int[] to) {
		// Without flags, the cursor mode is left to SimpleCursorAdapter's default for this
		// constructor.
		super(context, layoutResId, c, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binds after the superclass has filled the row from the cursor columns. This ties both
		// new and recycled rows to their current position.
		View v = super.getView(position, convertView, parent);
		swipeManager.bindItemView(v, position);
		return v;
	}

	/**
	 * final only prevents reassignment inside the method. Callers see no difference.
	 */
	@Override
	public void openItem(final int position) {
		swipeManager.openItem(position);
	}
	
	@Override
	public void closeItem(final int position) {
		swipeManager.closeItem(position);
	}
	
	@Override
	public boolean isOpen(final int position) {
		return swipeManager.isOpen(position);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return swipeManager.getOpenLayouts();
	}

	@Override
	public void addSwipeLayout(SwipeLayout layout) {
		swipeManager.addSwipeLayout(layout);
	}

	@Override
	public Attributes.Mode getMode() {
		return swipeManager.getMode();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		swipeManager.setMode(mode);
	}

	@Override
	public List<Integer> getOpenPositions() {
		return swipeManager.getOpenPositions();
	}

	@Override
	public void removeSwipeLayout(SwipeLayout layout) {
		swipeManager.removeSwipeLayout(layout);
	}
}
