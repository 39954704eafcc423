/*
 * Blends two textures per pixel: the source colour is capped at 1.0, the second texture is
 * darkened by the afLength uniform, and the brighter of the two wins in each channel, with
 * afLength sent to the shader on every pass.
 */
package project.android.imageprocessing.filter.glitter;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class AfLengthFilter extends BasicFilter
{
    public float afLength;
    public int handlerAfLength;
	public final String UNIFORM_AF_LENGTH = "afLength";

    public String shader = "precision highp float; \n" +
            "varying vec2 TexCoord; \n"+
            "uniform float afLength;\n"+
            "uniform sampler2D srcTex;\n"+
            "uniform sampler2D dstTex;\n"+
            "void main(){ \n" +
            " vec3 src= min(texture2D(srcTex, TexCoord).rgb,vec3(1.0));\n"+
            " vec3 dst= (texture2D(dstTex, TexCoord).rgb-afLength);\n"+
            " gl_FragColor = vec4(max(src,dst),0.0);\n" +
            "}";

	@Override
	public String getFragmentShader() 
	{
		return shader;
	}

	@Override
	public void initWithGLContext() 
	{
		super.initWithGLContext();
		handlerAfLength = GLES20.glGetUniformLocation(programHandle, UNIFORM_AF_LENGTH);
	}

    @Override
    public void passShaderValues()
    {
        super.passShaderValues();
        GLES20.glUniform1f(handlerAfLength, afLength);
    }
}
