/*
 * Distorts camera frames with a VHS tracking glitch. A fragment shader shifts one horizontal band
 * of the image sideways, adds a slight sine-shaped drift across the height, and sprinkles gray
 * dotted noise on rare rows. The offset uniform, computed in onDraw from elapsed wall-clock time,
 * seeds the randomness for each frame. The mix value from adjust sets both the band's displacement
 * and the density of the dotted noise.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraVHSRender3 extends FilterRender {
    private final String UNIFORM_MIX = "sliderValue";
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private int mMixHandle;

    private float mOffset;
    /**
     * Used twice in the shader: as the band's shift strength and as the threshold a pixel's hash
     * must fall under to become a dot.
     */
    private float mMix = 0.5f;
    private long mStartTime;

    public LiveCameraVHSRender3() {
        super();
        // rand1 and rand2 depend only on offset, so they are fixed for a whole frame. The band
        // centers at y=rand1 with shift rand1·rand2·sliderValue·exp(-200·(y-rand1)²), which drops
        // to 61% at 0.05 from center and 13.5% at 0.1. Rows where rand1y < rand2y/100, which needs
        // rand1y under 0.01, get gray dots. All other rows resample with an extra
        // rand1y/115·sin(πy), at most about 0.0087 mid-height. offset stays under about 95, so mod
        // 360 never wraps.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec2 iResolution = vec2(1,1);\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "    float horz_wav_strength =sliderValue;\n" +
                "    float horz_wav_screen_size = 50.0;\n" +
                "    float horz_wav_vert_size = 100.0;\n" +
                "    float dotted_noise_strength = sliderValue;\n" +
                "    float horz_dist_strength = 1.0 / 115.0;\n" +
                " \n" +
                "    vec2 uv_org = vec2(uv);\n" +
                "\n" +
                "    float x=uv.x;\n" +
                "float y=uv.y;\n" +
                "\n" +
                "    float time360 = mod(offset, 360.0);\n" +
                "    float time216 = floor(time360*0.6);\n" +
                "\n" +
                "    float rand1 = rand(vec2(time360,time360));\n" +
                "    float rand2 = rand(vec2(time360,rand1));\n" +
                "\n" +
                "    float rand1xy = rand(vec2(rand1*x,rand2*y));\n" +
                "    float rand2xy = rand(vec2(rand1*y,rand2*x));\n" +
                "  \n" +
                "   float rand1x = rand(vec2(rand1*x,rand2));\n" +
                "    float rand1y = rand(vec2(rand1*y,rand2));\n" +
                "    float rand2y = rand(vec2(rand1y,rand1y));\n" +
                "        \n" +
                "    x=uv.x-rand1*rand2*horz_wav_strength*exp(-pow((y-rand1)*horz_wav_vert_size,2.0)/horz_wav_screen_size);\n" +
                "y=uv.y;\n" +
                "        \n" +
                "    uv.x=x;\n" +
                "    uv.y=y;\n" +
                "\n" +
                "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "    if (((rand2y/100.0>rand1y))) {\n" +
                "        if ((rand2xy<dotted_noise_strength)) {\n" +
                "            gl_FragColor = vec4(rand1xy, rand1xy, rand1xy,0.0);\n" +
                "        }\n" +
                "    }\n" +
                "else {\n" +
                "uv.x = uv.x + rand1y * horz_dist_strength * sin(y*3.141);\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n" +
                "}");
        // Offset counts from construction.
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
     * At 1 or above, every hash passes the dotted test, so each pixel on a noise row turns gray.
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
        // Advances about 4.712 per second, up to about 94.25 at 20000 ms, then restarts near 0.
        mOffset = time / 1000.f * 2.f * 3.14159f * .75f;
    }
}
