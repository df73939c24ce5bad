/*
 * Overlays the camera frame with animated water. A fragment shader builds domain-warped simplex
 * noise and uses it twice: to displace where the camera texture is sampled, and to blend parts of
 * the frame toward a grey level given by sliderValue. onDraw turns wall-clock time into an offset.
 * bindShaderValues uploads that offset with the grey level set by adjust or the second
 * constructor. The offset both shifts the noise field and rotates it each frame.
 */
package com.lorrevia.livevid.Render;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.core.FilterRender;

public class LiveCameraFlowingWaterRender extends FilterRender {
    /**
     * Uniform holding the grey level that the strongest parts of the pattern fade to; the default
     * 0.5 is mid grey.
     */
    private final String UNIFORM_MIX = "sliderValue";
    private int mMixHandle;
    private float mMix = 0.5f;

    /**
     * Uniform that shifts and rotates the noise field; onDraw fills mOffset and bindShaderValues
     * uploads it.
     */
    private String UNIFORM_OFFSET = "offset";
    private long mStartTime;
    private float mOffset;
    private int mOffsetHandler;
    /**
     * In the shader, hash2 gives two pseudo-random values in [-0.5, 0.5) per lattice point, and
     * noise2b is two-channel simplex noise on the halved input, its second channel read from
     * lattice points shifted by 4.5. fbm2 runs six steps, each adding the m2-rotated noise at full
     * weight and then warping the sample point by 0.3 * r + 0.4. water applies abs(x) / dot(x, x)
     * - 1 twice, which folds the result into thin, high-contrast bands.
     */
    public LiveCameraFlowingWaterRender(){
        // main scales coordinates to 0..20 and assigns m2 a rotation by 1.5 * offset; this must
        // happen before water runs, because fbm2 reads m2. p is water at uv + 2 * offset, plus 2.
        // The camera is sampled at uv / 20, back in 0..1, plus p / 45 as a small displacement. c =
        // (length(p) / 7)^3 clamped to [0, 1] sets how far the colour moves toward sliderValue
        // grey: length 7 or more gives full grey, length 3.5 gives 0.125.
        setFragmentShader(
                "" +
                        "precision mediump float;\n"+
                        "uniform sampler2D inputImageTexture;\n"+

                        "varying vec2 textureCoordinate;\n"+
                        "uniform float offset;\n"+
                        "uniform lowp float sliderValue;\n"+

                        "float hash( in vec2 p ) \n"+
                        "{\n"+
                        "    return fract(sin(p.x*15.32+p.y*35.78) * 43758.23);\n"+
                        "}\n\n"+

                        "vec2 hash2(vec2 p)\n"+
                        "{\n"+
                        "return vec2(hash(p*.754),hash(1.5743*p.yx+4.5891))-.5;\n"+
                        "}\n\n\n"+


                        "vec2 add = vec2(1.0, 0.0);\n\n"+

                        "vec2 noise2(vec2 x)\n"+
                        "{\n"+
                        "    vec2 p = floor(x);\n"+
                        "    vec2 f = fract(x);\n"+
                        "    f = f*f*(3.0-2.0*f);\n"+
                        "    \n"+

                        "    vec2 res = mix(mix( hash2(p),          hash2(p + add.xy),f.x),\n"+
                        "                    mix( hash2(p + add.yx), hash2(p + add.xx),f.x),f.y);\n"+
                        "    return res;\n"+
                        "}\n\n"+

                        "vec2 noise2b( in vec2 p )// Simplex Noise from IQ\n"+
                        "{\n"+
                        "    const float K1 = 0.366025404; // (sqrt(3)-1)/2;\n"+
                        "    const float K2 = 0.211324865; // (3-sqrt(3))/6;\n"+
                        "p /=2.;\n"+
                        "vec2 i = floor( p + (p.x+p.y)*K1 );\n\n"+

                        "    vec2 a = p - i + (i.x+i.y)*K2;\n"+
                        "    vec2 o = (a.x>a.y) ? vec2(1.0,0.0) : vec2(0.0,1.0); //vec2 of = 0.5 + 0.5*vec2(sign(a.x-a.y), sign(a.y-a.x));\n"+
                        "    vec2 b = a - o + K2;\n"+
                        "vec2 c = a - 1.0 + 2.0*K2;\n\n"+

                        "    vec3 h = max( 0.5-vec3(dot(a,a), dot(b,b), dot(c,c) ), 0.0 );\n\n"+

                        "vec3 nx = h*h*h*h*vec3( dot(a,hash2(i+0.0)), dot(b,hash2(i+o)), dot(c,hash2(i+1.0)));\n"+
                        "    vec3 ny = h*h*h*h*vec3( dot(a,hash2(i+4.5)), dot(b,hash2(i+o+4.5)), dot(c,hash2(i+1.0+4.5)));\n\n"+

                        "    return vec2(dot( nx, vec3(70.0) ),dot( ny, vec3(70.0) ));\n\n"+

                        "}\n\n\n"+


                        "mat2 m2;\n\n"+

                        "vec2 fbm2(vec2 x)\n"+
                        "{\n"+
                        "    vec2 r = vec2(0.0);\n"+
                        "    float a = 1.;\n"+
                        "    \n"+

                        "    for (int i = 0; i < 6; i++)\n"+
                        "    {\n"+
                        "        r += m2*noise2b(x+r)*a; \n"+
                        "        x +=.3*r+.4;\n"+
                        "    }     \n"+
                        "    return r;\n"+
                        "}\n\n\n"+


                        "vec2 water(vec2 x)\n"+
                        "{\n"+
                        "    x=fbm2(x);\n"+
                        "    x=abs(x)/dot(x,x)-1.;\n"+
                        "    return abs(x)/dot(x,x)-1.;\n"+
                        "}\n"+
                        "void main()\n"+
                        "{\n"+
                        "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
                        "vec2 uv = 2.*textureCoordinate.xy / iResolution.xy;\n"+
                        "     uv*=10.;\n"+
                        "    float t = 1.5*offset;\n"+
                        "    float st = sin(t), ct = cos(t);\n"+
                        "    m2 = mat2(ct,st,-st,ct);\n"+
                        "    vec2 p = water(uv+2.*offset)+2.;\n"+
                        "    float c = length(p)/7.;\n"+
                        "    c=clamp(pow(c,3.),0.,1.);\n"+
                        "    vec3 col=texture2D(inputImageTexture,uv/20.+p/45.).rgb;    \n"+
                        "    col=mix(col,vec3(sliderValue,sliderValue,sliderValue),c);\n"+
                        "    gl_FragColor = vec4(col,1.0);\n"+
                        "}");
        // Start of the 20-second cycle that onDraw measures from.
        mStartTime = System.currentTimeMillis();
    }
    /**
     * Identical shader; only the starting grey level differs from the 0.5 default.
     */
    public LiveCameraFlowingWaterRender(float mix){
        setFragmentShader(
                "" +
                        "precision mediump float;\n"+
                        "uniform sampler2D inputImageTexture;\n"+

                        "varying vec2 textureCoordinate;\n"+
                        "uniform float offset;\n"+
                        "uniform lowp float sliderValue;\n"+

                        "float hash( in vec2 p ) \n"+
                        "{\n"+
                        "    return fract(sin(p.x*15.32+p.y*35.78) * 43758.23);\n"+
                        "}\n\n"+

                        "vec2 hash2(vec2 p)\n"+
                        "{\n"+
                        "return vec2(hash(p*.754),hash(1.5743*p.yx+4.5891))-.5;\n"+
                        "}\n\n\n"+


                        "vec2 add = vec2(1.0, 0.0);\n\n"+

                        "vec2 noise2(vec2 x)\n"+
                        "{\n"+
                        "    vec2 p = floor(x);\n"+
                        "    vec2 f = fract(x);\n"+
                        "    f = f*f*(3.0-2.0*f);\n"+
                        "    \n"+

                        "    vec2 res = mix(mix( hash2(p),          hash2(p + add.xy),f.x),\n"+
                        "                    mix( hash2(p + add.yx), hash2(p + add.xx),f.x),f.y);\n"+
                        "    return res;\n"+
                        "}\n\n"+

                        "vec2 noise2b( in vec2 p )// Simplex Noise from IQ\n"+
                        "{\n"+
                        "    const float K1 = 0.366025404; // (sqrt(3)-1)/2;\n"+
                        "    const float K2 = 0.211324865; // (3-sqrt(3))/6;\n"+
                        "p /=2.;\n"+
                        "vec2 i = floor( p + (p.x+p.y)*K1 );\n\n"+

                        "    vec2 a = p - i + (i.x+i.y)*K2;\n"+
                        "    vec2 o = (a.x>a.y) ? vec2(1.0,0.0) : vec2(0.0,1.0); //vec2 of = 0.5 + 0.5*vec2(sign(a.x-a.y), sign(a.y-a.x));\n"+
                        "    vec2 b = a - o + K2;\n"+
                        "vec2 c = a - 1.0 + 2.0*K2;\n\n"+

                        "    vec3 h = max( 0.5-vec3(dot(a,a), dot(b,b), dot(c,c) ), 0.0 );\n\n"+

                        "vec3 nx = h*h*h*h*vec3( dot(a,hash2(i+0.0)), dot(b,hash2(i+o)), dot(c,hash2(i+1.0)));\n"+
                        "    vec3 ny = h*h*h*h*vec3( dot(a,hash2(i+4.5)), dot(b,hash2(i+o+4.5)), dot(c,hash2(i+1.0+4.5)));\n\n"+

                        "    return vec2(dot( nx, vec3(70.0) ),dot( ny, vec3(70.0) ));\n\n"+

                        "}\n\n\n"+


                        "mat2 m2;\n\n"+

                        "vec2 fbm2(vec2 x)\n"+
                        "{\n"+
                        "    vec2 r = vec2(0.0);\n"+
                        "    float a = 1.;\n"+
                        "    \n"+

                        "    for (int i = 0; i < 6; i++)\n"+
                        "    {\n"+
                        "        r += m2*noise2b(x+r)*a; \n"+
                        "        x +=.3*r+.4;\n"+
                        "    }     \n"+
                        "    return r;\n"+
                        "}\n\n\n"+


                        "vec2 water(vec2 x)\n"+
                        "{\n"+
                        "    x=fbm2(x);\n"+
                        "    x=abs(x)/dot(x,x)-1.;\n"+
                        "    return abs(x)/dot(x,x)-1.;\n"+
                        "}\n"+
                        "void main()\n"+
                        "{\n"+
                        "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
                        "vec2 uv = 2.*textureCoordinate.xy / iResolution.xy;\n"+
                        "     uv*=10.;\n"+
                        "    float t = 1.5*offset;\n"+
                        "    float st = sin(t), ct = cos(t);\n"+
                        "    m2 = mat2(ct,st,-st,ct);\n"+
                        "    vec2 p = water(uv+2.*offset)+2.;\n"+
                        "    float c = length(p)/7.;\n"+
                        "    c=clamp(pow(c,3.),0.,1.);\n"+
                        "    vec3 col=texture2D(inputImageTexture,uv/20.+p/45.).rgb;    \n"+
                        "    col=mix(col,vec3(sliderValue,sliderValue,sliderValue),c);\n"+
                        "    gl_FragColor = vec4(col,1.0);\n"+
                        "}");
        mStartTime = System.currentTimeMillis();
        mMix = mix;
    }
    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        // A location of -1 means the name is not an active uniform in the linked program, and
        // glUniform1f calls with it then have no effect.
        mOffsetHandler = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_OFFSET);
        mMixHandle = GLES20.glGetUniformLocation(mProgramHandle, UNIFORM_MIX);
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        // Both uniforms are sent with the values held at this moment; neither call depends on the
        // other.
        GLES20.glUniform1f(mMixHandle, mMix);
        GLES20.glUniform1f(mOffsetHandler, mOffset);
    }
    /**
     * Sets the grey level; it is uploaded at the next bindShaderValues call.
     */
    public void adjust(float mMix) {
        this.mMix = mMix;
    }
    @Override
    protected void onDraw() {
        // mOffset is updated only after super.onDraw() returns, so the new value affects binds
        // made on later draws.
        super.onDraw();
        // The reset is checked before seconds is taken, so the frame that crosses 20 s still uses
        // the full elapsed time.
        long elapsedMillis = System.currentTimeMillis() - mStartTime;
        if (elapsedMillis > 20000) {
            mStartTime = System.currentTimeMillis();
        }
        float seconds = elapsedMillis / 1000.0f;
        // Converts seconds to offset at 2π * 0.75 ≈ 4.712 per second. At 10 s the offset is about
        // 47.12, so the noise shifts by 94.2 units and m2 turns by 70.7 radians. At 20.016 s it is
        // about 94.32, and on the next frame it restarts near 0, so the pattern jumps.
        mOffset = seconds * 2.0f * 3.14159f * 0.75f;
    }
}
