/*
 * Sways and doubles the frame from two uniforms. onDraw keeps mOffset as seconds since mStartTime,
 * adjust sets the strength, and bindShaderValues sends both through the handles that
 * initShaderHandles looked up in the linked program.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Swaying double vision: the frame tilts back and forth with a wavy warp, and two side-by-side
 * copies pulse apart by the strength.
 */
public class LiveCameraDrunkRender2 extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraDrunkRender2() {
        // Coordinates are centred and then turned by up to 0.06 * strength radians. They are
        // scaled by 1 - 0.05 * strength, so the view zooms in slightly, and waved along x. At 0.5
        // the tilt peaks at 0.03 rad, the scale is 0.975 and sep swings between 0.0025 and 0.0125.
        // The two copies blend 60 to 40.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    float s = sliderValue;\n" +
                "    vec2 p = textureCoordinate - 0.5;\n" +
                "    float a = 0.06 * s * sin(offset * 1.2);\n" +
                "    p = mat2(cos(a), sin(a), -sin(a), cos(a)) * p * (1.0 - 0.05 * s);\n" +
                "    p.x += 0.01 * s * sin(p.y * 8.0 + offset * 2.0);\n" +
                "    vec2 sep = vec2(0.025 * s * (0.6 + 0.4 * sin(offset * 2.3)), 0.0);\n" +
                "    gl_FragColor = mix(texture2D(inputImageTexture, p + 0.5 - sep), texture2D(inputImageTexture, p + 0.5 + sep), 0.4);\n" +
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
