/*
 * Holds the two inputs Restring.init reads: the repository it always uses, and a loader it hands
 * over only when non-null and the repository is a MutableRepository.
 */
package com.tellavo.restring;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellavo.restring.repository.DynamicRepository;

/**
 * What {@link Restring} reads its texts from: the repository, and optionally a loader that fills a
 * mutable repository when Restring starts.
 */
public class RestringConfig {
    public final DynamicRepository repository;
    public final ResLoaderTask.ResLoader resLoader;

    public RestringConfig(@NonNull DynamicRepository repository, @Nullable ResLoaderTask.ResLoader resLoader) {
        this.repository = repository;
        this.resLoader = resLoader;
    }
}
