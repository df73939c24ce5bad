/*
 * Turns each camera frame into a mosaic of flat-coloured triangles, and all of the work is in the
 * fragment shader. The Java side only looks up the strength uniform after the program is built and
 * uploads it on each bind.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Triangle mosaic: square tiles, split along alternating diagonals, each half takes the colour at
 * its centroid; the strength sets the tile size.
 */
public class LiveCameraTriangleRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    public LiveCameraTriangleRender() {
        // The tile side s is 0.015 + 0.05 × strength, so 0.04 at the default 0.5. Example: point
        // (0.1, 0.05) lies in tile (2, 1), which is odd, so x is mirrored. f = (0.5, 0.25) falls
        // below the diagonal, and its centroid (0.667, 0.333) mirrors back to (0.333, 0.333). The
        // sample is then taken at (0.093, 0.053).
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    float s = 0.015 + 0.05 * sliderValue;\n" +
                "    vec2 g = textureCoordinate / s;\n" +
                "    vec2 id = floor(g);\n" +
                "    vec2 f = fract(g);\n" +
                "    float flip = mod(id.x + id.y, 2.0);\n" +
                "    f.x = mix(f.x, 1.0 - f.x, flip);\n" +
                "    vec2 cen = f.x > f.y ? vec2(0.667, 0.333) : vec2(0.333, 0.667);\n" +
                "    cen.x = mix(cen.x, 1.0 - cen.x, flip);\n" +
                "    gl_FragColor = texture2D(inputImageTexture, clamp((id + cen) * s, 0.0, 1.0));\n" +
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
