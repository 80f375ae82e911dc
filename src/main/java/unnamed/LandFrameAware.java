package unnamed;

/**
 * A component that is told the frame id of the landscape page it stands on.
 */
public interface LandFrameAware {
    void setmCurLandFrameid(int frameId);
}
