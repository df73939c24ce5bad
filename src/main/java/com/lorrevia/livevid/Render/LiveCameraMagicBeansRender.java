/*
 * Animates a bean overlay: the constructor records a start time, every onDraw turns the elapsed
 * seconds into mOffset, and bindShaderValues uploads that offset with the strength set by adjust.
 * The shader tints the frame with a moving colour wave and paints one swaying bean per grid cell
 * over it.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Magic beans: a drifting grid of swaying, colour-cycling beans over a wavy colour tint, blended
 * with the frame by the strength.
 */
public class LiveCameraMagicBeansRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    /**
     * Wall-clock start of the current 20-second cycle, reset by onDraw.
     */
    private long mStartTime;

    public LiveCameraMagicBeansRender() {
        // The shader clamps strength s to 0..1. With s at 0.5 the wave tint gets weight 0.3 and
        // bean interiors are half bean colour; with s at 0 the frame passes through. The grid is 7
        // cells per unit and scrolls 0.4 cells per second in y; each cell's hash h sets its sway
        // phase and colour.
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                "    vec3 wave = 0.5 + 0.5 * cos(sin(uv.x * 7.0 + offset) + 2.0 * cos(uv.y * 9.0 - offset * 1.3) + offset + vec3(0.0, 2.094, 4.189));\n" +
                "    vec2 q = uv * 7.0 + vec2(0.0, offset * 0.4);\n" +
                "    float h = rnd(floor(q));\n" +
                "    vec2 f = fract(q) - 0.5 + 0.18 * vec2(sin(offset * 2.0 + h * 6.283), cos(offset * 1.6 + h * 6.283));\n" +
                "    float bean = 1.0 - smoothstep(0.14, 0.18, length(f * vec2(1.6, 1.0)));\n" +
                "    vec3 bc = 0.5 + 0.5 * cos(h * 6.283 + offset * 2.0 + vec3(0.0, 2.094, 4.189));\n" +
                "    float s = clamp(sliderValue, 0.0, 1.0);\n" +
                "    vec3 col = mix(c.rgb, c.rgb * wave * 1.6, s * 0.6);\n" +
                "    gl_FragColor = vec4(clamp(mix(col, bc, bean * s), 0.0, 1.0), c.a);\n" +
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
     * Stored unclamped; it reaches the shader on the next bind.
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
        // This is the value the next bindShaderValues uploads as offset.
        mOffset = seconds;
    }
}
