/*
 * Holds one preset filter's id, name, package file paths and process units as plain mutable state
 * that other code fills in. Ordering uses only the order field, so sorting a list puts presets in
 * ascending order, and presets with equal order compare as equal whatever their ids.
 */
package com.dorviria.mcamera.filtermanager;

import android.content.Context;

import java.util.List;

/**
 * One preset filter of the filter panel: its id and name, the files of its downloaded package
 * (lookup.png, manifest.json) and the process units that FilterUtils builds its filters from.
 * Presets sort by order.
 */
public class MMPresetFilter implements Comparable<MMPresetFilter> {

    /**
     * Public fields that are also read through getters; there are no setters for them.
     */
    public String mFilterId;
    public String mFilterName;
    /**
     * Null when the no-argument constructor is used.
     */
    private Context context;
    private String lookupPath;
    private String manifestPath;
    private boolean filterFileExist;
    /**
     * Null until setProcessUnits is called; an empty list means the preset applies no filter.
     */
    private List<MMProcessUnit> processUnits;
    private int order;

    public MMPresetFilter() {
    }

    public MMPresetFilter(Context context) {
        this.context = context;
    }

    public String getFilterId() {
        return mFilterId;
    }

    public String getFilterName() {
        return mFilterName;
    }

    public Context getContext() {
        return context;
    }

    public String getLookupPath() {
        return lookupPath;
    }

    public void setLookupPath(String lookupPath) {
        this.lookupPath = lookupPath;
    }

    public String getManifestPath() {
        return manifestPath;
    }

    public void setManifestPath(String manifestPath) {
        this.manifestPath = manifestPath;
    }

    public boolean isFilterFileExist() {
        return filterFileExist;
    }

    public void setFilterFileExist(boolean filterFileExist) {
        this.filterFileExist = filterFileExist;
    }

    public List<MMProcessUnit> getProcessUnits() {
        return processUnits;
    }

    public void setProcessUnits(List<MMProcessUnit> processUnits) {
        this.processUnits = processUnits;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(MMPresetFilter other) {
        // Integer.compare avoids the overflow that subtracting values near Integer.MIN_VALUE and
        // MAX_VALUE would cause. A result of 0 for different presets means a sorted set would keep
        // only one of them.
        return Integer.compare(order, other.order);
    }
}
