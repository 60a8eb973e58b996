package com.zenvenex.facebook;

import android.view.animation.Interpolator;

/**
 * A damped oscillation: the larger the amplitude, the slower the bounce dies out; frequency is the
 * number of swings.
 */
public class MyBounceInterpolator implements Interpolator {
    private double amplitude;
    private double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
