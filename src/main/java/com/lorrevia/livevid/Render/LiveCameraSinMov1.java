/*
 * Makes a horizontal wobble: onDraw keeps mOffset as elapsed seconds, bindShaderValues uploads it
 * with the strength from adjust, and the shader shifts each row's sample by a sine of its y and
 * the offset.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Sine wave along x: each row is shifted sideways by a moving sine of its height, scaled by the
 * strength.
 */
public class LiveCameraSinMov1 extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraSinMov1() {
        // The sine advances 15 radians over the full height, about 2.4 waves, and 4 radians per
        // second, so it repeats about every 1.57 seconds. The shift peaks at 0.03 * sliderValue:
        // 0.015 of the width at 0.5, none at 0.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    uv.x += 0.03 * sliderValue * sin(uv.y * 15.0 + offset * 4.0);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}");
        // Start of the 20-second cycle that onDraw measures from.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
        GLES20.glUniform1f(mMixHandle, mMix);
    }

    /**
     * Unclamped; larger values widen the shift in proportion.
     */
    public void adjust(float mix) {
        mMix = mix;
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        // Offset runs from 0 to just past 20 seconds, then restarts near 0.
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000.0f;
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
    }
}
