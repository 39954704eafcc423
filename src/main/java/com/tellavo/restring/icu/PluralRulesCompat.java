/*
 * Uses ICU's PluralRules for the locale from API 24 on, with a null locale meaning the default
 * one; for example, English gives "one" for 1 and "other" for 0 or 2.
 */
package com.tellavo.restring.icu;

import android.icu.text.PluralRules;
import android.os.Build;

import java.util.Locale;

/**
 * Maps a quantity to the name of its plural category ("zero", "one", "two", "few", "many",
 * "other") in the given locale.
 */
public final class PluralRulesCompat {

  private PluralRulesCompat() {
  }

  public static String getPluralNameForQuantity(Locale locale, int quantity) {
    if (locale == null) {
      locale = Locale.getDefault();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return PluralRules.forLocale(locale).select(quantity);
    }
    // Before API 24 there are no locale plural rules: only the English split is known.
    return quantity == 1 ? "one" : "other";
  }
}
