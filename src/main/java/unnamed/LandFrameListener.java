/*
 * Callback contract through which an integer frame id is handed to an implementer.
 */
package unnamed;

public abstract interface LandFrameListener {
  public abstract void setmCurLandFrameid(int paramInt);
}
