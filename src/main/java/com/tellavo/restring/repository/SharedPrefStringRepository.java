/*
 * Persists string, string-array and plural resources in three SharedPreferences files while
 * serving every read from an inner MemoryStringRepository. The constructor loads each stored
 * locale entry into that in-memory copy. Each setter updates memory first, then encodes the
 * locale's complete map for that resource kind and writes it under the locale's language tag.
 * Because reads go through the inner repository and use its current locale id, switchToLocale has
 * to update both this object and the inner one.
 */
package com.tellavo.restring.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellavo.restring.struct.Plural;
import com.tellavo.restring.struct.PluralsfResourceSPSerialization;
import com.tellavo.restring.struct.StringArray;
import com.tellavo.restring.struct.StringArrayResourceSPSerialization;
import com.tellavo.restring.struct.StringResourceSPSerialization;
import com.tellavo.restring.struct.Text;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * SharedPreference method to persist the resources
 */
public class SharedPrefStringRepository extends MutableRepository {
    public static final String SHARED_PREF_TEXT_NAME = "Restrings_text";
    public static final String SHARED_PREF_STRING_ARRAY_NAME = "Restrings_string_array";
    /**
     * Each file holds one entry per locale, keyed by language tag, whose value is the encoded map
     * of every resource of that kind for the locale.
     */
    public static final String SHARED_PREF_PLURALS_NAME = "Restrings_plurals";

    public SharedPreferences textSP;
    public SharedPreferences stringArraySP;
    public SharedPreferences pluralsSP;

    /**
     * Holds all loaded and written data, and every getter below returns its results directly.
     */
    public MutableRepository memoryStringRepository = new MemoryStringRepository();

    public SharedPrefStringRepository(Context context) {
        // The preference files must be opened before loading, which reads from them.
        initSharedPreferences(context);
        loadResourceFromSp();
    }

    private void initSharedPreferences(Context context) {
        if (textSP == null) {
            textSP = context.getSharedPreferences(SHARED_PREF_TEXT_NAME, Context.MODE_PRIVATE);
        }
        if (stringArraySP == null) {
            stringArraySP = context.getSharedPreferences(SHARED_PREF_STRING_ARRAY_NAME, Context.MODE_PRIVATE);
        }
        if (pluralsSP == null) {
            pluralsSP = context.getSharedPreferences(SHARED_PREF_PLURALS_NAME, Context.MODE_PRIVATE);
        }
    }

    private void loadResourceFromSp() {
        loadStrings();
        loadStringArrays();
        loadPlurals();
    }

    @SuppressWarnings("unchecked")
    private void loadStrings() {
        Map<String, ?> map = textSP.getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = (iterator.next());
            Object object = entry.getValue();
            // An entry whose value is not a String is skipped rather than failing the whole load.
            if (!(object instanceof String)) continue;
            String json = (String) object;
            // One entry decodes into the full map for one locale, which replaces whatever memory
            // held for that locale.
            Map<String, Text> result = new StringResourceSPSerialization().decode(json);
            String locId = entry.getKey();
            // The preference key is the full language tag, so the locale is rebuilt with its country.
            Locale locale = Locale.forLanguageTag(locId);
            memoryStringRepository.setStrings(locale, result);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadStringArrays() {
        Map<String, ?> map = stringArraySP.getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = (iterator.next());
            Object object = entry.getValue();
            if (!(object instanceof String)) continue;
            String json = (String) object;
            // Follows the same scheme as loadStrings, using the string-array serializer.
            Map<String, StringArray> result = new StringArrayResourceSPSerialization().decode(json);
            String locId = entry.getKey();
            Locale locale = Locale.forLanguageTag(locId);
            memoryStringRepository.setStringArrays(locale, result);
        }
    }

