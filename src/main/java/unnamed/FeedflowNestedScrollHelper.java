/*
 * Static helpers for a NestedScrollView: the maximum scroll offset, a bottom check, and an
 * estimate of a fling's current velocity from a spline deceleration model. At class load the field
 * initializers read the scroll friction and a density-based physical coefficient, then the static
 * block fills a 101-entry table of normalized positions along the fling curve.
 * getSplineFlingDistance uses the log-deceleration helpers to derive the fling's total distance
 * and duration, then reads the table's slope at the elapsed fraction of that duration.
 */
package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.evtanix.plat.android.HexinApplication;

public class FeedflowNestedScrollHelper {

    private static final String TAG = "FeedflowNestedScrollHelper";
    /**
     * About 2.358 (ln 0.78 / ln 0.9); the distance and duration exponents below divide by it minus
     * one.
     */
    private static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));

    private static final float INFLEXION = 0.35f;
    private static final float START_TENSION = 0.5f;
    private static final float END_TENSION = 1.0f;
    private static final float P1 = 0.175f;
    private static final float P2 = 0.35000002f;
    private static final int NB_SAMPLES = 100;
    private static final float[] SPLINE_POSITIONS = new float[NB_SAMPLES + 1];

    private static float SCROLL_FRICTION = ViewConfiguration.getScrollFriction();
    /**
     * Evaluated in declaration order before the static block and reads application resources, so
     * the application instance must exist when this class first loads.
     */
    private static float PHYSICAL_COEF = getPhysicalCoefficient();

    // Precompute the spline positions used to estimate the fling velocity
    static {
        float x_min = 0.0f;
        float y_min = 0.0f;
        // For each sample alpha = i/100, bisection finds the curve parameter x whose time
        // coordinate lies within 1e-5 of alpha, then stores the matching position.
        for (int i = 0; i < NB_SAMPLES; i++) {
            final float alpha = (float) i / NB_SAMPLES;
            float x_max = 1.0f;
            float x, tx, coef;
            while (true) {
                x = x_min + (x_max - x_min) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
                if (Math.abs(tx - alpha) < 1E-5)
                    break;
                if (tx > alpha)
                    x_max = x;
                else
                    x_min = x;
            }
            SPLINE_POSITIONS[i] = coef * ((1.0f - x) * START_TENSION + x) + x * x * x;

            float y_max = 1.0f;
            float y, dy;
            while (true) {
                y = y_min + (y_max - y_min) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * START_TENSION + y) + y * y * y;
                if (Math.abs(dy - alpha) < 1E-5)
                    break;
                if (dy > alpha)
                    y_max = y;
                else
                    y_min = y;
            }
        }
        // Pinned to 1 so the slope lookup at index 99 can read index 100.
        SPLINE_POSITIONS[NB_SAMPLES] = 1.0f;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public static int getMaxScrollY(NestedScrollView nestedScrollView) {
        if (nestedScrollView == null) {
            return 0;
        }
        if (nestedScrollView.getChildCount() == 0) {
            Logger.logError(TAG, "hasScrollViewScrolledToBottom()-->getChildCount() == 0");
            return 0;
        }
        // Content height minus viewport height: a 1500 px child in a 1000 px view gives 500;
        // shorter content gives a negative value.
        return nestedScrollView.getChildAt(0).getHeight() - nestedScrollView.getHeight();
    }

    public static double getSplineFlingDistance(double velocity, long mFlingStartTime) {
        if (velocity != 0d && mFlingStartTime > 0) {
            int intVelocity = (int) velocity;
            final double distance = getSplinePosition(intVelocity);
            final int duration = getSplineFlingDuration((int) velocity);
            // Elapsed time as a table index: with a 1000 ms duration and 250 ms elapsed, deltaX is
            // 25.
            final int deltaX = (int) ((float) mFlingStartTime / (float) duration * (float) NB_SAMPLES);
            float speed;
            if (deltaX < NB_SAMPLES) {//Sampling in 100 groups
                float x_min = deltaX / 100f;
                float x_max = (deltaX + 1) / 100f;
                float y_min = SPLINE_POSITIONS[deltaX];
                float y_max = SPLINE_POSITIONS[deltaX + 1];
                // Slope of normalized position over normalized time between neighbouring samples;
                // once elapsed time reaches the duration the speed is zero.
                speed = (y_max - y_min) / (x_max - x_min);
            } else {
                speed = 0.0f;
            }
            // Scaling the slope by total distance over duration in ms, times 1000, gives a
            // per-second rate in the original direction.
            return speed * distance / (double) duration * 1000d * Math.signum(velocity);
        }
        return velocity;
    }

    private static double getSplineDecelerationLog(int velocity) {
        final float absVelocity = Math.abs(velocity);
        return Math.log(INFLEXION * absVelocity / (SCROLL_FRICTION * PHYSICAL_COEF));
    }

    private static double getSplinePosition(int velocity) {
        final double l = getSplineDecelerationLog(velocity);
        return SCROLL_FRICTION * PHYSICAL_COEF * Math.exp(DECELERATION_RATE / (DECELERATION_RATE - 1.0) * l);
    }

    private static int getSplineFlingDuration(int velocity) {
        final double l = getSplineDecelerationLog(velocity);
        // Duration in milliseconds from the same log value.
        return (int) (1000.0 * Math.exp(l / (DECELERATION_RATE - 1.0)));
    }

    private static float getPhysicalCoefficient() {
        final float inch = 160f;
        Resources resources = HexinApplication.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float density = displayMetrics.density;
        // 386.0878 = gravity in inches per second squared (9.80665 * 39.37)
        return density * inch * 386.0878f * 0.84f;
    }


    public static boolean isAtBottom(NestedScrollView nestedScrollView) {
        int maxScrollY = getMaxScrollY(nestedScrollView);
        // A negative max offset from short content also counts as at the bottom.
        return (maxScrollY <= nestedScrollView.getScrollY());
    }

}
