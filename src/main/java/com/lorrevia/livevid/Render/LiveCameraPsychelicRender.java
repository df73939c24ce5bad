/*
 * Overlays cycling rainbow bands: onDraw keeps mOffset as elapsed seconds, bindShaderValues
 * uploads it with the strength from adjust, and the shader maps each pixel's luminance and radius
 * to a phase that selects a colour.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Psychedelic: rainbow colours driven by brightness and distance from the centre cycle over time;
 * the strength mixes them over the frame.
 */
public class LiveCameraPsychelicRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraPsychelicRender() {
        // Phase is luma * 8 + radius * 12 - offset * 3, with channel offsets of 0, 2.094 and 4.189
        // radians; a black centre pixel at offset 0 gives phase 0 and colour (1, 0.25, 0.25).
        // Bands of equal phase move outward by 0.25 per second. The shader clamps the strength to
        // 0..1, so 0 shows the frame unchanged.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    float ph = dot(c.rgb, vec3(0.299, 0.587, 0.114)) * 8.0 + length(uv - 0.5) * 12.0 - offset * 3.0;\n" +
                "    vec3 rb = 0.5 + 0.5 * cos(ph + vec3(0.0, 2.094, 4.189));\n" +
                "    gl_FragColor = vec4(mix(c.rgb, rb, clamp(sliderValue, 0.0, 1.0)), c.a);\n" +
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
     * Stored unclamped; sent on the next bind.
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
