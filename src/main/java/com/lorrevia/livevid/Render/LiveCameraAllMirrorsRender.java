/*
 * Builds a fragment shader that tiles the frame count by count. initShaderHandles finds the count
 * uniform in the linked program, and bindShaderValues sends the fixed mCount through that handle,
 * so the lookup has to run before the first bind.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * All mirrors: n by n tiles of the whole frame, neighbours mirrored so the edges meet.
 */
public class LiveCameraAllMirrorsRender extends FilterRender {
    private int mCountHandle;
    private int mCount;

    public LiveCameraAllMirrorsRender(int count) {
        mCount = count;
        // Odd tiles read f flipped. With count 3 and x = 0.4, g = 1.2, which falls in tile 1, so
        // the pixel samples x = 0.8.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float count;\n" +
                "void main() {\n" +
                "    vec2 g = textureCoordinate * count;\n" +
                "    vec2 f = fract(g);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, mix(f, 1.0 - f, mod(floor(g), 2.0)));\n" +
                "}");
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mCountHandle = GLES20.glGetUniformLocation(mProgramHandle, "count");
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mCountHandle, mCount);
    }
}
