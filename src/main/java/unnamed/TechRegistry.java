package unnamed;

/**
 * The curve control a unit registers with when it starts: as a receiver of curve data, of the
 * tech list and of the tech map of its stock key.
 */
public interface TechRegistry {
    void registerCurveUnit(String stockKey, CurveUnit unit);

    void registerTechList(String stockKey, CurveUnit unit);

    void registerTechMap(String stockKey, CurveUnit unit);
}
