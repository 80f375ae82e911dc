package unnamed;

/**
 * A small count bubble drawn on a target view (QBadgeView implements it); each setter returns the
 * badge so calls can be chained.
 */
public interface Badge {

    Badge setBadgeBackgroundColor(int color);

    /**
     * Where the bubble sits on the target, as android.view.Gravity flags.
     */
    Badge setBadgeGravity(int gravity);

    /**
     * @param isDpValue true when size is in dp, false when in px
     */
    Badge setBadgeTextSize(float size, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);
}
