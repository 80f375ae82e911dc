/*
 * Adds four int edge coordinates (left, top, right, bottom) to a SubStateMessage built from an id
 * and a value; they start at 0 and change only through the setters.
 */
package unnamed;

public class FrameState extends SubStateMessage {
  private int left;
  private int top;
  private int right;
  private int bottom;

  public FrameState(int id, Object value) {
    super(id, value);
  }

  public int getBottom() {
    return this.bottom;
  }

  public int getLeft() {
    return this.left;
  }

  public int getTop() {
    return this.top;
  }

  public int getRight() {
    return this.right;
  }

  public void setBottom(int bottom) {
    this.bottom = bottom;
  }

  public void setLeft(int left) {
    this.left = left;
  }

  public void setTop(int top) {
    this.top = top;
  }

  public void setRight(int right) {
    this.right = right;
  }

}
