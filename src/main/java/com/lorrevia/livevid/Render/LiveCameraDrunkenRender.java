/*
 * Doubles the frame with two drifting copies. mStartTime is set when the render is built. onDraw
 * writes the elapsed seconds to mOffset, and bindShaderValues uploads that offset and the adjust
 * strength through the handles initShaderHandles found.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Drunken double vision: the average of two copies that drift around independently, as far as the
 * strength allows.
 */
public class LiveCameraDrunkenRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraDrunkenRender() {
        // a = 0.03 * strength, so at 0.5 each copy moves at most 0.015 per axis. o1 is added and
        // o2 subtracted, and their sine rates differ, so the copies do not move in step. At
        // strength 0 both samples match and the frame is unchanged.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float a = 0.03 * sliderValue;\n" +
                "    vec2 o1 = a * vec2(sin(offset * 1.3), cos(offset * 0.9));\n" +
                "    vec2 o2 = a * vec2(cos(offset * 1.1 + 1.0), sin(offset * 1.7 + 2.0));\n" +
                "    gl_FragColor = 0.5 * (texture2D(inputImageTexture, uv + o1) + texture2D(inputImageTexture, uv - o2));\n" +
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
        // The reset moves only mStartTime, so this frame still uses the full elapsed value of 20
        // or more.
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
    }
}
