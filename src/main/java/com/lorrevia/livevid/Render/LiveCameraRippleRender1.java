/*
 * Animates outward ripples: onDraw keeps mOffset as elapsed seconds, bindShaderValues uploads it
 * with the strength from adjust, and the shader displaces each sample along its radius and
 * brightens or darkens it by the same wave value.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Circular ripples running out from the centre and fading to the edges, with height and shading
 * set by the strength.
 */
public class LiveCameraRippleRender1 extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraRippleRender1() {
        // Rings are about 0.126 apart (2π/50) and move out 0.12 per second. With sliderValue 0.5
        // the wave w peaks at ±0.006 near the centre, shifting samples that far and scaling
        // brightness by 1 ± 0.048; it fades to zero at radius 0.75. Adding 0.0001 to r avoids
        // dividing by zero at the exact centre.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 d = uv - 0.5;\n" +
                "    float r = length(d);\n" +
                "    float w = sin(r * 50.0 - offset * 6.0) * 0.012 * sliderValue * (1.0 - smoothstep(0.0, 0.75, r));\n" +
                "    vec4 c = texture2D(inputImageTexture, uv + d / (r + 0.0001) * w);\n" +
                "    gl_FragColor = vec4(c.rgb * (1.0 + w * 8.0), c.a);\n" +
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
     * Unclamped; the shader uses it as a plain multiplier.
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
