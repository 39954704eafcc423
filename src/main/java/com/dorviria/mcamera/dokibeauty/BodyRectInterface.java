/*
 * Receives a RectF body rectangle; DokiSingleLineGroupFilter forwards it to its filters.
 */
package com.dorviria.mcamera.dokibeauty;

import android.graphics.RectF;

public interface BodyRectInterface
{
	void setBodyRect(RectF rect);
}
