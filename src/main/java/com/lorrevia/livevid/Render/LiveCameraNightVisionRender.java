/*
 * Draws a green night-vision view: onDraw keeps mOffset as seconds since the start time,
 * bindShaderValues uploads it and the strength from adjust, and the shader works only on
 * luminance, so the frame's colour and alpha are dropped.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Night vision: green-tinted luminance brightened by the strength, with moving grain, scan lines
 * and a dark vignette.
 */
public class LiveCameraNightVisionRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraNightVisionRender() {
        // Luminance is scaled by 1 + 2 * sliderValue, so 0.5 doubles it. Grain adds up to ±0.125
        // and its pattern shifts with fract(offset * 13). Scan lines scale brightness between 0.84
        // and 1.0. The vignette starts at distance 0.3 from the centre and is black from 0.75.
        // Output alpha is always 1.
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float g = dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114)) * (1.0 + 2.0 * sliderValue);\n" +
                "    g += (rnd(uv * 500.0 + fract(offset * 13.0)) - 0.5) * 0.25;\n" +
                "    g *= 0.92 + 0.08 * sin(uv.y * 800.0 + offset * 20.0);\n" +
                "    g *= 1.0 - smoothstep(0.3, 0.75, distance(uv, vec2(0.5)));\n" +
                "    gl_FragColor = vec4(clamp(vec3(0.15, 1.0, 0.25) * g, 0.0, 1.0), 1.0);\n" +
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
     * Not clamped here or in the shader; only the final colour is clamped, so values above 1
     * brighten further.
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
