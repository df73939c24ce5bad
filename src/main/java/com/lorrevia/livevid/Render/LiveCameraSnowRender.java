/*
 * Draws animated snow over each camera frame. The fragment shader blends white discs onto the
 * image in three grid layers, and the Java side feeds it two uniforms. initShaderHandles looks up
 * the uniform locations once the program exists. bindShaderValues uploads the current strength and
 * time. onDraw advances the time as seconds since a start moment that restarts every 20 seconds.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

/**
 * Snow: three layers of flakes fall (toward larger y) and sway, nearer ones bigger and faster;
 * the strength sets how many.
 */
public class LiveCameraSnowRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private float mOffset;
    private long mStartTime;

    public LiveCameraSnowRender() {
        // For layer i = 0, 1, 2 the frame is cut into 8, 15 or 22 cells across, and each cell
        // holds at most one flake. The flake sits at a random spot between 0.2 and 0.8 of the
        // cell. It is fully white within 0.05 cell widths, fades out by 0.12, and is blended at
        // 0.9, 0.7 or 0.5. A cell shows its flake only when its random value in 0..1 is at least 1
        // − 0.6 × strength. At the default 0.5 that threshold is 0.7, and at 0 no cell passes.
        setFragmentShader("" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rnd(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "    for (int i = 0; i < 3; i++) {\n" +
                "        float fi = float(i);\n" +
                "        vec2 g = uv * (8.0 + fi * 7.0);\n" +
                "        g.y -= offset * (2.0 - fi * 0.3);\n" +
                "        g.x += 0.4 * sin(offset * 0.8 + g.y * 0.7 + fi * 2.0);\n" +
                "        vec2 id = floor(g) + fi * 31.0;\n" +
                "        vec2 pos = 0.2 + 0.6 * vec2(rnd(id), rnd(id + 17.3));\n" +
                "        float on = step(1.0 - 0.6 * sliderValue, rnd(id + 41.7));\n" +
                "        float flake = 1.0 - smoothstep(0.05, 0.12, length(fract(g) - pos));\n" +
                "        col = mix(col, vec3(1.0), flake * on * (0.9 - fi * 0.2));\n" +
                "    }\n" +
                "    gl_FragColor = vec4(col, 1.0);\n" +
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
        if (seconds >= 20.0f) {
            mStartTime = System.currentTimeMillis();
        }
        mOffset = seconds;
    }
}
