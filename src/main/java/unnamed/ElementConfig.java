package unnamed;

/**
 * Sizes, in pixels, that a new text element (TextLayer) takes: its text size and the limits of
 * its scaling, its padding and the width of its selection border. TextItem sets them from the
 * dimensions that LayersManager loads before it adds a text.
 */
public class ElementConfig {
    public static int DEFAULT_TEXT_SIZE = 40;
    public static int MIN_TEXT_SIZE = 20;
    public static int MAX_TEXT_SIZE = 120;
    public static int DEFAULT_PADDING = 10;
    public static int DEFAULT_BORDER_WIDTH = 2;
}
