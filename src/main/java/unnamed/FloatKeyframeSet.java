/*
 * Computes an animated float from a list of float keyframes for a given fraction of the animation.
 * With exactly two keyframes it caches the start value and delta on first use and applies the
 * set's own interpolator. Otherwise it finds the pair of keyframes around the fraction, applies
 * the later keyframe's interpolator and interpolates within that pair. Outside 0 to 1 it extends
 * the first or last pair. A non-null evaluator replaces the linear formula in every branch.
 */
package unnamed;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Keyframe;

import java.util.ArrayList;

public class FloatKeyframeSet extends BaseKeyframeSet  {

    /*** 以下是优化的内部字段  ***/

    private float startValue;

    private float endValue;

    /**
     * 两个关键帧的值之差
     */
    private float delta;

    /**
     * 控制是否需要设置 startValue/delta/endValue 字段
     */
    private boolean initPending = true;

    public FloatKeyframeSet(Keyframe.FloatKeyframe... keyframes) {
        super(keyframes);
    }

    @Override
    public Object getValue(float fraction) {
        return calculateValue(fraction);
    }

    @Override
    public FloatKeyframeSet clone() {
        // Each keyframe is cloned so the copy can be changed on its own; only the copied keyframes
        // are passed to the new set's constructor.
        ArrayList<Keyframe> keyframes = this.keyframes;
        int numKeyframes = keyframes.size();
        Keyframe.FloatKeyframe[] newKeyframes = new Keyframe.FloatKeyframe[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            newKeyframes[i] = (Keyframe.FloatKeyframe) keyframes.get(i).clone();
        }
        return new FloatKeyframeSet(newKeyframes);
    }

    public float calculateValue(float fraction) {
        // Special-case optimization for the common case of only two keyframes
        if (keyframeCount == 2) {
            // These values are read once from the first two keyframes on the first call, so later
            // changes to those keyframes do not reach the cached values.
            if (initPending) {
                initPending = false;
                startValue = ((Keyframe.FloatKeyframe) keyframes.get(0)).getFloatValue();
                endValue = ((Keyframe.FloatKeyframe) keyframes.get(1)).getFloatValue();
                delta = endValue - startValue;
            }

            // 乘以加速器，获取一个新的因子
            if (interpolator != null) {
                // In the two-keyframe path the set-wide interpolator reshapes the fraction, not a
                // per-keyframe one.
                fraction = interpolator.getInterpolation(fraction);
            }

            // Example: start 10, end 30 and fraction 0.25 give 10 + 0.25 * 20 = 15.
            if (evaluator == null) {
                // 最基础的情况
                return startValue + (fraction * delta);
            } else {
                // 若存在自定义的 evaluator，则调用方法计算
                return ((Number) evaluator.evaluate(fraction, startValue, endValue)).floatValue();
            }
        }

        // fraction<=0，取第一个关键帧前后的值进行计算
        if (fraction <= 0f) {
            // At or below 0 the first segment is extended backwards, so the result can fall
            // outside the keyframe values.
            final Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) keyframes.get(0);
            final Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) keyframes.get(1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            // Example: keyframes at 0 and 0.5 with fraction -0.1 give (-0.1 - 0) / 0.5 = -0.2;
            // with values 10 and 20 this returns 10 - 0.2 * 10 = 8.
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);

            if (evaluator == null) {
                return prevValue + (intervalFraction * (nextValue - prevValue));
            } else {
                return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
            }
        } else if (fraction >= 1f) {
            // fraction>=1，取最后一个关键帧前后的值进行计算
            final Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) keyframes.get(keyframeCount - 2);
            // At or above 1 the last segment is extended forwards in the same way.
            final Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) keyframes.get(keyframeCount - 1);
            float prevValue = prevKeyframe.getFloatValue();
            float nextValue = nextKeyframe.getFloatValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);

            if (evaluator == null) {
                return prevValue + (intervalFraction * (nextValue - prevValue));
            } else {
                return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
            }
        }

        // Scans forward for the first keyframe whose fraction is strictly greater than the input;
        // the keyframe before it opens the segment.
        Keyframe.FloatKeyframe prevKeyframe = (Keyframe.FloatKeyframe) keyframes.get(0);
        for (int i = 1; i < keyframeCount; ++i) {
            Keyframe.FloatKeyframe nextKeyframe = (Keyframe.FloatKeyframe) keyframes.get(i);
            if (fraction < nextKeyframe.getFraction()) {
                final Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                // Example: keyframes at 0.2 and 0.6 with fraction 0.3 give (0.3 - 0.2) / 0.4 =
                // 0.25 of the way from prevValue to nextValue.
                float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                        (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                float prevValue = prevKeyframe.getFloatValue();
                float nextValue = nextKeyframe.getFloatValue();
                // Apply float evaluator to get interpolated value between the two keyframes
                if (evaluator == null) {
                    return prevValue + (intervalFraction * (nextValue - prevValue));
                } else {
                    return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).floatValue();
                }
            }
            prevKeyframe = nextKeyframe;
        }

        // fallthrough to return last value
        return ((Number) keyframes.get(keyframeCount - 1).getValue()).floatValue();
    }
}
