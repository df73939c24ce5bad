/*
 * Gives camera frames a VHS-tape look through a GLSL fragment shader: each pixel row jitters
 * sideways, the whole frame jitters vertically, per-row color noise is scaled by a mix value, and
 * a band of white block static appears. Two uniforms drive it. The offset uniform comes from
 * wall-clock time since mStartTime and reseeds the noise as time passes. The mix uniform is set at
 * construction or through adjust. initShaderHandles looks up both uniform locations, and
 * bindShaderValues uploads the current field values into them.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraVHSRender2 extends FilterRender {
    /**
     * These names must match the shader's uniform declarations; an unknown name makes
     * glGetUniformLocation return -1, and GL ignores uploads to -1.
     */
    private final String UNIFORM_MIX = "sliderValue";
    private String UNIFORM_OFFSET = "offset";
    private int mOffsetHandler;
    private int mMixHandle;

    private float mOffset;
    /**
     * Color-noise amplitude: with the default 0.5 each channel gets (rand-0.5)*0.5, a value in
     * [-0.25, 0.25).
     */
    private float mMix=0.5f;
    private long mStartTime;

    public LiveCameraVHSRender2(){
        super();
        // rand hashes a vec2 into [0,1) via fract, so keying on textureCoordinate.y gives every
        // row one horizontal shift of up to ±1/128 of the width. The white test hashes an 80×50
        // block grid against two lines in y. At y=0.05 the bound 1.5-0.25=1.25 exceeds any hash,
        // so the texture is sampled. At y=0.32 neither bound can be met, so the block is white.
        // From about y=0.383 up, the texture is always sampled.
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "vec2 iResolution = vec2(1,1);\n" +
                "vec2 samplePosition = textureCoordinate.xy / iResolution.xy;\n" +
                " vec4 texColor = vec4(0);\n" +
                "    // get position to sample\n" +
                "    float whiteNoise = 9999.0;\n" +
                "    \n" +
                " // Jitter each line left and right\n" +
                "    samplePosition.x = samplePosition.x+(rand(vec2(offset,textureCoordinate.y))-0.5)/64.0;\n" +
                "    // Jitter the whole picture up and down\n" +
                "    samplePosition.y = samplePosition.y+(rand(vec2(offset))-0.5)/32.0;\n" +
                "    // Slightly add color noise to each line\n" +
                "    texColor = texColor + (vec4(-0.5)+vec4(rand(vec2(textureCoordinate.y,offset)),rand(vec2(textureCoordinate.y,offset+1.0)),rand(vec2(textureCoordinate.y,offset+2.0)),0))*sliderValue;\n" +
                "   \n" +
                "    // Either sample the texture, or just make the pixel white (to get the staticy-bit at the bottom)\n" +
                "    whiteNoise = rand(vec2(floor(samplePosition.y*80.0),floor(samplePosition.x*50.0))+vec2(offset,0));\n" +
                "    if (whiteNoise > 11.5-30.0*samplePosition.y || whiteNoise < 1.5-5.0*samplePosition.y) {\n" +
                "        // Sample the texture.\n" +
                "    texColor = texColor + texture2D(inputImageTexture,samplePosition);\n" +
                "    } else {\n" +
                "        // Use white. (I'm adding here so the color noise still applies)\n" +
                "        texColor = vec4(1);\n" +
                "    }\n" +
                "gl_FragColor = texColor;\n" +
                "}");

        // The animation clock counts from construction, not from the first draw.
        mStartTime = System.currentTimeMillis();
    }
    /**
     * Same shader as the no-argument constructor, with the caller's intensity replacing the 0.5
     * default mix.
     */
    public LiveCameraVHSRender2(float intensity) {
        super();
        setFragmentShader("" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "vec2 iResolution = vec2(1,1);\n" +
                "vec2 samplePosition = textureCoordinate.xy / iResolution.xy;\n" +
                " vec4 texColor = vec4(0);\n" +
                "    // get position to sample\n" +
                "    float whiteNoise = 9999.0;\n" +
                "    \n" +
                " // Jitter each line left and right\n" +
                "    samplePosition.x = samplePosition.x+(rand(vec2(offset,textureCoordinate.y))-0.5)/64.0;\n" +
                "    // Jitter the whole picture up and down\n" +
                "    samplePosition.y = samplePosition.y+(rand(vec2(offset))-0.5)/32.0;\n" +
                "    // Slightly add color noise to each line\n" +
                "    texColor = texColor + (vec4(-0.5)+vec4(rand(vec2(textureCoordinate.y,offset)),rand(vec2(textureCoordinate.y,offset+1.0)),rand(vec2(textureCoordinate.y,offset+2.0)),0))*sliderValue;\n" +
                "   \n" +
                "    // Either sample the texture, or just make the pixel white (to get the staticy-bit at the bottom)\n" +
                "    whiteNoise = rand(vec2(floor(samplePosition.y*80.0),floor(samplePosition.x*50.0))+vec2(offset,0));\n" +
                "    if (whiteNoise > 11.5-30.0*samplePosition.y || whiteNoise < 1.5-5.0*samplePosition.y) {\n" +
                "        // Sample the texture.\n" +
                "    texColor = texColor + texture2D(inputImageTexture,samplePosition);\n" +
                "    } else {\n" +
                "        // Use white. (I'm adding here so the color noise still applies)\n" +
                "        texColor = vec4(1);\n" +
                "    }\n" +
                "gl_FragColor = texColor;\n" +
                "}");
        mStartTime = System.currentTimeMillis();
        mMix = intensity;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // Locations belong to the program in mProgramHandle and are valid only for that program.
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // glUniform1f writes to the program currently in use, so this only reaches the shader
        // while that program is bound.
        GLES20.glUniform1f(mOffsetHandler, mOffset);
        GLES20.glUniform1f(mMixHandle, mMix);
    }

    /**
     * Not clamped; the new value reaches the shader the next time bindShaderValues runs.
     */
    public void adjust(float _mix){
        mMix=_mix;
    }
    @Override
    protected void onDraw() {
        super.onDraw();
        long time = System.currentTimeMillis() - mStartTime;
        // Restart the animation clock every 20 seconds
        if (time > 20000) {
            mStartTime = System.currentTimeMillis();
        }
        // Seconds times 2π·0.75 makes offset advance about 4.712 per second: 1000 ms gives 4.712
        // and 20000 ms about 94.25. The frame that triggers the reset still uses the pre-reset
        // time, so the following frames restart near 0.
        mOffset = time / 1000.f * 2.f * 3.14159f * .75f;
    }

}
