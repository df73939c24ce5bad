/*
 * Thresholds each pixel's luma against the strength. The 0.5 default, and any value from adjust,
 * is held on the Java side and uploaded in bindShaderValues through the handle found in
 * initShaderHandles, so a change shows from the next bind.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Two-tone frame: white where the luminance reaches the strength, black below it.
 */
public class LiveCameraBinary extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    public LiveCameraBinary() {
        // step gives 1 when the luma is at least sliderValue. At 0.5, mid grey 0.5 turns white and
        // 0.49 turns black.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(vec3(step(sliderValue, dot(c.rgb, vec3(0.299, 0.587, 0.114)))), c.a);\n" +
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
