package com.talvetra.camerax.media.filter.eyebrow.delaunay;

/**
 * Edge is a line defined by 2 points.
 */
public class Edge2D {
    public Vector2D a;
    public Vector2D b;

    /**
     * The endpoints are stored as given, and their order is kept.
     */
    public Edge2D(Vector2D firstPoint, Vector2D secondPoint) {
        this.a = firstPoint;
        this.b = secondPoint;
    }

}
