package unnamed;

/**
 * Receives key-down events identified by an int key code.
 */
public interface KeyListener
{
   /**
    * Called when a key has been pressed.
    * @param key The key code.
    */
   boolean onKeyDown(int key);
}