    @SuppressWarnings("unchecked")
    private void loadPlurals() {
        Map<String, ?> map = pluralsSP.getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = (iterator.next());
            Object object = entry.getValue();
            if (!(object instanceof String)) continue;
            String json = (String) object;
            // Follows the same scheme again for plurals, using the plural serializer.
            Map<String, Plural> result = new PluralsfResourceSPSerialization().decode(json);
            String locId = entry.getKey();
            Locale locale = Locale.forLanguageTag(locId);
            memoryStringRepository.setPlurals(locale, result);
        }
    }

    private void saveStrings(Locale locale, Map<String, Text> map) {
        // The whole locale map is encoded, so each save rewrites every key of that locale, not
        // just the one that changed.
        String data = new StringResourceSPSerialization().encode(map);
        // The full language tag is used as the key, so locales that differ by country keep
        // separate saved entries.
        String key = locale.toLanguageTag();
        // apply updates the preferences in memory at once and writes to disk asynchronously, with
        // no success or failure reported.
        textSP.edit().putString(key, data).apply();
    }

    private void saveStringArrays(Locale locale, Map<String, StringArray> map) {
        String data = new StringArrayResourceSPSerialization().encode(map);
        String key = locale.toLanguageTag();
        stringArraySP.edit().putString(key, data).apply();
    }

    private void savePlurals(Locale locale, Map<String, Plural> map) {
        String data = new PluralsfResourceSPSerialization().encode(map);
        String key = locale.toLanguageTag();
        pluralsSP.edit().putString(key, data).apply();
    }

    @Override
    public Map<String, Plural> getPlurals(Locale locale) {
        // The inner repository returns a copy, so changing the result does not alter the stored
        // data.
        return memoryStringRepository.getPlurals(locale);
    }

    @Override
    public String getQuantityString(String id, int quantity) {
        // Plural category selection and the "other" fallback happen in the inner repository.
        return memoryStringRepository.getQuantityString(id, quantity);
    }

    @Override
    public String getString(String id) {
        return memoryStringRepository.getString(id);
    }

    @Override
    public String[] getStringArray(String id) {
        return memoryStringRepository.getStringArray(id);
    }

    @Override
    public Map<String, StringArray> getStringArrays(Locale locale) {
        return memoryStringRepository.getStringArrays(locale);
    }

    @Override
    public Map<String, Text> getStrings(Locale locale) {
        return memoryStringRepository.getStrings(locale);
    }

    @Override
    public void setPlural(Locale locale, String key, Plural plural) {
        memoryStringRepository.setPlural(locale, key, plural);
        // The copy returned here already includes the new plural. The put on the next line repeats
        // it on that copy, and the copy is what gets saved.
        Map<String, Plural> map = memoryStringRepository.getPlurals(locale);
        map.put(key, plural);
        savePlurals(locale, map);
    }

    @Override
    public void setPlurals(Locale locale, Map<String, Plural> map) {
        memoryStringRepository.setPlurals(locale, map);
        // The same map instance goes into memory and into the encoder, so later edits by the
        // caller change the in-memory data but not the saved entry until the next save.
        savePlurals(locale, map);
    }

    @Override
    public void setString(Locale locale, String key, String value) {
        memoryStringRepository.setString(locale, key, value);
        Map<String, Text> map = memoryStringRepository.getStrings(locale);
        // As with plurals, the copied map already holds the new value, and then the whole locale
        // map is saved.
        map.put(key, new Text(value));
        saveStrings(locale, map);
    }

    @Override
    public void setStringArray(Locale locale, String key, StringArray value) {
        memoryStringRepository.setStringArray(locale, key, value);
        // The copy includes the new array, and the full locale map is then encoded and saved.
        Map<String, StringArray> map = memoryStringRepository.getStringArrays(locale);
        map.put(key, value);
        saveStringArrays(locale, map);
    }

    @Override
    public void setStringArrays(Locale locale, Map<String, StringArray> map) {
        memoryStringRepository.setStringArrays(locale, map);
        saveStringArrays(locale, map);
    }

    @Override
    public void setStrings(Locale locale, Map<String, Text> map) {
        memoryStringRepository.setStrings(locale, map);
        saveStrings(locale, map);
    }

    @Override
    public Locale switchToLocale(Locale locale, boolean switchSystemLanguage, boolean showUpdateFlag) {
        // Lookups are delegated to the inner repository and read its own current locale id, so
        // both ids are switched. Switching only this object would leave reads on the old locale.
        super.switchToLocale(locale, switchSystemLanguage, showUpdateFlag);
        memoryStringRepository.switchToLocale(locale, switchSystemLanguage, showUpdateFlag);
        return locale;
    }
}
