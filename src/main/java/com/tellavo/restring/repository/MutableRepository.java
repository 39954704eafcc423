/*
 * Base for repositories whose contents are written per locale but read only for the one locale
 * selected by curLocaleId. init optionally runs a ResLoaderTask over this repository and then
 * selects the initial locale. switchToLocale later just replaces that id. The abstract per-locale
 * getters and setters are what the loader and the subclasses fill and read.
 */
package com.tellavo.restring.repository;

import com.tellavo.restring.ResLoaderTask;
import com.tellavo.restring.struct.Plural;
import com.tellavo.restring.struct.StringArray;
import com.tellavo.restring.struct.Text;

import java.util.Locale;
import java.util.Map;

public abstract class MutableRepository implements DynamicRepository {
    /**
     * Turns a Locale into the id that keys the subclasses' maps for getLocaleId and init; it can
     * be replaced per instance.
     */
    public LocaleConverter converter = LocaleConverter.sDefaultInstance;
    /**
     * Stays null until init or switchToLocale runs, and until then every lookup by id finds
     * nothing.
     */
    public String curLocaleId;

    @Override
    public Locale getCurrentLocale() {
        return LocaleConverter.sDefaultInstance.getLocaleByLocaleId(curLocaleId);
    }

    public String getLocaleId(Locale locale) {
        return converter.getLocaleId(locale);
    }

    public void init(ResLoaderTask.ResLoader resLoader, Locale initLocale) {
        if (resLoader != null) {
            ResLoaderTask resLoaderTask = new ResLoaderTask(resLoader, this);
            // The loader runs before curLocaleId is assigned, so data is written through the
            // per-locale setters without depending on a current locale.
            resLoaderTask.run();
        }
        curLocaleId = converter.getLocaleId(initLocale);
    }

    /**
     * Does nothing in this base class.
     */
    @Override
    public void updateResource(Locale locale, boolean shouldRecreateActivity) {
    }

    @Override
    public Locale switchToLocale(Locale locale, boolean switchSystemLanguage, boolean shouldRecreateActivity) {
        // Only the id changes; the locale is not checked against any supported list and is
        // returned as given.
        curLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(locale);
        return locale;
    }

    public abstract Map<String, Plural> getPlurals(Locale locale);

    public abstract Map<String, StringArray> getStringArrays(Locale locale);

    public abstract Map<String, Text> getStrings(Locale locale);

    public abstract void setPlural(Locale locale, String key, Plural plural);

    public abstract void setPlurals(Locale locale, Map<String, Plural> map);

    public abstract void setString(Locale locale, String key, String value);

    public abstract void setStringArray(Locale locale, String key, StringArray array);

    public abstract void setStringArrays(Locale locale, Map<String, StringArray> map);

    public abstract void setStrings(Locale locale, Map<String, Text> map);
}
