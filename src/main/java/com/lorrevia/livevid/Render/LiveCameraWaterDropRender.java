/*
 * Ripples camera frames. A fragment shader displaces each texture lookup along the line to a wave
 * origin at texture coordinate (1,1), using a wave that travels outward over time and weakens with
 * distance. onDraw turns elapsed wall-clock time into the offset uniform that moves the wave. The
 * mix value set through adjust scales the wave height.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraWaterDropRender extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private int mMixHandle;

    private float mOffset;
    /**
     * Default wave scale; the shader multiplies (sin+1) by it before subtracting 0.3 and cubing.
     */
    private float mMix = 0.5f;
    private long mStartTime;

    public LiveCameraWaterDropRender() {
        super();
        // The shader's time is -5·offset, so a crest of sin(8π·len + time) moves to larger len as
        // offset grows, about 23.56/(8π) ≈ 0.94 units per second. With sliderValue 0.5 the wave
        // spans (-0.3)³=-0.027 to 0.7³=0.343. uv2 points toward the origin for positive waves and
        // is divided by 1+5·len, so at len 1 the shift is one sixth of the wave.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "const float PI = 3.14159265359;\n" +
                "#define time (-offset*5.0)\n" +
                "const vec3 eps = vec3(0.01, 0.0, 0.0);\n" +
                "vec2 iMouse = vec2(1.0,1.0);\n" +
                "uniform lowp float sliderValue;\n" +
                "float genWave1(float len)\n" +
                "{\n" +
                "float wave = sin(8.0 * PI * len + time);\n" +
                "wave = (wave + 1.0) * sliderValue; // <0 ; 1>\n" +
                "wave -= 0.3;\n" +
                "wave *= wave * wave;\n" +
                "return wave;\n" +
                "}\n" +
                "\n" +
                "float genWave2(float len)\n" +
                "{\n" +
                "float wave = sin(7.0 * PI * len + time);\n" +
                "float wavePow = 1.0 - pow(abs(wave*1.1), 0.8);\n" +
                "wave = wavePow * wave; \n" +
                "return wave;\n" +
                "}\n" +
                "\n" +
                "float scene(float len)\n" +
                "{\n" +
                "// you can select type of waves\n" +
                "return genWave1(len);\n" +
                "}\n" +
                "\n" +
                "vec2 normal(float len) \n" +
                "{\n" +
                "float tg = (scene(len + eps.x) - scene(len)) / eps.x;\n" +
                "return normalize(vec2(-tg, 1.0));\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 so = iMouse.xy / iResolution.xy;\n" +
                "vec2 pos2 = vec2(uv - so);   //wave origin\n" +
                "vec2 pos2n = normalize(pos2);\n" +
                "float len = length(pos2);\n" +
                "float wave = scene(len); \n" +
                "vec2 uv2 = -pos2n * wave/(1.0 + 5.0 * len);\n" +
                "gl_FragColor = vec4(texture2D(inputImageTexture, uv + uv2));\n" +
                "}");

        // The clock starts at construction.
        mStartTime = System.currentTimeMillis();
    }


    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Locations stay tied to the program in mProgramHandle.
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
     * Raising mix lifts the wave before cubing: at 1.0 the range becomes -0.027 to 1.7³ ≈ 4.913.
     */
    public void adjust(float _mix) {
        mMix = _mix;
    }

    @Override
    protected void onDraw() {
        super.onDraw();
        long time = System.currentTimeMillis() - mStartTime;
        // Restart the animation clock every 20 seconds
        if (time > 20000) {
            mStartTime = System.currentTimeMillis();
        }
        // At 20000 ms offset is about 30π, so the shader's time reaches about -150π, a whole
        // number of sine periods. The reset to near 0 therefore leaves the ripple phase almost
        // unchanged.
        mOffset = time / 1000.f * 2.f * 3.14159f * .75f;
    }
}
