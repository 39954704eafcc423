/*
 * Colour-dodges the incoming frame against a mask bitmap and mixes the result with the original
 * frame by intensity. setBlendBitmap stores the bitmap under the lock object and raises a flag.
 * The next newTextureReady on the GL thread turns it into mask_texture. Input slot 0 is the
 * upstream source, and slot 1 is this filter itself, which stands for the mask texture. The mask
 * is fed to the parent before the frame. releaseFrameBuffer and destroy delete the texture.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.helper.ImageHelper;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class ColorDodgeBlendFilter extends MultiInputFilter {

    /**
     * GL name of the uploaded mask; 0 means none exists yet, which forces an upload on the next
     * frame.
     */
    public int mask_texture = 0;
    public Bitmap maskBitmap = null;
    /**
     * Set by setBlendBitmap and cleared once the bitmap has been re-uploaded.
     */
    public boolean bitMapChanged;
    /**
     * 0 yields the original frame, 1 the full dodge result, via the shader's mix.
     */
    public float intensity = 1.0f;
    public int intensityHandle = -1;

    public ColorDodgeBlendFilter() {
        super(2);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mask_texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mask_texture}, 0);
            mask_texture = 0;
        }

        // The bitmap is recycled here, so callers must not reuse it after destroy.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap =  null;
        }
    }

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity");
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(intensityHandle, intensity);
    }

    @Override
    public String getFragmentShader() {
        // Per channel the result is min(1, base/(1 − blend)); for example, base 0.3 with blend 0.5
        // gives 0.6. A base of 0 stays 0 and a blend of 1 gives 1. Alpha is computed but the
        // output alpha is forced to 1.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform float intensity;\n" +
                "varying vec2 textureCoordinate;\n" +
                "float dodgeColorChannel(float channel, float bg){\n" +
                "       if(channel == 0.0 ){\n" +
                "           return 0.0;\n" +
                "       }else if(bg == 1.0){\n" +
                "           return 1.0;\n" +
                "       }else{\n" +
                "           return min(1.0, channel/(1.0 - bg));\n" +
                "       }\n }"+
                "void main(){\n" +
                "   vec4 color1 = texture2D(inputImageTexture0,textureCoordinate);\n" +
                "   vec4 color2 = texture2D(inputImageTexture1,textureCoordinate);\n" +
                "   vec4 dodgeColor = vec4(1.0); " +
                "  dodgeColor.r = dodgeColorChannel(color1.r, color2.r); " +
                "  dodgeColor.g = dodgeColorChannel(color1.g, color2.g); " +
                "  dodgeColor.b = dodgeColorChannel(color1.b, color2.b); " +
                "  dodgeColor.a = dodgeColorChannel(color1.a, color2.a); " +
                "  gl_FragColor = vec4(mix(color1.rgb, dodgeColor.rgb, intensity), 1.0);\n" +
                "}\n";
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Resets the slots when fewer than two are registered or a different upstream source
        // arrives, so that source always owns slot 0.
        if (filterLocations.size() < 2) {
            clearRegisteredFilterLocations();
            registerFilterLocation(source, 0);
            registerFilterLocation(this, 1);
        } else {
            if (!source.equals(filterLocations.get(0))) {
                clearRegisteredFilterLocations();
                registerFilterLocation(source, 0);
                registerFilterLocation(this, 1);
            }
        }

        // Deletes any old texture before uploading, so each bitmap change leaves exactly one mask
        // texture alive.
        if(mask_texture == 0 || bitMapChanged){
            if (mask_texture != 0) {
                GLES20.glDeleteTextures(1, new int[]{mask_texture}, 0);
                mask_texture = 0;
            }
            mask_texture = ImageHelper.bitmapToTexture(maskBitmap);
            bitMapChanged = false;
        }

        // The mask goes first with this filter as its source, filling slot 1 before the frame for
        // slot 0 is passed on.
        super.newTextureReady(mask_texture, this, newData);

        super.newTextureReady(texture, source, newData);
    }



    public void setIntensity(float intensity){
        this.intensity = intensity;
    }


    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        // Only the texture is freed and the bitmap stays referenced, so the next newTextureReady
        // re-uploads it because mask_texture is 0.
        if (mask_texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mask_texture}, 0);
            mask_texture = 0;
        }

    }

    public void setBlendBitmap(Bitmap bitmap){
        synchronized (getLockObject()){
            this.maskBitmap = bitmap;
            bitMapChanged = true;
        }


    }
}
