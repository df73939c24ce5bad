/*
 * Renders an old-film look whose random parts change in steps: onDraw keeps mOffset as elapsed
 * seconds, bindShaderValues uploads it with the strength from adjust, and the shader quantises
 * offset into frame numbers that seed every random choice.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Old film: sepia frame with jitter, scratches, flicker, grain and vignette, all scaled by the
 * strength.
 */
public class LiveCameraOldMoveRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraOldMoveRender() {
        // f = floor(offset * 16) gives 16 random frames a second; at offset 1.3, f is 20. Jitter
        // moves the picture up to ±0.003 * s vertically, and sepia is luminance times (1.1, 0.85,
        // 0.6). Two wavy scratches are drawn, light (0.9) for i 0 and dark (0.15) for i 1, each
        // only when its hash is at least 0.6. Flicker scales brightness by up to ±17.5% * s, grain
        // adds up to ±6% * s, the vignette darkens by up to 80% * s, and alpha is 1.
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float f = floor(offset * 16.0);\n" +
                "    float s = sliderValue;\n" +
                "    vec3 c = texture2D(inputImageTexture, uv + vec2(0.0, (rnd(vec2(f, 1.0)) - 0.5) * 0.006 * s)).rgb;\n" +
                "    vec3 col = dot(c, vec3(0.299, 0.587, 0.114)) * vec3(1.1, 0.85, 0.6);\n" +
                "    for (int i = 0; i < 2; i++) {\n" +
                "        float k = f + float(i) * 7.0;\n" +
                "        float x = rnd(vec2(k, 2.0)) + 0.01 * sin(uv.y * 9.0 + k);\n" +
                "        float line = 1.0 - smoothstep(0.0, 0.0015, abs(uv.x - x));\n" +
                "        col = mix(col, vec3(0.9 - 0.75 * float(i)), line * step(0.6, rnd(vec2(k, 3.0))) * min(s, 1.0));\n" +
                "    }\n" +
                "    col *= 1.0 + (rnd(vec2(f, 4.0)) - 0.5) * 0.35 * s;\n" +
                "    col += (rnd(uv * 300.0 + f * 0.01) - 0.5) * 0.12 * s;\n" +
                "    col *= 1.0 - 0.8 * s * smoothstep(0.25, 0.75, distance(uv, vec2(0.5)));\n" +
                "    gl_FragColor = vec4(clamp(col, 0.0, 1.0), 1.0);\n" +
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
     * Unclamped; s scales every effect directly, except scratch opacity, which uses min(s, 1).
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
