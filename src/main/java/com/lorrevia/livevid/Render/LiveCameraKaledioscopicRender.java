/*
 * Folds each pixel's angle around the centre into one mirrored wedge before sampling; the wedge
 * count is fixed at construction and uploaded as the count uniform on every bind.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Kaleidoscope: n wedges around the centre, each showing the same mirrored slice of the frame.
 */
public class LiveCameraKaledioscopicRender extends FilterRender {
    private int mCountHandle;
    private int mCount;

    /**
     * count should be above zero; with 6, seg is about 1.047 radians and a pixel at 50 degrees
     * folds to 10. The 0.7 factor keeps the corners, at radius about 0.707, sampling near 0.495
     * from the centre.
     */
    public LiveCameraKaledioscopicRender(int count) {
        mCount = count;
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float count;\n" +
                "void main() {\n" +
                "    vec2 p = textureCoordinate - 0.5;\n" +
                "    float seg = 6.2831853 / count;\n" +
                "    float a = mod(atan(p.y, p.x + 0.00001), seg);\n" +
                "    a = min(a, seg - a);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, 0.5 + 0.7 * length(p) * vec2(cos(a), sin(a)));\n" +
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
