/*
 * Greys each pixel with the usual luma weights and blends toward that grey. The strength starts at
 * 0.5 and changes only through adjust. It reaches the shader when bindShaderValues sends it
 * through the handle that initShaderHandles looked up.
 */
package com.lorrevia.livevid.Render;

import android.content.Context;
import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Black and white: the strength blends from the colour frame (0) to its grey luminance (1 and
 * above).
 */
public class LiveCameraBWRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    public LiveCameraBWRender(Context context) {
        // Strength 0.5 on pure red (1, 0, 0) gives grey 0.299 and output (0.65, 0.15, 0.15).
        // Negative strengths act as 0, and alpha is kept.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    gl_FragColor = vec4(mix(c.rgb, vec3(g), clamp(sliderValue, 0.0, 1.0)), c.a);\n" +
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
