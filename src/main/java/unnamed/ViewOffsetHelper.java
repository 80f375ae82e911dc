/*
 * Keeps a view shifted by target offsets from a recorded base position: captureOffsets records the
 * current top and left and applies the targets again, and each setter applies a changed target at
 * once and returns whether it changed.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

  private final View view;

  private int lastTop;
  private int lastLeft;

  private int targetTop;
  private int targetLeft;

  public ViewOffsetHelper(View view) {
    this.view = view;
  }

  public void captureOffsets() {
    lastTop = view.getTop();
    lastLeft = view.getLeft();
    applyOffsets();
  }

  private void applyOffsets() {
    // Moves by the gap between the target and the current offset, e.g. lastTop 100, getTop 110 and
    // targetTop 30 shift the view by 20, to top 130.
    ViewCompat.offsetTopAndBottom(view, targetTop - (view.getTop() - lastTop));
    ViewCompat.offsetLeftAndRight(view, targetLeft - (view.getLeft() - lastLeft));
  }

  public boolean setTargetTop(int targetTop) {
    if (this.targetTop != targetTop) {
      this.targetTop = targetTop;
      applyOffsets();
      return true;
    }
    return false;
  }

  public boolean setTargetLeft(int targetLeft) {
    if (this.targetLeft != targetLeft) {
      this.targetLeft = targetLeft;
      applyOffsets();
      return true;
    }
    return false;
  }

  public int getLastLeft() {
    return lastLeft;
  }

  public int getLastTop() {
    return lastTop;
  }

  public int getTargetLeft() {
    return targetLeft;
  }

  public int getTargetTop() {
    return targetTop;
  }
}
