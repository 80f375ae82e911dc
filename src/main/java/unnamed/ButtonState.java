package unnamed;

/**
 * The page lifecycle stage of a button bar (GGPriceButtonBar, GGTButtonBar): 2 background, 3 foreground, 4 removed;
 * only in the foreground does a tap act at once.
 */
public class ButtonState {

    public int state;
}
