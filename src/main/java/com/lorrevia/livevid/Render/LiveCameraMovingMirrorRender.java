/*
 * Reflects the camera frame across a vertical line that moves over time. The constructor records a
 * start time, onDraw turns the seconds elapsed since then into the offset, and bindShaderValues
 * sends that offset to the uniform whose location initShaderHandles looked up. The shader then
 * derives the line's x from the offset.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Moving mirror: the part left of a vertical mirror line is reflected onto the right; the line
 * swings between x 0.2 and 0.8 every 10 seconds.
 */
public class LiveCameraMovingMirrorRender extends FilterRender {
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraMovingMirrorRender() {
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float m = 0.5 + 0.3 * sin(offset * 0.6283185);\n" +
                "    uv.x = abs(m - abs(uv.x - m));\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}");
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        float seconds = (System.currentTimeMillis() - mStartTime) / 1000.0f;
        // Restarting at 20 s, two full 10 s swings, keeps the offset small without a jump: sin(20
        // × 0.6283185) ≈ sin(4π) = 0, as at 0 s. At 2.5 s the line is at 0.5 + 0.3 = 0.8.
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
    }
}
