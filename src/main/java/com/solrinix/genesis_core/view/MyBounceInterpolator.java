/*
 * Maps animation time to a bounce curve: an exponentially decaying cosine subtracted from 1.
 */
package com.solrinix.genesis_core.view;

import android.view.animation.Interpolator;

// Damped oscillation used for the "bounce" button animations.
public class MyBounceInterpolator implements Interpolator {

    private final double mAmplitude;
    private final double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // At time 0 the result is -1·1·1+1 = 0. With amplitude 0.2 and frequency 20 at time 1,
        // e^-5 ≈ 0.0067 and cos 20 ≈ 0.41, giving about 0.997. Amplitude is the decay time
        // constant, and frequency sets how many swings occur.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
