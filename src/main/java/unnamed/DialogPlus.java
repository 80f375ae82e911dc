/*
 * Builds a sheet that slides up from the bottom out of plain views placed inside the activity's
 * content view, not as a separate window. The Builder gathers the settings, and the private
 * constructor builds the view tree once: a full-size root frame holding a touch-eating overlay and
 * a bottom-gravity content frame filled by the holder. show attaches the root to the content view
 * and dismissImmediately detaches it, so whether the root has a parent is the only showing state.
 * isDismissing only covers the out animation in flight. The builder's context must be an Activity,
 * because the constructor casts it to reach the window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.evtanix.plat.android.R;

/**
 * A dialog that slides up from the bottom of the activity: an overlay over the whole window and,
 * at its bottom, the content given by a DialogContentHolder. Every view with an id in the content
 * reports its clicks to the OnItemClickListener. The back key and a touch on the overlay cancel the
 * dialog when it is cancelable. Built with newDialog(context) or builder(context).
 */
public class DialogPlus {

    /**
     * Marks an animation resource that was never set; loadAnimation turns it into a null
     * animation, so the matching startAnimation call is skipped.
     */
    private static final int NO_ANIMATION = -1;

    private final Context context;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final FrameLayout contentContainer;
    private final View overlayView;
    private final boolean cancelable;
    private final OnDismissListener onDismissListener;
    private final OnItemClickListener onItemClickListener;
    private final OnCancelListener onCancelListener;
    private final Animation inAnimation;
    private final Animation outAnimation;
    private final Animation backInAnimation;
    private final Animation backOutAnimation;

