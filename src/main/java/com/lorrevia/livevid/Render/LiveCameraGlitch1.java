/*
 * Adds a digital glitch to the camera frame. Rows are shifted sideways by noise, the red, green
 * and blue channels are sampled at different offsets, and now and then the whole image rolls
 * vertically. The strength rises and falls with cos(offset * 0.5), where onDraw turns wall-clock
 * time into the offset and bindShaderValues uploads it.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraGlitch1 extends FilterRender {
    private String UNIFORM_OFFSET = "offset";
    private long mStartTime;
    private float mOffset;
    private int mOffsetHandler;
    public LiveCameraGlitch1(){
        // glitch = max(1.2 * cos(offset * 0.5) + 1, 0)^1.2, which lies between 0 and 2.2^1.2 and
        // is 0 whenever the cosine is below about -0.833. With the offset growing 4.712 per
        // second, that cycle lasts about 2.67 s. The two-argument noise sums value noise at
        // weights 1/2 and 1/4. nh depends only on uv.y, so whole rows move sideways, and each
        // channel is read with its own shift, green pulled further by -0.07 * nh.
        setFragmentShader("" +
                "precision mediump float;\n" +

                "uniform sampler2D inputImageTexture;\n" +

                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +

                "float hash(vec2 p) {\n" +
                "float h = dot(p,vec2(127.1,311.7));\n" +
                "return -1.0 + 2.0*fract(sin(h)*43758.5453123);\n" +
                "}\n" +
                "float noise(vec2 p) {\n" +
                "vec2 i = floor(p);\n" +
                "vec2 f = fract(p);\n" +
                "vec2 u = f*f*(3.0-2.0*f);\n" +
                "return mix(mix(hash( i + vec2(0.0,0.0) ), \n" +
                "hash( i + vec2(1.0,0.0) ), u.x),\n" +
                "mix( hash( i + vec2(0.0,1.0) ), \n" +
                "hash( i + vec2(1.0,1.0) ), u.x), u.y);\n" +
                "}\n" +
                "float noise(vec2 p, int oct) {\n" +
                "mat2 m = mat2( 1.6,  1.2, -1.2,  1.6 );\n" +
                "float f  = 0.0;\n" +
                "for(int i = 1; i < 3; i++){\n" +
                "float mul = 1.0/pow(2.0, float(i));\n" +
                "f += mul*noise(p); \n" +
                "p = m*p;\n" +
                "}\n" +
                "return f;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                " vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "float glitch = pow(max(cos(offset*0.5)*1.2+1.0, 0.0), 1.2);\n" +
                "    \n" +
                "    \n" +
                "    if(noise(offset+vec2(0, 0))*glitch > 0.62){\n" +
                "uv.y = mod(uv.y+noise(vec2(offset*4.0, 0)), 1.0);\n" +
                "}\n" +
                "vec2 hp = vec2(0.0, uv.y);\n" +
                "float nh = noise(hp*7.0+offset*10.0, 3) * (noise(hp+offset*0.3)*0.8);\n" +
                "nh += noise(hp*100.0+offset*10.0, 3)*0.02;\n" +
                "float rnd = 0.0;\n" +
                "if(glitch > 0.0){\n" +
                "rnd = hash(uv);\n" +
                "if(glitch < 1.0){\n" +
                "rnd *= glitch;\n" +
                "}\n" +
                "}\n" +
                "nh *= glitch + rnd;\n" +
                "float r = texture2D(inputImageTexture, uv+vec2(nh, 0.08)*nh).r;\n" +
                "float g = texture2D(inputImageTexture, uv+vec2(nh-0.07, 0.0)*nh).g;\n" +
                "float b = texture2D(inputImageTexture, uv+vec2(nh, 0.0)*nh).b;\n" +
                "vec3 col = vec3(r, g, b);\n" +
                "gl_FragColor = vec4(col.rgb, 1.0);\n" +
                "}");
        mStartTime = System.currentTimeMillis();
    }
    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(mOffsetHandler, mOffset);
    }
    @Override
    protected void onDraw() {
        super.onDraw();
        long elapsedMillis = System.currentTimeMillis() - mStartTime;
        if (elapsedMillis > 20000) {
            mStartTime = System.currentTimeMillis();
        }
        float seconds = elapsedMillis / 1000.0f;
        // Offset grows by 2π * 0.75 ≈ 4.712 per second; the 20-second reset lets it run up to
        // about 94.25 and then restart near 0.
        mOffset = seconds * 2.0f * 3.14159f * 0.75f;
    }
}
