package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.KeyboardEvents;

/**
 * A view that displays candidates word. This component can display
 * suggestions as horizontal view and allows to scroll with touch.
 */
public class CandidateView extends View {
	/**
	 * Capacity of itemOffsets and itemWidths. onDraw writes one entry per suggestion index, so the
	 * list is expected to hold at most this many items.
	 */
	private static final int MAX_ITEMS = 32;
	/**
	 * Space between item, including spans between text.
	 */
	private static final int ITEM_PADDING = 20;
	/**
	 * Left padding of item text.
	 */
	private static final int TEXT_PADDING = 10;

	/**
	 * Marks "no touch" for touchX and "nothing pressed" for pressedIndex.
	 */
	private static final int NO_SELECTION = -1;

	private int verticalPadding; // padding on top or below the item text
	private Drawable selectorDrawable; // the selector image displayed behind
										// the item text

	private int[] itemWidths = new int[MAX_ITEMS]; // width of an item on the
													// horizontal strip
	private int[] itemOffsets = new int[MAX_ITEMS]; // start position of an item
													// on the horizontal strip

	private KeyboardEvents service;

	// Text colors: normal, recommended and other (the other color also draws dividers).
	private int normalColor, recommendedColor, otherColor;
	// Flag indicate whether first item is recommended.
	private boolean recommendedFirst;

	private Rect padding;

	private List<String> suggestions;
	private Paint paint;
	private int touchX = NO_SELECTION;
	private int scrollTarget;
	private int pressedIndex; // on which item press down?
	private boolean scrolling;
	/**
	 * Width of all suggestions.
	 */
	private int contentWidth;

	private GestureDetector gestureDetector;

