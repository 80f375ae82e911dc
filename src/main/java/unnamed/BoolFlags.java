/*
 * Two int constants, OFF as 0 and ON as 1.
 */
package unnamed;

public class BoolFlags {
  public final static int OFF = 0;
  public final static int ON = 1;
}
