package unnamed;

/**
 * Told when a text element of the edit layers is selected, deselected, or tapped again while
 * selected (which opens it for editing).
 */
public interface LayerSelectionListener {
    void selected(UiElement item);

    void unSelected(UiElement item);

    void selectedAgain(UiElement item);
}
