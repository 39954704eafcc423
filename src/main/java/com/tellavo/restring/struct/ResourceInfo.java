/*
 * Holds one locale's parsed resources: the version, the locale, its language code, and three maps
 * from resource name to string, string-array and plural values. The maps are stored as passed in,
 * so the collection getters hand out the same maps the lookup methods read. Each lookup returns
 * null when its map is null or the name is absent.
 */
package com.tellavo.restring.struct;

import com.tellavo.restring.icu.PluralRulesCompat;

import java.util.Locale;
import java.util.Map;

public class ResourceInfo {

  public int version;
  public Locale locale;
  public String languageCode;
  public Map<String /** res name **/, Text> stringByResName;
  public Map<String /** res name **/, StringArray> stringArrayByResName;
  public Map<String /** res name **/, Plural> pluralByResName;

  public ResourceInfo(int version,
      Locale locale,
      String languageCode,
      Map<String /** res name **/, Text> stringByResName,
      Map<String /** res name **/, StringArray> stringArrayByResName,
      Map<String /** res name **/, Plural> pluralByResName) {
    this.version = version;
    this.locale = locale;
    this.languageCode = languageCode;
    this.stringByResName = stringByResName;
    this.stringArrayByResName = stringArrayByResName;
    this.pluralByResName = pluralByResName;
  }

  public Locale getLocale() {
    return locale;
  }

  public Map<String, Plural> getPluralResCollection() {
    return pluralByResName;
  }

  public String getQuantityString(final String resName, final int quantity) {
    if(pluralByResName == null)
      return null;

    final Plural textResource = pluralByResName.get(resName);
    if(textResource == null)
      return null;

    final Map<String, String> pluralMap = textResource.getValue();
    if(pluralMap == null || pluralMap.isEmpty())
      return null;

    // The plural category for this locale and quantity picks the entry. If the resource lacks that
    // category, the "other" entry is used, so a resource holding only "other" returns it for every
    // quantity.
    final String pluralName = PluralRulesCompat.getPluralNameForQuantity(locale, quantity);
    String ret = pluralMap.get(pluralName);
    if(ret == null)
      ret = pluralMap.get("other");

    return ret;
  }

  public String getString(final String resName){
    if(stringByResName == null)
      return null;

    final Text ret = stringByResName.get(resName);
    return ret == null ? null : ret.getValue();
  }

  public String[] getStringArray(final String resName) {
    if(stringArrayByResName == null)
      return null;

    final StringArray result = stringArrayByResName.get(resName);

    // Each call copies the list into a new array.
    return (result == null) ? null : result.getValueAsArray();
  }

  public Map<String, StringArray> getStringArrayResCollection() {
    return stringArrayByResName;
  }

  public Map<String, Text> getStringResCollection() {
    return stringByResName;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Only changes the in-memory value; nothing here writes it back.
   */
  public void updateVersion(int newVersion) {
    this.version = newVersion;
  }
}
