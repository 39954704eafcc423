/*
 * Applies an animated glitch. Horizontal slices of the frame are shifted sideways, and one colour
 * channel is taken from an offset position. The result is mixed back over the original, weighted
 * by how much brighter each pixel is than the second, blurred input (gain 7.6), so flat areas keep
 * the original and bright edges show the glitch. Its strength comes from the timer uniform, which
 * every draw sets from timeStamp. When disabled, the shader passes texture unit 0 through
 * unchanged.
 */
package app.photo.transition

open class TimeGlitchFilter(displayMode: Int) : BaseFilter(displayMode) {

    /**
     * This is sent as int 1 or 0 because the shader compares enable with 1; false outputs the
     * input texture untouched.
     */
    var enabled = true

    override fun onDraw() {
        // The timer is in seconds. The shader halves it and keeps the fractional part, so the
        // glitch ramps from none to full over each two-second period and then restarts. Example:
        // timeStamp 3000 gives timer 3.0, progress 1.5 and iTime 0.5.
        program.setUniformFloat("timer", timeStamp / 1000f)
        program.setUniformInt("enable", if (enabled) 1 else 0)
        // Both uniforms are set first, so they apply to whatever super.onDraw renders this frame.
        super.onDraw()
    }

    /**
     * Within each period, amount grows toward 0.8, and the slice loop runs floor(amount*10)+1
     * times, at most eight. Each pass picks a pseudo-random band up to a quarter of the frame high
     * and shifts it horizontally by at most amount*0.05, wrapping with fract. Next, step masks at
     * 0.33 and 0.66 replace one colour channel with a sample offset by at most amount/60, clamped
     * to the frame edge. The original alpha is always kept.
     */
    override fun getFragmentShader(): String = """precision highp float;
            uniform sampler2D inputImageTexture0; // origin
            uniform sampler2D inputImageTexture1; // blur
            varying vec2 textureCoordinate;

            uniform float timer;
            uniform int enable;
            
            float blendScreen(float base, float blend) {
                return 1.0-((1.0-base)*(1.0-blend));
            }

            vec4 blendScreen(vec4 base, vec4 blend) {
                return vec4(blendScreen(base.r,blend.r),blendScreen(base.g,blend.g),blendScreen(base.b,blend.b),base.a);
            }
            
            vec4 blendLinearDodge(vec4 base,vec4 blend)
            {
              return vec4(min(base.rgb+blend.rgb,vec3(1.)),1.);
            }

            float random1d(float n){return fract(sin(n)*43758.5453);}
            float random2d(vec2 n){
              return fract(sin(dot(n,vec2(12.9898,4.1414)))*43758.5453);
            }
            float randomRange(in vec2 seed,in float min,in float max){
              return min+random2d(seed)*(max-min);
            }
            float insideRange(float v,float bottom,float top){
              return step(bottom,v)-step(top,v);
            }
            float rand(vec2 co){
              return fract(sin(dot(co.xy,vec2(12.9898,78.233)))*43758.5453);
            }

            vec4 getEdge(sampler2D inputTexture,sampler2D inputTexture1,vec2 uv)
            {
                float amplify = 8.0;
                vec3 grayW = vec3(0.299,0.587,0.114);
                vec4 curColor = texture2D(inputTexture,uv);
                vec4 blurColor = texture2D(inputTexture1,uv);
                float curGray = dot(curColor.rgb,grayW);
                float blurGray = dot(blurColor.rgb,grayW);
                float diffGray = curGray-blurGray;

                //diverge both side
                // if(diffGray<0.0)    //dark edge
                //     diffGray *= -amplify*0.0;
                // else                //bright edge,
                //     diffGray *= amplify*0.95; 
                diffGray = mix(diffGray*amplify*0.0001,diffGray*amplify*0.95,step(0.0,diffGray));

                vec4 diffColor = vec4(vec3(diffGray),1.0);
                diffColor.a = 1.0;
                return diffColor;
            }
            
            void main(void) {
                if (enable != 1) {
                    gl_FragColor = texture2D(inputImageTexture0,textureCoordinate);
                    return;
                }
                vec4 maskColor = getEdge(inputImageTexture0, inputImageTexture1, textureCoordinate);

                vec2 uv=textureCoordinate;
                float progress=timer*0.5;
                float iTime=mod(progress,1.0);//clamp(progress, 0.0, 1.0);
                float speed=0.2*iTime;
                float amount=0.8*iTime;
                
                float sTime=floor(iTime*speed*6.0*24.0);
                vec4 inCol=texture2D(inputImageTexture0,uv);
                vec3 outCol=inCol.rgb;
                float maxOffset=amount*0.5;// /2.;
                vec2 uvOff;
                float tmp = sTime+amount;
                float circle_index = amount*10.0;
                for(float i=0.0;i<=circle_index;i+=1.0)
                {
                  // if(i>10.*amount)break;
                  float sliceY=random2d(vec2(tmp,2345.+(i)));
                  float sliceH=random2d(vec2(tmp,9035.+(i)))*.25;
                  float hOffset=randomRange(vec2(tmp,9625.+(i)),-maxOffset,maxOffset);
                  uvOff=uv;
                  uvOff.x+=hOffset*.1;
                  vec2 uvOff=fract(uvOff);
                  // if(insideRange(uv.y,sliceY,fract(sliceY+sliceH))==1.)
                  // {
                  //   outCol=texture2D(inputImageTexture,uvOff).rgb;
                  // }
                  float a = step(sliceY,uv.y)*step(uv.y,fract(sliceY+sliceH));
                  outCol = mix(outCol,texture2D(inputImageTexture0,uvOff).rgb,a);
                }
                float maxColOffset=amount/6.;
                vec2 colOffset=vec2(randomRange(vec2(tmp,3545.),-maxColOffset,maxColOffset),randomRange(vec2(sTime,7205.),-maxColOffset,maxColOffset));
                //uvOff = fract(uv + colOffset*0.01);
                uvOff=clamp(uv+colOffset*.1,vec2(0.),vec2(1.));
                float rnd=random2d(vec2(tmp,9545.));
                
                // if(rnd<.33){
                //   outCol.r=texture2D(inputImageTexture,uvOff).r;
                // }else if(rnd<.66){
                //   outCol.g=texture2D(inputImageTexture,uvOff).g;
                // }else{
                //   outCol.b=texture2D(inputImageTexture,uvOff).b;
                // }
                float a = step(rnd,0.33);
                float b = step(0.33,rnd)*step(rnd,0.66);
                float c = step(0.66,rnd);
                vec3 new_outCol = texture2D(inputImageTexture0,uvOff).rgb;
                outCol = mix(outCol,new_outCol,vec3(a,b,c));
                
                vec4 curColor=inCol;//texture2D(inputImageTexture,uv0);
                
                outCol=mix(curColor.rgb,outCol.rgb,maskColor.r);
                //outCol = vec3(mod(timer,1.0));
                //outCol = maskColor.rgb;
                float alpha=curColor.a;
                
                gl_FragColor=vec4(outCol,alpha);
            }
    """
}
