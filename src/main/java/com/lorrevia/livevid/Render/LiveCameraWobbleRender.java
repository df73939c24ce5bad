/*
 * Warps each camera frame with moving waves. The shader shifts every sample point by sums of sines
 * and cosines of its position and of time. The Java side supplies the strength and a time in
 * seconds that restarts every 20 seconds: it looks both up in initShaderHandles, uploads them in
 * bindShaderValues and advances the time in onDraw.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Wobble: the frame is warped by crossing moving sine waves on both axes, scaled by the strength.
 */
public class LiveCameraWobbleRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraWobbleRender() {
        // Each axis adds two waves, each within −1..1, so a point moves at most 0.03 × strength of
        // the frame per axis, which is 0.015 at the default 0.5. The shifted point is not clamped,
        // so near the edges the sample can fall outside 0..1.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    uv += 0.015 * sliderValue * vec2(sin(uv.y * 12.0 + offset * 3.0) + sin(uv.x * 7.0 - offset * 2.0),\n" +
                "            cos(uv.x * 10.0 + offset * 2.5) + cos(uv.y * 5.0 + offset * 3.5));\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}");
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