	public CandidateView(Context context) {
		super(context);
		selectorDrawable = context.getResources().getDrawable(
				android.R.drawable.list_selector_background);
		// The selector is fixed in the pressed state, so wherever it is drawn it shows as a press
		// highlight.
		selectorDrawable.setState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused, android.R.attr.state_window_focused,
				android.R.attr.state_pressed });

		final Resources r = context.getResources();
		setBackgroundColor(r.getColor(R.color.candidate_background));
		normalColor = r.getColor(R.color.candidate_normal);
		recommendedColor = r.getColor(R.color.candidate_recommended);
		otherColor = r.getColor(R.color.candidate_other);

		verticalPadding = r.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

		paint = new Paint();
		paint.setColor(normalColor);
		paint.setAntiAlias(true);
		paint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
		paint.setStrokeWidth(0);

		gestureDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						scrolling = true;
						// distanceX is the finger's movement since the last event. It is positive
						// when dragging left, so adding it scrolls further right.
						int nextScrollX = (int) (getScrollX() + distanceX);
						if (nextScrollX < 0) {
							nextScrollX = 0;
						}
						// Past the right end the step is undone rather than clamped. Example:
						// width 300, contentWidth 500, scrollX 190 and distanceX 20 give 210; 300
						// + 210 > 500, so the position stays at 190.
						if (getWidth() + nextScrollX > contentWidth) {
							nextScrollX = (int) (nextScrollX - distanceX);
						}
						// Keeps scrollTarget equal to the new position so onDraw does not animate
						// back toward an old target.
						scrollTarget = nextScrollX;
						scrollTo(nextScrollX, getScrollY());
						invalidate();
						return true;
					}
				});
		// Fading edges use computeHorizontalScrollRange, which returns contentWidth.
		setHorizontalFadingEdgeEnabled(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	/**
	 * Reset the touch position.
	 */
	private void resetTouch() {
		touchX = NO_SELECTION;
		invalidate();
	}

	/**
	 * Animate the scroll of candidate view items.
	 */
	private void animateScroll() {
		// Moves at most ITEM_PADDING (20 px) per call toward scrollTarget. onDraw calls it again
		// each frame until the two match. Example: going from 0 to a target of 50 takes the steps
		// 20, 40, 50.
		int nextScrollX;
		int scrollX = getScrollX();
		if (scrollTarget > scrollX) {
			nextScrollX = scrollX + ITEM_PADDING;
			if (nextScrollX >= scrollTarget) {
				requestLayout();
				scrollX = scrollTarget;
			} else
				scrollX = nextScrollX;
		} else {
			nextScrollX = scrollX - ITEM_PADDING;
			if (nextScrollX <= scrollTarget) {
				requestLayout();
				scrollX = scrollTarget;
			} else
				scrollX = nextScrollX;
		}
		scrollTo(scrollX, getScrollY());
		invalidate();
	}

	/**
	 * Clear all suggestions.
	 */
	public void clear() {
		// This instance is shared by all views, so it must stay empty and unmodified.
		this.suggestions = EMPTY_LIST;
		touchX = NO_SELECTION;
		pressedIndex = NO_SELECTION;
		invalidate();
	}

	@Override
	public int computeHorizontalScrollRange() {
		return contentWidth;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A null canvas means a measuring pass. Offsets, widths, contentWidth and pressedIndex are
		// updated, but nothing is drawn.
		if (canvas != null) {
			super.onDraw(canvas);
		}
		// Reset before the null check so that an unset list reports no scrollable width.
		contentWidth = 0;
		if (suggestions == null)
			return;
		// Background padding is read once and cached. Only its top is used, as the top edge of the
		// selector and the dividers.
		if (padding == null) {
			padding = new Rect(0, 0, 0, 0);
			if (getBackground() != null) {
				getBackground().getPadding(padding);
			}

		}
		int x = 0;
		final int count = suggestions.size();
		final int height = getHeight();
		final Rect bgPadding = this.padding;
		final Paint paint = this.paint;
		final int touchX = this.touchX;
		final int scrollX = getScrollX();
		final boolean scrolling = this.scrolling;
		final boolean recommendedFirst = this.recommendedFirst;
		// Baseline that centres the text vertically; ascent is negative. Example: height 60, text
		// size 30 and ascent -28 give 15 + 28 = 43.
		final int textCenter = (int) ((height - paint.getTextSize()) / 2f - paint.ascent());
		for (int i = 0; i < count; i++) {
			String suggestion = suggestions.get(i);
			float textWidth = paint.measureText(suggestion);
			int wordWidth = (int) textWidth + ITEM_PADDING;
			final int wordX = x;

			itemOffsets[i] = x;
			itemWidths[i] = wordWidth;

			paint.setColor(normalColor);

			// touchX is in view coordinates, and adding scrollX maps it onto the strip. A press
			// during a scroll gesture selects nothing.
			if (touchX + scrollX >= wordX
					&& touchX + scrollX < wordX + wordWidth && !scrolling) {
				if (canvas != null) {
					canvas.translate(x, 0);
					selectorDrawable.setBounds(0, bgPadding.top, wordWidth, height);
					selectorDrawable.draw(canvas);
					canvas.translate(-x, 0);
				}
				// Only set here and never cleared in this loop; callers reset it.
				pressedIndex = i;
			}

			if (canvas != null) {
				// The recommended item is index 0 when recommendedFirst is true, otherwise index
				// 1. A non-recommended index 0 keeps normalColor, and the rest use otherColor.
				if ((i == 1 && !recommendedFirst)
						|| (i == 0 && recommendedFirst)) {
					paint.setFakeBoldText(true);
					paint.setColor(recommendedColor);
				} else if (i != 0) {
					paint.setColor(otherColor);
				}
				canvas.drawText(suggestion, x + TEXT_PADDING, textCenter, paint);
				paint.setColor(otherColor);
				// Draws the divider at the item's right edge in otherColor. The half-pixel offset
				// centres the zero-width hairline on the pixel.
				canvas.drawLine(x + wordWidth + 0.5f, bgPadding.top, x + wordWidth + 0.5f, height + 1,
						paint);
				// Reset so that bold does not carry over to the next item.
				paint.setFakeBoldText(false);
			}
			x += wordWidth;
		}
		contentWidth = x;
		// Drives the scroll animation: animateScroll calls invalidate, which brings the next
		// onDraw.
		if (scrollTarget != getScrollX()) {
			// Scroll to target destination
			animateScroll();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 50 px is the desired width when the parent leaves the width open.
		int measuredWidth = resolveSize(50, widthMeasureSpec);

		// Desired height is the text size plus the vertical padding and the
		// selector's padding
		Rect padding = new Rect();
		selectorDrawable.getPadding(padding);
		int desiredHeight = ((int) paint.getTextSize()) + verticalPadding + padding.top + padding.bottom;

		// Resolved width and desired height
		setMeasuredDimension(measuredWidth, resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Scroll gestures are consumed here, so the switch below only sees events the detector did
		// not handle.
		if (gestureDetector.onTouchEvent(me)) {
			return true;
		}

		int action = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();
		touchX = x;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scrolling = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging above the top edge commits the pressed candidate at once. Clearing
			// pressedIndex keeps ACTION_UP from selecting it a second time.
			if (y <= 0) {
				if (pressedIndex >= 0) {
					service.selectCandidate(pressedIndex);
					pressedIndex = NO_SELECTION;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A gesture that scrolled ends without a selection.
			if (!scrolling) {
				if (pressedIndex >= 0) {
					service.selectCandidate(pressedIndex);
				}
			}
			pressedIndex = NO_SELECTION;
			resetTouch();
			requestLayout();
			break;
		}
		return true;
	}

	/**
	 * A connection back to the service to communicate with the text field.
	 */
	public void setService(KeyboardEvents listener) {
		service = listener;
	}

	/**
	 * Set the candidates list. the view will redraw.
	 * 
	 * @param suggestions
	 *            list of suggestions.
	 * @param first
	 *            not used by this view.
	 * @param recommendedFirst
	 *            true if the first item is recommended, otherwise the second.
	 */
	public void setSuggestions(List<String> suggestions, boolean first,
			boolean recommendedFirst) {
		clear();
		if (suggestions != null) {
			// Copied so that later changes to the caller's list do not alter what is shown. A null
			// list leaves the empty list set by clear().
			this.suggestions = new ArrayList<String>(suggestions);
		}
		this.recommendedFirst = recommendedFirst;
		// take back to the beginning.
		scrollTo(0, 0);
		scrollTarget = 0;
		// measure the items without drawing so that their widths are known
		onDraw(null);

		invalidate();
		requestLayout();
	}

	/**
	 * Selects the candidate at the given horizontal touch position.
	 * 
	 * @param x
	 *            horizontal touch position
	 */
	public void takeSuggestionAt(float x) {
		// The position is mapped through scrollX like a touch. setService must have been called
		// before a candidate can be selected.
		this.touchX = (int) x;

		// To detect candidate
		onDraw(null);
		if (pressedIndex >= 0) {
			service.selectCandidate(pressedIndex);
		}

		invalidate();
	}

	/** Suggestion list is empty. **/
	private static final List<String> EMPTY_LIST = new ArrayList<String>();

}
