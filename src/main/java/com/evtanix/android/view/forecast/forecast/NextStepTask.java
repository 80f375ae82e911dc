/*
 * Starts the animation of the child after the listener's own index; LoadAnimation ignores indexes
 * past its last child.
 */
package com.evtanix.android.view.forecast.forecast;

class NextStepTask implements Runnable {
    final ChildAnimationListener listener;

    public NextStepTask(ChildAnimationListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        this.listener.animation.startChildAnimation(this.listener.childIndex + 1);
    }
}
