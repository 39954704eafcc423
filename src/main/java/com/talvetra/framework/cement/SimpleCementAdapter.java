/*
 * Lets a header-and-footer adapter take a collection of models directly as its data, handing on a
 * new list that holds the same models.
 */
package com.talvetra.framework.cement;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A {@link HeaderFooterCementAdapter} whose data are the models themselves.
 */
public class SimpleCementAdapter extends HeaderFooterCementAdapter<CementModel<?>> {

    @NonNull
    @Override
    protected Collection<CementModel<?>> transDataList(@NonNull Collection<CementModel<?>> dataList) {
        // A new list, so later changes to the caller's collection do not reach the adapter's data.
        return new ArrayList<>(dataList);
    }
}
