/*
 * Stores a 2D point or vector with an optional tag. Arithmetic returns new vectors and leaves this
 * one unchanged. Equality is tolerance-based and looks only at coordinates.
 */
package com.talvetra.camerax.media.filter.eyebrow.delaunay;

import androidx.annotation.Nullable;

/**
 * <p>Two-dimensional vector.</p>
 * <p>Extends point location with possible additional associated value.</p>
 */
public class Vector2D {
    public double x;
    public double y;

    //Not used in computation, but is associated with the vector.
    public Object tag;


    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }


    public Vector2D(double x, double y, Object tag) {
        this.x = x;
        this.y = y;

        this.tag = tag;
    }


    /**
     * New vectors from add, sub and mult carry no tag.
     */
    public Vector2D add(Vector2D v) {
        return new Vector2D(x + v.x, y + v.y);
    }

    public Vector2D sub(Vector2D v) {
        return new Vector2D(x - v.x, y - v.y);
    }

    public Vector2D mult(double d) {
        return new Vector2D(x * d, y * d);
    }

    public double dot(Vector2D vec2) {
        return x * vec2.x + y * vec2.y;
    }

    public double cross(Vector2D vec2) {
        // Sign is opposite to the usual z-component: (1,0) cross (0,1) gives 0*0 - 1*1 = -1.
        return y * vec2.x - x * vec2.y;
    }

    public double mag() {
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Vector2D)) {
            return false;
        } else {
            Vector2D vec = (Vector2D) obj;
            // Each coordinate must match within DEFAULT_DELTA. The tag is ignored.
            return DoubleComparer.considerEqual(x, vec.x) &&
                    DoubleComparer.considerEqual(y, vec.y);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("Vector2D[")
                .append(x).append(", ").append(y).append("]").toString();
    }

}
