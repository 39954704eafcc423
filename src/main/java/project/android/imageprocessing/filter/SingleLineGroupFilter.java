/*
 * Links a list of filters into one straight chain. Each filter targets the next one, and the last
 * one targets this group. The first filter is registered as the initial filter, the last as the
 * terminal filter, and the ones in between as ordinary filters. Filters that implement
 * LookUpIntensityInterface are collected along the way, so that setIntensity can forward one value
 * to all of them.
 */
package project.android.imageprocessing.filter;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.processing.LookUpIntensityInterface;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * This filter is useful for grouping filters that
 * fit into a simple, non-branching, chain
 *
 */
public class SingleLineGroupFilter extends GroupFilter {
    public List<LookUpIntensityInterface> mLookUpFilters = new ArrayList<>();
    public List<BasicFilter> mFilters;

    /**
     * Constructor to initialize the SingleLineGroupFilter with a set of filters
     *
     * @param filters The filters that make up this single line group
     */
    public SingleLineGroupFilter(List<BasicFilter> filters) {
        mFilters = filters;

        if (filters.size() > 0) {
            BasicFilter initialFilter = filters.get(0);
            BasicFilter terminalFilter = (BasicFilter) CommonUtils.getFromEnd(filters, -1);
            GLTextureOutputRenderer previouseFilter = null;

            registerInitialFilter(initialFilter);

            for (int i = 0; i <= filters.size() - 1; i++) {
                BasicFilter baseFilter = filters.get(i);
                // Drops any targets the filter already had, so that its only outgoing link is the
                // one this loop makes.
                baseFilter.clearTarget();

                if (previouseFilter != null) {
                    previouseFilter.addTarget(filters.get(i));
                }

                // The first and last filters are left out because they get the initial and
                // terminal roles. A single filter takes both roles, and a pair of filters
                // registers nothing here.
                if (i > 0 && i < filters.size() - 1) {
                    registerFilter(baseFilter);
                }

                previouseFilter = filters.get(i);

                if (baseFilter instanceof LookUpIntensityInterface) {
                    mLookUpFilters.add((LookUpIntensityInterface) baseFilter);
                }
            }

            // Sends the chain's output back into the group, which passes it on to its own targets.
            terminalFilter.addTarget(this);
            registerTerminalFilter(terminalFilter);
        }
    }

    public List<BasicFilter> getFilters() {
        return mFilters;
    }

    /**
     * Gives every collected lookup filter the same value. If none were collected, nothing happens.
     */
    public synchronized void setIntensity(float intensity) {
        if (mLookUpFilters != null && mLookUpFilters.size() > 0) {
            for (int i = 0; i < mLookUpFilters.size(); i++) {
                mLookUpFilters.get(i).setIntensity(intensity);
            }
        }
    }
}
