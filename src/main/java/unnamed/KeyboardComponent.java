package unnamed;

/**
 * A panel shown beside the soft keyboard's keys (e.g. the position keys of a flash order): it
 * follows the theme and reports its key presses to the keyboard.
 */
public interface KeyboardComponent {

    void initTheme();

    void setOnHexinKeyListener(KeyboardEvents.OnHexinKeyListener listener);
}
