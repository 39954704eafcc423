/*
 * Reads a whole file into a byte array, and pushes the first 19 face landmark points outward from
 * their centre.
 */
package com.talvetra.moment.util;

import android.graphics.PointF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageProcessUtil {

    /**
     * Sizes the buffer from available() and fills it with a single read call; returns null if the
     * file cannot be opened.
     */
    public static byte[] getRawDataFromFile(String filePath) {
        byte[] buffer = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(filePath);
            int length = fin.available();
            buffer = new byte[length];
            fin.read(buffer);
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * x values sit in the first 104 slots and y values sit 104 slots later, so the array needs at
     * least 123 entries. Each of points 0 to 18 moves to mid + ratio*(p - mid), where mid is the
     * centre of points 0 and 18, computed before any point changes. Example: mid.x 100, p.x 50 and
     * ratio 1.12 give 44, which is 12% further out.
     */
    public static float[] transformLandMark104Points(float[] landmark104Points){

        if (landmark104Points == null || landmark104Points.length == 0){
            return landmark104Points;
        }

        PointF leftFacePoint = new PointF(landmark104Points[0],landmark104Points[0+104]);
        PointF rightFacePoint = new PointF(landmark104Points[18],landmark104Points[18+104]);
        PointF midPoint = new PointF((leftFacePoint.x + rightFacePoint.x)/2,(leftFacePoint.y + rightFacePoint.y)/2);

        for (int i = 0;i<19;i++){

            PointF point = new PointF(landmark104Points[i],landmark104Points[i+104]);
            float ratio;
            if (i < 9){
                // Point 0 gets 1.12, and the ratio falls to 1.0 at point 8.
                ratio = 1 + 0.12f*(1.f - i / 8.f);
            } else if (i > 9){
                // Mirrors the left side: i=17 gives 1.105; i=18 gives 1.12.
                ratio = 1 + 0.12f*(1.f - (18.f-i) / 8.f);
            } else {
                ratio = 1;
            }
            float oneMSubRatio = 1 - ratio;
            landmark104Points[i] = oneMSubRatio*midPoint.x + ratio*point.x;
            landmark104Points[i+104] = oneMSubRatio*midPoint.y + ratio*point.y;
        }

        return landmark104Points;
    }
}
