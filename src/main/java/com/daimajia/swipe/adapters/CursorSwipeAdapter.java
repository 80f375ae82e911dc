/*
 * Adds swipe-to-open rows to a Cursor-backed list. Every swipe query or command is forwarded to
 * one ChannelHeaderHelper built with this adapter, and the open and closed state lives there.
 * getView lets CursorAdapter create or reuse the row and bind its cursor data first. Only then
 * does it hand the finished view and its position to the helper.
 */
package com.daimajia.swipe.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.List;

import unnamed.ChannelHeaderHelper;
import unnamed.SwipeAdapterInterface;
import unnamed.SwipeItemManagerInterface;

public abstract class CursorSwipeAdapter extends CursorAdapter implements SwipeItemManagerInterface,SwipeAdapterInterface {
	/**
	 * Created during field initialisation with this adapter, so it exists before any constructor
	 * body runs; every method below shares this one instance.
	 */
	private ChannelHeaderHelper swipeManager = new ChannelHeaderHelper(this);

	public CursorSwipeAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public CursorSwipeAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// This runs after the base class has built or recycled the row, so the helper sees the
		// view as finally bound for this position.
		swipeManager.bindItemView(v, position);
		return v;
	}

	/**
	 * From here on each method only forwards to swipeManager; this adapter keeps no swipe state of
	 * its own.
	 */
	@Override
	public void openItem(int position) {
		swipeManager.openItem(position);
	}

	@Override
	public void closeAllItems() {
		swipeManager.closeAllItems();
	}

	@Override
	public void closeItem(int position) {
		swipeManager.closeItem(position);
	}

	@Override
	public boolean isOpen(int position) {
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
