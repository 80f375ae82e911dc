package unnamed;

/**
 * A component that is told the frame id of the landscape page it stands on.
 */
public interface LandFrameIdSetter {
    void setmCurLandFrameid(int frameId);
}
