/*
 * Slides horizontal bands of the frame: onDraw keeps mOffset as elapsed seconds, bindShaderValues
 * uploads it with the strength from adjust, and the shader gives every band a fixed hash that sets
 * both how far and in what phase it swings.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Slicer: 24 horizontal slices each slide sideways (wrapping round) by its own moving amount, up
 * to the strength.
 */
public class LiveCameraSlicerRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraSlicerRender() {
        // The band is floor(uv.y * 24), so uv.y 0.3 falls in band 7. Its shift is (r - 0.5) * 0.25
        // * sliderValue times a sine with a period of about 4.19 seconds, so it reaches at most
        // ±0.125 * sliderValue. fract wraps the shifted x back into 0..1, so pixels leaving one
        // side reappear on the other.
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float r = rnd(vec2(floor(uv.y * 24.0), 1.0));\n" +
                "    float sh = (r - 0.5) * 0.25 * sliderValue * sin(offset * 1.5 + r * 6.283);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, vec2(fract(uv.x + sh), uv.y));\n" +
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

    /**
     * Unclamped; it scales every band's shift linearly.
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
