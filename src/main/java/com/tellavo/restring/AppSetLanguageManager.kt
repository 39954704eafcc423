/*
 * Resolves a stored app language code against a fixed table of Locales, producing a Locale,
 * language tag or display label for Restring. An empty code means following the system, answered
 * by Restring or by a fixed label. Unknown codes fall back, yield null or throw, depending on the
 * method.
 */
package com.tellavo.restring

import android.content.res.Configuration
import android.text.TextUtils
import java.util.Locale

object AppSetLanguageManager {

    /**
     * Insertion-ordered, so languageDisplayList lists the languages in this order.
     */
    @JvmField
    val LANGUAGE_LOCAL = linkedMapOf(
            "zh" to Locale.SIMPLIFIED_CHINESE, "en" to Locale.US,
            "ko" to Locale.KOREA, "vi" to Locale("vi", "VN"))

    /**
     * Each name is shown in its own language, e.g. "ko" gives the Korean word for Korean rather
     * than an English one.
     */
    fun currentLanguageDisplayName(name: String): String = if (TextUtils.isEmpty(name)) "跟随系统" else LANGUAGE_LOCAL[name]?.let { it.getDisplayLanguage(it) }
            ?: "跟随系统"

    fun currentLanguageLocale(kvVal: String?): Locale = if (kvVal == null) Locale.getDefault() else LANGUAGE_LOCAL[kvVal]
                    ?: Locale.getDefault()

    fun getDefaultUpdateLocale(language: String): Locale {
        return if (TextUtils.isEmpty(language)) {
            Restring.getSysCurrentLocale()
        } else {
            // error("") throws IllegalStateException for any code not in the table.
            LANGUAGE_LOCAL[language] ?: error("")
        }
    }


    fun getLanguage(languageCode: String): String? {
        val currLoc = if (TextUtils.isEmpty(languageCode)) {
            Restring.getSysCurrentLocale()
        } else {
            LANGUAGE_LOCAL[languageCode]
        }
        return currLoc?.language
    }

    fun getRestringInitLoCale(configuration: Configuration, language: String): Locale {
        return if (TextUtils.isEmpty(language)) {
            Restring.getLocaleFromConfiguration(configuration)
        } else {
            LANGUAGE_LOCAL[language] ?: error("")
        }
    }

    fun getUALanguage(languageCode: String)
            : String {
        val currLoc = if (TextUtils.isEmpty(languageCode)) {
            Restring.getSysCurrentLocale()
        } else {
            LANGUAGE_LOCAL[languageCode]
        }
        // An unknown code leaves currLoc null and yields "null_null"; "ko" yields "ko_KR".
        return "${currLoc?.language}_${currLoc?.country}"
    }

    fun languageDisplayList(): MutableMap<String, String> {
        val displayMap = LinkedHashMap<String, String>()
        // The empty key goes in first so the follow-system choice heads the list, matching the
        // empty-code handling in the other methods.
        displayMap[""] = "跟随系统"
        LANGUAGE_LOCAL.forEach {
            displayMap[it.key] = it.value.getDisplayLanguage(it.value)
        }
        return displayMap
    }

    fun setLanguages(language: String) {
        val currLoc = if (TextUtils.isEmpty(language)) {
            Restring.getSysCurrentLocale()
        } else {
            LANGUAGE_LOCAL[language] ?: error("")
        }
        Restring.setLanguages(currLoc)
    }

}
