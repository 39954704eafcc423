/*
 * run pulls one map of locale to ResourceInfo from the loader and writes each locale's string,
 * string-array and plural collections into the MutableRepository. As a Runnable, it can be handed
 * to a thread or an executor, and the loader and repository are fixed at construction.
 */
package com.tellavo.restring;

import com.tellavo.restring.repository.MutableRepository;
import com.tellavo.restring.struct.ResourceInfo;

import java.util.Locale;
import java.util.Map;

/**
 * Copies the texts a {@link ResLoader} provides, locale by locale, into a repository.
 */
public class ResLoaderTask implements Runnable {

    /**
     * Supplies the texts to put into a repository, keyed by locale.
     */
    public interface ResLoader {
        Map<Locale, ResourceInfo> loadResources();
    }

    private final ResLoader resLoader;
    private final MutableRepository repository;

    public ResLoaderTask(ResLoader resLoader, MutableRepository repository) {
        this.resLoader = resLoader;
        this.repository = repository;
    }

    @Override
    public void run() {
        Map<Locale, ResourceInfo> resources = resLoader.loadResources();
        // A null map means nothing was loaded, and the repository is left as it is.
        if (resources == null) {
            return;
        }
        for (Map.Entry<Locale, ResourceInfo> entry : resources.entrySet()) {
            Locale locale = entry.getKey();
            ResourceInfo info = entry.getValue();
            // Entries with no locale or no info are skipped, and a null collection leaves that
            // kind of text for the locale untouched in the repository.
            if (locale == null || info == null) {
                continue;
            }
            if (info.getStringResCollection() != null) {
                repository.setStrings(locale, info.getStringResCollection());
            }
            if (info.getStringArrayResCollection() != null) {
                repository.setStringArrays(locale, info.getStringArrayResCollection());
            }
            if (info.getPluralResCollection() != null) {
                repository.setPlurals(locale, info.getPluralResCollection());
            }
        }
    }
}
