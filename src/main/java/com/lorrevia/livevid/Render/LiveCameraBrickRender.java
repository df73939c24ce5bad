/*
 * Draws bricks in the fragment shader. The strength, 0.5 by default and set through adjust, is the
 * only uniform this class adds. It is sent in bindShaderValues through the handle
 * initShaderHandles found.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Brick wall: each staggered brick takes the colour at its centre, with mortar lines; the
 * strength sets the brick size.
 */
public class LiveCameraBrickRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    public LiveCameraBrickRender() {
        // Brick size b is (3, 1) times (0.012 + 0.04 * strength). At 0.5 that is (0.096, 0.032),
        // about 31 rows, and odd rows shift half a brick. The sample point is clamped so edge
        // bricks read the border.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec2 b = vec2(3.0, 1.0) * (0.012 + 0.04 * sliderValue);\n" +
                "    float row = floor(uv.y / b.y);\n" +
                "    float sh = 0.5 * mod(row, 2.0);\n" +
                "    float x = uv.x / b.x + sh;\n" +
                "    vec2 f = vec2(fract(x), fract(uv.y / b.y));\n" +
                "    vec3 c = texture2D(inputImageTexture, clamp(vec2((floor(x) + 0.5 - sh) * b.x, (row + 0.5) * b.y), 0.0, 1.0)).rgb;\n" +
                "    c *= 0.9 + 0.15 * (1.0 - f.y);\n" +
                "    gl_FragColor = vec4(mix(c, vec3(0.6, 0.58, 0.55), max(step(f.x, 0.05), step(f.y, 0.12))), 1.0);\n" +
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
