/*
 * A plain holder that pairs a fixed chain index with a filter class name, which can be set after
 * construction.
 */
package com.dorviria.mcamera.filtermanager;

/**
 * One step of a preset filter: the class name of the BasicFilter it runs, at its index in the
 * preset's chain.
 */
public class MMProcessUnit {

    /**
     * Final, so a unit's position is fixed when it is made.
     */
    private final int index;
    private String filterName;

    public MMProcessUnit(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
