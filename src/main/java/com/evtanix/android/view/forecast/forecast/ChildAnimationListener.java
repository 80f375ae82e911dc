/*
 * Chains the staggered loading animation of a LoadAnimation. Once a child's animation starts,
 * NextStepTask is posted to start the next child half a duration later. When the last child's
 * animation ends, the sequence restarts from child 0.
 */
package com.evtanix.android.view.forecast.forecast;

import android.view.animation.Animation;

class ChildAnimationListener implements Animation.AnimationListener {
    final LoadAnimation animation;
    final int childIndex;

    public ChildAnimationListener(LoadAnimation animation, int childIndex) {
        this.animation = animation;
        this.childIndex = childIndex;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Half of the 400 ms default duration, so children start 200 ms apart.
        this.animation.postDelayed(new NextStepTask(this), this.animation.duration / 2);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.childIndex == this.animation.getChildCount()-1) {
            this.animation.startFromBeginning();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
