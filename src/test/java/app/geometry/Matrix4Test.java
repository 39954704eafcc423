/*
 * Checks the Matrix4 used for projection. An ortho box must send its far corner to clip-space 1,
 * and a product with a turned and moved Matrix4 must invert back to a new Matrix4's values.
 */
package app.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The projection matrices the GL filters draw with: an ortho box maps to the unit cube and back. */
public class Matrix4Test {

    @Test
    public void orthoMapsTheBoxToClipSpaceAndItsInverseMapsBack() {
        Matrix4 ortho = new Matrix4();
        ortho.setOrtho(0f, 100f, 0f, 200f, -1f, 0f);
        // For x, 2*(100-0)/(100-0) - 1 = 1, and for y, 2*(200-0)/(200-0) - 1 = 1, so the corner
        // lands at 1 on both axes.
        Vector3 corner = ortho.transform(new Vector3(100f, 200f, 0f));
        assertEquals(1f, corner.getX(), 1e-5f);
        assertEquals(1f, corner.getY(), 1e-5f);

        // turned a quarter and moved, so every cofactor of the inverse counts
        Matrix3 turn = new Matrix3();
        // The first two rows hold a quarter turn and the last row a move of 5 and 7, so the matrix
        // has no zero cofactors to hide a wrong inverse.
        turn.setValues(new float[]{0f, 1f, 0f, -1f, 0f, 0f, 5f, 7f, 1f}, true);
        Matrix4 m = ortho.multiply(new Matrix4(turn));
        // Multiplying m by its inverse must give the values of a freshly built Matrix4, within
        // 1e-5 per entry.
        assertArrayEquals(new Matrix4().getValues(), m.invert().multiply(m).getValues(), 1e-5f);
    }
}
