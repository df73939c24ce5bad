/*
 * Splits the colour channels by a strength that is stored in Java, changed by adjust and uploaded
 * in bindShaderValues through the uniform handle found in initShaderHandles.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Chromatic split: red and blue are sampled shifted in opposite directions by the strength, green
 * stays.
 */
public class LiveCameraChromaRender1 extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    public LiveCameraChromaRender1() {
        // At strength 0.5, d = (0.01, 0.0025): red is read 0.01 further along x and 0.0025 along
        // y, and blue the same distance the other way. At 0, all three channels come from one
        // point and the frame is unchanged.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 d = vec2(0.02, 0.005) * sliderValue;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    gl_FragColor = vec4(texture2D(inputImageTexture, uv + d).r, c.g, texture2D(inputImageTexture, uv - d).b, c.a);\n" +
                "}");
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mMixHandle, mMix);
    }

    public void adjust(float mix) {
        mMix = mix;
    }
}
