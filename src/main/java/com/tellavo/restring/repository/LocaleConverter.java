/*
 * Converts between Locale objects and ids of the form language or language_COUNTRY. The shared
 * default instance substitutes the base language "zh" whenever the language part is empty.
 */
package com.tellavo.restring.repository;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * local 转换器
 * locale id 名称遵循语言码_国家码，例如 中国大陆简体 zh_CN、中国台湾繁体 zh_TW、英语 en_EN
 */
public class LocaleConverter {

    public static final LocaleConverter sDefaultInstance = new LocaleConverter("zh");

    public String baseLanguageCode;

    public LocaleConverter(String baseLanguageCode) {
        this.baseLanguageCode = baseLanguageCode;
    }

    public static LocaleConverter getDefault() {
        return sDefaultInstance;
    }

    @Nullable
    public Locale getLocaleByLocaleId(String localeId) {
        if (TextUtils.isEmpty(localeId)) {
            return null;
        }
        Locale locale = null;
        String[] arr = localeId.split("_");
        if (arr.length < 1 || arr.length > 2) {
            return null;
        }
        String languageCode = arr[0];
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = baseLanguageCode;
        }
        String countryCode = "";
        if (arr.length == 2) {
            countryCode = arr[1];
        }
        locale = new Locale(languageCode, countryCode);
        return locale;
    }

    public String getLocaleId(Locale locale) {
        // Example: language en with country us gives "en_US". With no language, baseLanguageCode
        // is returned and any country is ignored.
        String languageCode = locale.getLanguage();
        if (TextUtils.isEmpty(languageCode)) {
            return baseLanguageCode;
        }
        String countryCode = locale.getCountry();
        return TextUtils.isEmpty(countryCode) ?
                languageCode.toLowerCase() :
                String.format("%1$s_%2$s", languageCode.toLowerCase(), countryCode.toUpperCase());
    }
}
