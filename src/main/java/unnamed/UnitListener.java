package unnamed;

/**
 * Marks a curve unit that follows the events of its chart panel (data, period, tech changes).
 */
public interface UnitListener {
}
