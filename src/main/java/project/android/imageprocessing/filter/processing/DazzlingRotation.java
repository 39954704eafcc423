/*
 * Scrolls the two halves of the frame in opposite directions with wrap-around, so the image
 * appears to tear and slide apart. initShaderHandles looks up the position and direction uniforms.
 * passShaderValues, run on each draw, advances the shift, picks the axis and uploads both. The
 * shader splits at 0.5 and samples with the offset subtracted on one half and added on the other.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * @Description: 相间错动滤镜
 */
public class DazzlingRotation extends BasicFilter {

    public static final String UNIFORM_POSITION = "position";
    public static final String UNIFORM_DIRECTION = "direction";

    public int positionHandle;
    public int directionHandle;
    public float mShift = 0f;
    public float mDirection = 0f;
    public boolean isVertical = true;

    @Override
    public void initShaderHandles() {
        super.initShaderHandles();
        positionHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_POSITION);
        directionHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIRECTION);
    }

    @Override
    public void passShaderValues() {
        super.passShaderValues();
        //vertical 竖向,horizontal 横向
        if ((0.5 - mShift) < 0.02) {
            mShift = 0;
            isVertical = !isVertical;
        }
        mShift = mShift + 0.02f;

        if (isVertical) {
            GLES20.glUniform1f(directionHandle, 1);
        } else {
            GLES20.glUniform1f(directionHandle, 0);
        }
        GLES20.glUniform1f(positionHandle, mShift);
    }

    @Override
    public String getFragmentShader() {
        return "precision highp float;\nuniform sampler2D inputImageTexture0;\nvarying vec2 textureCoordinate;\nuniform float position;\nuniform float direction;\nvoid main(){\nvec4 color;\nif (direction == 1.0){\n float y;\n if (textureCoordinate.x < 0.5) {\n    y = mod(textureCoordinate.y -position, 1.0);\n } else {\n    y = mod(textureCoordinate.y +position, 1.0);\n }\n    color = texture2D(inputImageTexture0, vec2(textureCoordinate.x,y));\n} else {\n float x;\n if (textureCoordinate.y < 0.5) {\n    x = mod(textureCoordinate.x -position, 1.0);\n } else {\n    x = mod(textureCoordinate.x +position, 1.0);\n }\n    color = texture2D(inputImageTexture0, vec2(x,textureCoordinate.y));\n}\ngl_FragColor = color;\n}\n";
    }
}
