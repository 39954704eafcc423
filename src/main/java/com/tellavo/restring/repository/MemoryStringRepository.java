/*
 * Keeps string, plural and string-array resources in memory as two-level maps, with a locale id
 * from getLocaleId as the outer key and the resource name as the inner key. Lookups by id read
 * only the map for the current locale id inherited from MutableRepository, so they return null
 * until that id is set and a map exists for it. The per-locale getters hand back copies.
 * setString, setPlural and setStringArray create the inner map on first use, while the bulk
 * setters replace it with the caller's map.
 */
package com.tellavo.restring.repository;

import com.tellavo.restring.icu.PluralRulesCompat;
import com.tellavo.restring.struct.Plural;
import com.tellavo.restring.struct.StringArray;
import com.tellavo.restring.struct.Text;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MemoryStringRepository extends MutableRepository {
    /**
     * LinkedHashMap keeps insertion order at both levels, so the copies returned by getStrings and
     * the other per-locale getters list keys in the order they were first set.
     */
    public Map<String, Map<String, Text>> stringResByLocaleId = new LinkedHashMap<>();
    public Map<String, Map<String, Plural>> pluralResByLocaleId = new LinkedHashMap<>();
    public Map<String, Map<String, StringArray>> stringArrayResByLocaleId = new LinkedHashMap<>();

    /**
     * Returns null when the current locale has no plural map, when the id is absent, and when the
     * id maps to null.
     */
    private Plural getPlural(String id) {
        if (!pluralResByLocaleId.containsKey(curLocaleId)) return null;
        Map<String, Plural> pluralMap = pluralResByLocaleId.get(curLocaleId);
        if (pluralMap != null && pluralMap.containsKey(id)) {
            return pluralMap.get(id);
        } else {
            return null;
        }
    }

    @Override
    public Map<String, Plural> getPlurals(Locale locale) {
        String locId = getLocaleId(locale);
        // An unknown locale yields a new empty map rather than null. A known locale yields a
        // shallow copy, so callers can add keys without touching the stored map.
        if (!pluralResByLocaleId.containsKey(locId)) return new LinkedHashMap<>();
        return new LinkedHashMap<>(pluralResByLocaleId.get(locId));
    }

    @Override
    public String getQuantityString(String id, int quantity) {
        Plural plural = getPlural(id);
        if (plural == null) return null;
        Map<String, String> values = plural.getValue();
        if (values == null || values.isEmpty()) return null;
        // Looks up the entry whose key is the plural category name that PluralRulesCompat gives
        // for this quantity in the current locale.
        String value = values.get(PluralRulesCompat.getPluralNameForQuantity(getCurrentLocale(), quantity));
        if (value == null) {
            // Falls back to the "other" entry. For example, if the category name is "one" and the
            // plural holds only an "other" key, the "other" text is returned; if that key is
            // missing too, the result is null.
            return values.get("other");
        }
        return value;
    }

    @Override
    public String getString(String id) {
        if (!stringResByLocaleId.containsKey(curLocaleId)) {
            return null;
        }
        Map<String, Text> stringMap = stringResByLocaleId.get(curLocaleId);
        if (stringMap != null && stringMap.containsKey(id)) {
            Text t = stringMap.get(id);
            if (t != null) {
                // A key mapped to a null Text gives null, just like a missing key.
                return t.getValue();
            }
        }
        return null;
    }

    @Override
    public String[] getStringArray(String id) {
        if (!stringArrayResByLocaleId.containsKey(curLocaleId)) {
            return null;
        }
        Map<String, StringArray> arrayMap = stringArrayResByLocaleId.get(curLocaleId);
        if (arrayMap != null && arrayMap.containsKey(id)) {
            StringArray s = arrayMap.get(id);
            if (s != null) {
                return s.getValueAsArray();
            }
        }
        return null;
    }

    @Override
    public Map<String, StringArray> getStringArrays(Locale locale) {
        String locId = getLocaleId(locale);
        if (!stringArrayResByLocaleId.containsKey(locId)) return new LinkedHashMap<>();
        return new LinkedHashMap<>(stringArrayResByLocaleId.get(locId));
    }

    @Override
    public Map<String, Text> getStrings(Locale locale) {
        String locId = getLocaleId(locale);
        if (!stringResByLocaleId.containsKey(locId)) return new LinkedHashMap<>();
        return new LinkedHashMap<>(stringResByLocaleId.get(locId));
    }

    @Override
    public void setPlural(Locale locale, String key, Plural plural) {
        String locId = getLocaleId(locale);
        if (!pluralResByLocaleId.containsKey(locId)) {
            pluralResByLocaleId.put(locId, new LinkedHashMap<>());
        }
        // Adds or overwrites one key inside the locale's map and leaves the other keys of that
        // locale in place.
        pluralResByLocaleId.get(locId).put(key, plural);
    }

    @Override
    public void setPlurals(Locale locale, Map<String, Plural> map) {
        String locId = getLocaleId(locale);
        // Replaces the locale's whole map with the given instance rather than a copy, so later
        // changes the caller makes to that map show up in lookups.
        pluralResByLocaleId.put(locId, map);
    }

    @Override
    public void setString(Locale locale, String key, String value) {
        String locId = getLocaleId(locale);
        if (!stringResByLocaleId.containsKey(locId)) {
            stringResByLocaleId.put(locId, new LinkedHashMap<>());
        }
        stringResByLocaleId.get(locId).put(key, new Text(value));
    }

    @Override
    public void setStringArray(Locale locale, String key, StringArray array) {
        String locId = getLocaleId(locale);
        if (!stringArrayResByLocaleId.containsKey(locId)) {
            stringArrayResByLocaleId.put(locId, new LinkedHashMap<>());
        }
        stringArrayResByLocaleId.get(locId).put(key, array);
    }

    @Override
    public void setStringArrays(Locale locale, Map<String, StringArray> map) {
        String locId = getLocaleId(locale);
        stringArrayResByLocaleId.put(locId, map);
    }

    @Override
    public void setStrings(Locale locale, Map<String, Text> map) {
        String locId = getLocaleId(locale);
        stringResByLocaleId.put(locId, map);
    }
}
