/*
 * Turns a list of supported locales into locale ids and picks initial and default ids from that
 * list, falling back first to the bare language and then to the first supported locale.
 * getMatchedLocale maps an arbitrary locale onto the supported ids. getSupportedLocaleList
 * converts the ids back into Locale objects.
 */
package com.tellavo.restring.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RepositoryConfig {
    public String initLocaleId;
    public String defaultLocaleId;
    public List<String> supportLocaleList;

    public RepositoryConfig(List<Locale> supportList) {
        this(supportList, null);
    }

    public RepositoryConfig(List<Locale> supportList, Locale initLocale) {
        this(supportList, initLocale, null);
    }

    public RepositoryConfig(@NonNull List<Locale> supportList, Locale initLocale, Locale defaultLocale) {
        // An empty list throws IllegalArgumentException, since each fallback below reads element
        // 0.
        if (supportList.isEmpty()) {
            throw new IllegalArgumentException("support list is empty");
        }
        supportLocaleList = new ArrayList<>();
        for (Locale locale : supportList) {
            String localeId = LocaleConverter.sDefaultInstance.getLocaleId(locale);
            supportLocaleList.add(localeId);
        }

        // Example with supported en_US and fr: if the id of an init locale fr_CA is not in the
        // list, the id of plain fr is tried and kept. An init locale de_DE fails both checks and
        // ends up with the id of en_US.
        if (initLocale == null) initLocale = supportList.get(0);
        initLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(initLocale);
        if (!supportLocaleList.contains(initLocaleId)) {
            Locale l = new Locale(initLocale.getLanguage());
            initLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(l);
            if (!supportLocaleList.contains(initLocaleId)) {
                initLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(supportList.get(0));
            }
        }

        if (defaultLocale == null) defaultLocale = supportList.get(0);
        defaultLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(defaultLocale);
        // Unlike the init id, a null default id skips both fallbacks and stays null.
        if (defaultLocaleId != null && !supportLocaleList.contains(defaultLocaleId)) {
            Locale l = new Locale(defaultLocale.getLanguage());
            defaultLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(l);
            if (!supportLocaleList.contains(defaultLocaleId)) {
                defaultLocaleId = LocaleConverter.sDefaultInstance.getLocaleId(supportList.get(0));
            }
        }
    }

    /**
     * @return 可能返回null
     */
    @Nullable
    public Locale getMatchedLocale(Locale originLocale, boolean shouldExactMatch) {
        String originLanguage = originLocale.getLanguage();
        String originCountry = originLocale.getCountry();

        Locale languageMatchLocale = null;
        List<Locale> partMatchLocales = new ArrayList<>();
        for (String localeId : supportLocaleList) {
            if (TextUtils.isEmpty(localeId)) continue;
            // Each supported id is split on "_" into a language and an optional country; empty ids
            // and ids with more than two parts are skipped.
            String[] array = localeId.split("_");
            if (array.length < 1 || array.length > 2) continue;
            String language = array[0];
            String country = array.length == 2 ? array[1] : "";
            Locale curLocale = new Locale(language, country);
            if (!TextUtils.equals(originLanguage, language)) {
                continue;
            }
            // A language-and-country match returns at once, before any looser match is considered.
            if (TextUtils.equals(originCountry, country)) {
                // 命中语言+国家
                return curLocale;
            }

            if (TextUtils.isEmpty(country)) {
                // If several language-only ids share the language, the last one in the list wins.
                languageMatchLocale = curLocale;
            } else {
                partMatchLocales.add(curLocale);
            }
        }
        // With exact matching, anything short of a language-and-country match gives null.
        if (shouldExactMatch) {
            return null;
        }
        // Example: with supported ids en_US, en and zh_CN and an origin of en_GB, en_US goes to
        // the partial list and en becomes the language match, so en is returned. With exact
        // matching, the result would be null.
        if (languageMatchLocale != null) {
            // 命中语言
            return languageMatchLocale;
        }
        // 命中语言相同的第一个带国家的locale
        if (!partMatchLocales.isEmpty()) return partMatchLocales.get(0);
        return null;
    }

    public List<Locale> getSupportedLocaleList() {
        List<Locale> locales = new ArrayList<>();
        for (String localeId : supportLocaleList) {
            if (TextUtils.isEmpty(localeId)) continue;
            // Ids that the converter cannot turn back into a Locale are dropped from the result.
            Locale locale = LocaleConverter.sDefaultInstance.getLocaleByLocaleId(localeId);
            if (locale != null) {
                locales.add(locale);
            }
        }
        return locales;
    }

    public String getDefaultLocaleId() {
        return defaultLocaleId;
    }

    public String getInitLocaleId() {
        return initLocaleId;
    }
}
