/*
 * Rotates hue by a strength that starts at 0.5 and changes only through adjust. bindShaderValues
 * uploads it through the handle initShaderHandles found, so the new value shows from the next
 * bind.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Turns every colour's hue about the grey axis by the strength times a full turn.
 */
public class LiveCameraHueRotationRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    public LiveCameraHueRotationRender() {
        // Rotates each colour about the grey axis k = (1, 1, 1) / √3. Strength 0 or 1 leaves
        // colours as they are, and the default 0.5 turns them half a turn. At 1/3 (120°), red (1,
        // 0, 0) becomes green (0, 1, 0).
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float a = sliderValue * 6.2831853;\n" +
                "    vec3 k = vec3(0.57735);\n" +
                "    vec3 col = c.rgb * cos(a) + cross(k, c.rgb) * sin(a) + k * dot(k, c.rgb) * (1.0 - cos(a));\n" +
                "    gl_FragColor = vec4(clamp(col, 0.0, 1.0), c.a);\n" +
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
