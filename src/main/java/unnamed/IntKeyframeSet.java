/*
 * Computes an int animation value for a fraction from a list of int keyframes held by the base
 * set. getValue boxes the result of interpolateValue. That method takes a fast path for exactly
 * two keyframes, extends the first or last pair for fractions outside 0 to 1, and otherwise finds
 * the pair that surrounds the fraction. The two-keyframe path caches start, end and their
 * difference on its first call and reads that cache on every later call. clone builds a new set
 * from copied keyframes, whose cache starts empty.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.TypeEvaluator;

import java.util.ArrayList;

public class IntKeyframeSet extends BaseKeyframeSet
{

    private int startValue;
    private int endValue;

    /**
     * True until the two-keyframe path has cached its values. After that, the cached values are
     * used instead of rereading the keyframes.
     */
    private boolean firstCall;

    /**
     * endValue minus startValue, so the default path needs one multiply. For 10 to 50 this is 40,
     * and fraction 0.5 yields 10 + 20 = 30.
     */
    private int delta;

    public IntKeyframeSet(Keyframe.IntKeyframe... keyframes)
    {
        super(keyframes);
        firstCall = true;
    }

    @Override
    public Object getValue(float fraction)
    {
        return interpolateValue(fraction);
    }


    @Override
    public IntKeyframeSet clone()
    {
        // The new set is built through the constructor, so its firstCall is true and it rebuilds
        // its own cache on first use.
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = this.keyframes.size();
        Keyframe.IntKeyframe[] newKeyframes = new Keyframe.IntKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i)
        {
            newKeyframes[i] = (Keyframe.IntKeyframe) keyframes.get(i).clone();
        }
        return new IntKeyframeSet(newKeyframes);
    }

    public int interpolateValue(float fraction)
    {
        if (this.numKeyframes == 2)
        {
            if (firstCall)
            {
                firstCall = false;
                Keyframe.IntKeyframe startKf = (Keyframe.IntKeyframe) keyframes.get(0);
                Keyframe.IntKeyframe endKf = (Keyframe.IntKeyframe) keyframes.get(1);
                startValue = startKf.getIntValue();
                endValue = endKf.getIntValue();
                delta = endValue - startValue;
            }
            // The set-wide interpolator reshapes the fraction on this path only. The other paths
            // use the next keyframe's own interpolator instead.
            if (this.interpolator != null)
            {
                fraction = this.interpolator.getInterpolation(fraction);
            }
            TypeEvaluator tf = this.evaluator;
            if (tf == null)
            {
                // The cast truncates toward zero: from 0 to 5 at fraction 0.5 the result is 2, not
                // 3.
                return startValue + (int) (delta * fraction);
            }
            else
            {
                // With an evaluator set, the cached endpoints are boxed and the evaluator's Number
                // result is narrowed to int.
                return ((Number) tf.evaluate(fraction, startValue, endValue)).intValue();
            }

        }
        // At or below 0 the first pair is extended backwards. With keyframes at 0 and 0.5 holding
        // 0 and 100 and no interpolator, fraction -0.25 gives interval -0.5 and value -50.
        if (fraction <= 0f)
        {
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) keyframes.get(0);
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) keyframes.get(1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null)
            {
                fraction = interpolator
                        .getInterpolation(fraction);
            }
            float intervalFraction =
                    (fraction - prevFraction) / (nextFraction - prevFraction);
            TypeEvaluator tf = this.evaluator;
            if (tf == null)
            {
                return prevValue + (int) (intervalFraction * (nextValue - prevValue));
            }
            else
            {
                return ((Number) tf.evaluate(intervalFraction, prevValue, nextValue)).intValue();
            }


        }
        else if (fraction >= 1f)
        {
            // At or above 1 the last pair is extended forwards in the same way, so the value can
            // go past the last keyframe's value.
            Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) keyframes.get(numKeyframes - 2);
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) keyframes.get(numKeyframes - 1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null)
            {
                fraction = interpolator
                        .getInterpolation(fraction);
            }
            float intervalFraction =
                    (fraction - prevFraction) / (nextFraction - prevFraction);
            TypeEvaluator tf = this.evaluator;
            if (tf == null)
            {
                return prevValue + (int) (intervalFraction * (nextValue - prevValue));
            }
            else
            {
                return ((Number) tf.evaluate(intervalFraction, prevValue, nextValue)).intValue();
            }

        }
        Keyframe.IntKeyframe prevKeyframe = (Keyframe.IntKeyframe) keyframes.get(0);
        // Walks forward to the first keyframe whose fraction exceeds the input, then interpolates
        // between it and the one before. With fractions 0, 0.5, 1 holding 0, 10, 20, input 0.75
        // gives interval 0.5 and value 15.
        for (int i = 1; i < this.numKeyframes; ++i)
        {
            Keyframe.IntKeyframe nextKeyframe = (Keyframe.IntKeyframe) keyframes.get(i);
            if (fraction < nextKeyframe.getFraction())
            {
                final Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null)
                {
                    fraction = interpolator
                            .getInterpolation(fraction);
                }
                float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                        (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                int prevValue = prevKeyframe.getIntValue();
                int nextValue = nextKeyframe.getIntValue();
                TypeEvaluator tf = this.evaluator;
                if (tf == null)
                {
                    return prevValue + (int) (intervalFraction * (nextValue - prevValue));
                }
                else
                {
                    return ((Number) tf.evaluate(intervalFraction, prevValue, nextValue)).intValue();
                }


            }
            prevKeyframe = nextKeyframe;
        }
        // Reached when no later keyframe's fraction exceeds the input; the last keyframe's value
        // is returned as is.
        return ((Number) this.keyframes.get(this.numKeyframes - 1).getValue()).intValue();
    }
}
