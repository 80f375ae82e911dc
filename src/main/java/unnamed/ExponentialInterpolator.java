package unnamed;

import android.view.animation.Interpolator;

/**
 * Maps input from 0 to 1 onto an eased curve.
 */
public class ExponentialInterpolator implements Interpolator {
	private static final float SCALE = 8f;

    /**
     * Exponential ease curve over the input scaled by SCALE.
     */
    private static float exponentialEase(float x) {
        // With SCALE 8, an input of 0.1 becomes 0.8 and takes the first branch.
        x *= SCALE;
        if (x < 1) {
            // f(x) = x - (1 - e^(-x))
            return x - (1 - (float) Math.exp(-x));
        }
        else {
            // f(x) = (1 - e^(1 - x)) * (1 - e^(-1)) + e^(-1)
            return (1.0f - (float) Math.exp(1 - x)) * 0.63212055f + 0.36787945f;
        }
    }

    /**
     * Scales the curve so that it reaches 1 at x = 1.
     */
    private static final float NORMALIZER = 1.0f / exponentialEase(1.0f);

    /**
     * Corrects the remaining difference so that the curve ends exactly at 1.
     */
    private static final float OFFSET = 1.0f - NORMALIZER * exponentialEase(1.0f);

    public ExponentialInterpolator() {
	}

    /**
     * Nonzero outputs get OFFSET so that an input of 1 yields exactly 1; zero and negative values
     * are returned without it.
     */
    @Override
    public float getInterpolation(float input) {
        float value = NORMALIZER * exponentialEase(input);

        return value > 0 ? value + OFFSET : value;
    }

}
