/*
 * Turns preset descriptions into filter chains: getFilterGroup creates each process unit's filter
 * class by name, and newFilter stacks bitmap blends. Both return either one BasicFilter or a
 * SingleLineGroupFilter wrapping the list.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;

import com.dorviria.mcamera.filtermanager.MMPresetFilter;
import com.dorviria.mcamera.filtermanager.MMProcessUnit;
import com.galravan.mdlog.MDLog;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.ext.BitmapBlendFilter;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.colour.LookupFilter;

/**
 * Builds the GL filters of a preset filter and of the still-image blend.
 */
public class FilterUtils {

    /**
     * One SingleLineGroupFilter running the preset's process units in order (a LookupFilter unit
     * reads the preset's lookup file); null when the preset has no unit that can be made.
     */
    public static BasicFilter getFilterGroup(MMPresetFilter presetFilter) {
        if (presetFilter == null || presetFilter.getProcessUnits() == null) {
            return null;
        }
        List<BasicFilter> filters = new ArrayList<>();
        for (MMProcessUnit unit : presetFilter.getProcessUnits()) {
            if (unit == null || unit.getFilterName() == null) {
                continue;
            }
            try {
                // The unit's filter name must be a class name with an accessible no-argument
                // constructor. A missing class, a failing constructor or a class that is not a
                // BasicFilter lands in the catch; it is logged and left out, and the other units
                // are kept.
                BasicFilter filter = (BasicFilter) Class.forName(unit.getFilterName()).newInstance();
                // Only a LookupFilter gets the preset's lookup path; other units run as
                // constructed.
                if (filter instanceof LookupFilter && presetFilter.getLookupPath() != null) {
                    ((LookupFilter) filter).setLookUpPath(presetFilter.getLookupPath());
                }
                filters.add(filter);
            } catch (Exception e) {
                MDLog.printErrStackTrace("media", e);
            }
        }
        if (filters.isEmpty()) {
            return null;
        }
        return new SingleLineGroupFilter(filters);
    }

    /**
     * The blend put at the end of the line for a still image: the filter bitmap drawn over the
     * picture, then the blur mask bitmap over that; each one only when given.
     */
    public static BasicFilter newFilter(Bitmap filter, Bitmap blurFilter) {
        List<BasicFilter> filters = new ArrayList<>();
        if (filter != null) {
            BitmapBlendFilter blend = new BitmapBlendFilter();
            blend.setBlendBitmap(filter);
            filters.add(blend);
        }
        if (blurFilter != null) {
            BitmapBlendFilter blend = new BitmapBlendFilter();
            blend.setBlendBitmap(blurFilter);
            filters.add(blend);
        }
        // A single blend is returned bare, not in a group; with both bitmaps the filter blend
        // comes first and the blur blend second.
        if (filters.size() == 1) {
            return filters.get(0);
        }
        // With neither bitmap the result is still a group holding one BitmapBlendFilter with no
        // bitmap set, never null.
        if (filters.isEmpty()) {
            filters.add(new BitmapBlendFilter());
        }
        return new SingleLineGroupFilter(filters);
    }
}
