/*
 * Spring-style easing that moves from startValue to endValue while briefly overshooting past the
 * end. easeOutBack applies the back-ease-out curve, with setFraction supplying the duration d and
 * a scale on the animator's fraction.
 */
package com.fl.livesports.utils;

import android.animation.TypeEvaluator;

public class BackEaseOutEvaluator implements TypeEvaluator<Float> {

        private final float overshoot = 1.70158f;

        float fraction = 0;

        public void setFraction(float fraction) {
            this.fraction = fraction;
        }

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // t becomes this.fraction * fraction and d is this.fraction, so t / d comes back to
            // the animator's fraction. If setFraction was never called, d is 0 and the division
            // gives NaN.
            float fractions = this.fraction * fraction;
            return easeOutBack(fractions, startValue,
                    endValue - startValue, this.fraction).floatValue();
        }

        public Float easeOutBack(float t, float b, float c, float d) {
            // Shifting to t - 1 makes the curve give b at fraction 0 and b + c at fraction 1. For
            // 0 to 100 at fraction 0.5, t is -0.5 and the result is about 108.8, past the end.
            t = t / d - 1;
            return c * (t * t * ((overshoot + 1) * t + overshoot) + 1) + b;
        }

}