    /**
     * Set only while the out animation plays, so a second dismiss or cancel during it returns
     * early; dismissImmediately clears it again.
     */
    private boolean isDismissing;

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private DialogPlus(Builder builder) {
        context = builder.context;
        cancelable = builder.cancelable;
        onDismissListener = builder.onDismissListener;
        onItemClickListener = builder.onItemClickListener;
        onCancelListener = builder.onCancelListener;
        // Animations load here, so any id other than NO_ANIMATION has to resolve to an animation
        // resource when the dialog is built.
        inAnimation = loadAnimation(builder.inAnimation);
        outAnimation = loadAnimation(builder.outAnimation);
        backInAnimation = loadAnimation(builder.backInAnimation);
        backOutAnimation = loadAnimation(builder.backOutAnimation);

        // A context that is not an Activity fails this cast with a ClassCastException.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        overlayView = new View(context);
        if (builder.overlayBackgroundResource != 0) {
            overlayView.setBackgroundResource(builder.overlayBackgroundResource);
        }
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press starts a cancel; returning true for every event keeps touches
                // from reaching the views below, even when the dialog is not cancelable.
                if (event.getAction() == MotionEvent.ACTION_DOWN && cancelable) {
                    cancel();
                }
                return true;
            }
        });
        rootView.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentContainer = new FrameLayout(context);
        // A height of 0 or less falls back to WRAP_CONTENT; with BOTTOM gravity a height of 600
        // gives a 600-pixel panel along the bottom edge of the root.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                builder.contentHeight > 0 ? builder.contentHeight : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // The array holds left, top, right, bottom in that order, as setMargin fills it.
        contentParams.setMargins(builder.margin[0], builder.margin[1], builder.margin[2], builder.margin[3]);
        rootView.addView(contentContainer, contentParams);

        // The holder has to be set on the builder before create; a null holder fails here with a
        // NullPointerException.
        DialogContentHolder holder = builder.contentHolder;
        holder.setBackgroundResource2(builder.contentBackgroundResource);
        holder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is acted on at ACTION_UP only, but both its down and up return true, so the
                // key is consumed even when the dialog is not cancelable; other keys pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (cancelable) {
                        cancel();
                    }
                    return true;
                }
                return false;
            }
        });
        View contentView = holder.createView(LayoutInflater.from(context), rootView);
        // Click listeners go on before the content is added, across the whole subtree the holder
        // returns.
        assignClickListenerRecursively(contentView);
        contentContainer.addView(contentView);
    }

    private Animation loadAnimation(int animationRes) {
        return animationRes == NO_ANIMATION ? null : AnimationUtils.loadAnimation(context, animationRes);
    }

    /**
     * Every view with an id in the content tells the item click listener of its clicks.
     */
    private void assignClickListenerRecursively(View parent) {
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Children are handled before the view itself, last child first, so a group with an id
            // gets a listener as well as its children.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                assignClickListenerRecursively(group.getChildAt(i));
            }
        }
        // AdapterView throws on setOnClickListener, so it is skipped; setOnClickListener also
        // makes each other view with an id clickable, so a container with an id takes taps its
        // children do not.
        if (parent.getId() != View.NO_ID && !(parent instanceof android.widget.AdapterView)) {
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time; with none set, clicks are still consumed
                    // but reported to no one.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(DialogPlus.this, v);
                    }
                }
            });
        }
    }

    public boolean isShowing() {
        // show adds rootView to decorView and dismissImmediately removes it, so attachment alone
        // stands for showing, with no flag to keep in step.
        return rootView.getParent() != null;
    }

    /**
     * Adds the dialog over the activity's content and plays the in animations. Showing twice does
     * nothing.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        decorView.addView(rootView);
        if (inAnimation != null) {
            contentContainer.startAnimation(inAnimation);
        }
        if (backInAnimation != null) {
            overlayView.startAnimation(backInAnimation);
        }
        // The holder's view container takes the focus so that its key listener hears the back key.
        View keyTarget = contentContainer.findViewById(R.id.dialogplus_view_container);
        // When the content has no view with that id, its top view takes the focus instead.
        if (keyTarget == null) {
            keyTarget = contentContainer.getChildAt(0);
        }
        if (keyTarget != null) {
            keyTarget.setFocusable(true);
            keyTarget.setFocusableInTouchMode(true);
            keyTarget.requestFocus();
        }
    }

    /**
     * Plays the out animations, then takes the dialog away and tells the dismiss listener.
     */
    public void dismiss() {
        // An out animation already running is left to finish, so its listener and the removal are
        // not set up twice.
        if (isDismissing || !isShowing()) {
            return;
        }
        // With no out animation the dialog goes at once, and the dismiss listener is still told.
        if (outAnimation == null) {
            dismissImmediately();
            return;
        }
        isDismissing = true;
        // The listener is set again on each dismiss, because the same Animation object serves
        // every showing.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal runs on a later pass of the main thread, after this animation
                // callback has returned.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissImmediately();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Only the content's animation ends the dismiss; the overlay's back-out animation runs
        // alongside, and nothing waits for it.
        contentContainer.startAnimation(outAnimation);
        if (backOutAnimation != null) {
            overlayView.startAnimation(backOutAnimation);
        }
    }

    /**
     * Takes the dialog away at once, without animation, and tells the dismiss listener.
     */
    public void dismissImmediately() {
        // Read before removal so the dismiss listener fires only when the dialog really was
        // attached; on a hidden dialog this only resets the state.
        boolean wasShowing = isShowing();
        isDismissing = false;
        // Stops any in or out animation still running on the two views before the root is
        // detached.
        contentContainer.clearAnimation();
        overlayView.clearAnimation();
        decorView.removeView(rootView);
        if (wasShowing && onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public void close() {
        dismissImmediately();
    }

    private void cancel() {
        // The cancel listener hears first, then dismiss runs, which tells the dismiss listener
        // once the dialog has gone, after its animation if there is one.
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }
        dismiss();
    }

    /**
     * Collects the dialog's content and settings; create() or build() makes the dialog, unshown.
     */
    public static class Builder {
        private final Context context;
        private DialogContentHolder contentHolder;
        private OnDismissListener onDismissListener;
        private OnItemClickListener onItemClickListener;
        private OnCancelListener onCancelListener;
        /**
         * Each animation defaults to none; setting one resource turns on just that animation.
         */
        private int inAnimation = NO_ANIMATION;
        private int outAnimation = NO_ANIMATION;
        private int backInAnimation = NO_ANIMATION;
        private int backOutAnimation = NO_ANIMATION;
        /**
         * While this is 0 the overlay gets no background, so it stays transparent but still
         * catches touches.
         */
        private int overlayBackgroundResource;
        /**
         * Passed to the holder as it is, 0 included when it was never set.
         */
        private int contentBackgroundResource;
        private int contentHeight;
        private final int[] margin = new int[4];
        /**
         * Cancelable by default: a press on the overlay and the back key both cancel unless this
         * is turned off.
         */
        private boolean cancelable = true;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(DialogContentHolder holder) {
            this.contentHolder = holder;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setInAnimation(int animationRes) {
            this.inAnimation = animationRes;
            return this;
        }

        public Builder setOutAnimation(int animationRes) {
            this.outAnimation = animationRes;
            return this;
        }

        public Builder setBackInAnimation(int animationRes) {
            this.backInAnimation = animationRes;
            return this;
        }

        public Builder setBackOutAnimation(int animationRes) {
            this.backOutAnimation = animationRes;
            return this;
        }

        /** The background of the overlay over the rest of the window. */
        public Builder setOverlayBackgroundResource(int resId) {
            this.overlayBackgroundResource = resId;
            return this;
        }

        public Builder setOutsideColor(int resId) {
            return setOverlayBackgroundResource(resId);
        }

        /** The background of the content. */
        public Builder setContentBackgroundResource(int resId) {
            this.contentBackgroundResource = resId;
            return this;
        }

        public Builder setBackgroundResource(int resId) {
            return setContentBackgroundResource(resId);
        }

        /** The height of the content in pixels; without it the content wraps. */
        public Builder setContentHeight(int height) {
            this.contentHeight = height;
            return this;
        }

        /** The content's margins in pixels (left, top, right, bottom) inside the window. */
        public Builder setMargin(int left, int top, int right, int bottom) {
            margin[0] = left;
            margin[1] = top;
            margin[2] = right;
            margin[3] = bottom;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogPlus create() {
            // Each call builds a new dialog with its own view tree from the current settings, and
            // calls the same holder's createView again.
            return new DialogPlus(this);
        }

        public DialogPlus build() {
            return create();
        }
    }
}
