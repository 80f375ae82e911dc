package unnamed;

/**
 * Told when the curve's selected tag (record type) changes.
 */
public interface ITagListener {
    void onCurveTagChange(String tag);
}
