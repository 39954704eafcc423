/*
 * Builds a preset's list of process units from what is on disk: at most one lookup unit, depending
 * only on whether the preset's lookup path names an existing regular file.
 */
package com.dorviria.mcamera.filtermanager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.colour.LookupFilter;

/**
 * Turns a downloaded filter package into the process units of its preset.
 */
public class MMPresetFilterStore {

    /**
     * A package holding lookup.png gives one LookupFilter unit reading the preset's lookupPath;
     * a package without it gives no units, so the preset shows the picture unchanged.
     */
    public static void generateFilter(Context context, File filterDir, MMPresetFilter presetFilter) {
        // The unit list is always replaced, never appended to, so calling again gives a fresh
        // list.
        List<MMProcessUnit> units = new ArrayList<>();
        String lookupPath = presetFilter.getLookupPath();
        if (lookupPath != null && new File(lookupPath).isFile()) {
            // The index is the unit's position in the list, here always 0.
            MMProcessUnit unit = new MMProcessUnit(units.size());
            // Stores the filter's class name, not an instance.
            unit.setFilterName(LookupFilter.class.getName());
            units.add(unit);
        }
        presetFilter.setProcessUnits(units);
    }
}
