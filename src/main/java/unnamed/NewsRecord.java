package unnamed;

/**
 * A headline news item as NewsFilter reads it: its id and its source.
 */
public interface NewsRecord {
    String getNewsId();

    String getSource();
}
