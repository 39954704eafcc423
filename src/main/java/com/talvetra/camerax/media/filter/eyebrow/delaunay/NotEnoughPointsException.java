package com.talvetra.camerax.media.filter.eyebrow.delaunay;

/**
 * Gets thrown when triangulating and not enough points are passed.
 */
public class NotEnoughPointsException extends Exception
{

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class layout stays
     * compatible.
     */
    public static final long serialVersionUID = 7061712854155625067L;

    public NotEnoughPointsException()
    {
        super();
    }

    public NotEnoughPointsException(String message)
    {
        super(message);
    }

}
