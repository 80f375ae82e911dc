package unnamed;

/**
 * A self-stock news item as NewsFilter reads it: its id and its source.
 */
public interface NewsInfo {
    String getId();

    String getSource();
}
