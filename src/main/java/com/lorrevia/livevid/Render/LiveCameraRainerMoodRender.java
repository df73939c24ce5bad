/*
 * Animates rain on glass: onDraw keeps mOffset as elapsed seconds, bindShaderValues uploads it
 * with the strength from adjust, and the shader calls drops twice, a coarse slow layer and a finer
 * faster one, then samples the frame at positions displaced by both.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Rain on a window: two layers of drops slide down (toward larger y) leaving faint trails; each
 * drop shows the view flipped like a lens. The strength sets how many drops there are and dims
 * the frame a little.
 */
public class LiveCameraRainerMoodRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraRainerMoodRender() {
        // drops splits uv into sc columns by sc/2 rows, and slides each column by offset * sp plus
        // a random lag of up to 9 cells. A cell holds a drop when its hash is at least 1 - 0.5 *
        // sliderValue: at 0.5 roughly a quarter of cells do, and at 0 none do, since the hash is
        // below 1. The returned xy is the drop-local position scaled by 1/sc, so subtracting 2.5
        // times it mirrors the view inside a drop; z is drop or trail brightness, added at 0.08.
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "vec3 drops(vec2 uv, float sc, float sp) {\n" +
                "    vec2 g = uv * vec2(sc, sc * 0.5);\n" +
                "    g.y -= offset * sp + rnd(vec2(floor(g.x), sc)) * 9.0;\n" +
                "    vec2 id = floor(g);\n" +
                "    vec2 d = fract(g) - 0.5;\n" +
                "    d.x -= (rnd(id) - 0.5) * 0.6;\n" +
                "    float on = step(1.0 - 0.5 * sliderValue, rnd(id + 5.3));\n" +
                "    float drop = 1.0 - smoothstep(0.15, 0.2, length(d * vec2(1.0, 2.0)));\n" +
                "    float trail = (1.0 - smoothstep(0.0, 0.04, abs(d.x))) * smoothstep(-0.5, -0.1, d.y) * step(d.y, -0.1);\n" +
                "    return on * vec3(d * drop / sc, max(drop, 0.4 * trail));\n" +
                "}\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec3 a = drops(uv, 14.0, 1.0);\n" +
                "    vec3 b = drops(uv + vec2(0.37, 0.11), 26.0, 1.5);\n" +
                "    vec3 col = texture2D(inputImageTexture, uv - 2.5 * (a.xy + b.xy)).rgb;\n" +
                "    col = col * (1.0 - 0.2 * clamp(sliderValue, 0.0, 1.0)) + 0.08 * (a.z + b.z);\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
                "}");
        // Start of the current 20-second cycle that onDraw measures from.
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
     * Unclamped; the drop threshold uses it directly, while the dimming clamps it.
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
