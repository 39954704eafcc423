/*
 * Crops by replacing the inherited texture coordinate buffers with four quads spanning left to
 * right and top to bottom, so drawing samples only that region of the input. Each buffer holds the
 * same four corners in a different order, one variant per index of textureVertices.
 */
package project.android.imageprocessing.filter.processing;

import app.util.CommonUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;

public class CropFilter extends BasicFilter {
	
	/**
	 * Each direct buffer holds 8 floats, so 32 bytes at 4 bytes per float. It is rewound to
	 * position 0 after filling so drawing reads from the first corner.
	 */
	public CropFilter(float left, float top, float right, float bottom) {
		textureVertices = new FloatBuffer[4];
		float[] textureCoords = new float[]{
				left, top,
				right, top,
				left, bottom,
				right, bottom
		};
		textureVertices[0] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoords.length * 4));
		textureVertices[0].put(textureCoords).position(0);

		textureCoords = new float[]{
				left, bottom,
				left, top,
				right, bottom,
				right, top
		};
		textureVertices[1] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoords.length * 4));
		textureVertices[1].put(textureCoords).position(0);

		textureCoords = new float[]{
				right, bottom,
				left, bottom,
				right, top,
				left, top
		};
		textureVertices[2] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoords.length * 4));
		textureVertices[2].put(textureCoords).position(0);

		textureCoords = new float[]{
				right, top,
				right, bottom,
				left, top,
				left, bottom
		};
		textureVertices[3] = CommonUtils.asNativeFloatBufferChained(ByteBuffer.allocateDirect(textureCoords.length * 4));
		textureVertices[3].put(textureCoords).position(0);
	}
}
