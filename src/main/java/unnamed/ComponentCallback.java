package unnamed;

/**
 * A component that is told the date its user picked (month counts from 0).
 */
public interface ComponentCallback {
    void datetimeUpdated(int year, int month, int day);
}
