package unnamed;

/**
 * Told the unit a fund flow is shown in (10000: ten thousands, 100000000: hundred millions), e.g.
 * by the fund flow component to its title.
 */
public interface UnitChangeListener {
    void onUnitChanged(int unit);
}
