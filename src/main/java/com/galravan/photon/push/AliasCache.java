/*
 * Keeps the device's bound aliases as a string set in the push preferences, changed one alias at a
 * time.
 */
package com.galravan.photon.push;

import java.util.HashSet;
import java.util.Set;

/**
 * The aliases bound to this device.
 */
public final class AliasCache {

    public static synchronized void addAlias(String alias) {
        // The set is copied because the one getStringSet returns must not be changed in place. The
        // method is synchronized so two calls cannot both read the old set and lose one change.
        Set<String> aliases = new HashSet<>(DeviceInfo.getPreferences().getStringSet("p_alias_set", new HashSet<String>()));
        aliases.add(alias);
        DeviceInfo.getPreferences().edit().putStringSet("p_alias_set", aliases).commit();
    }

    public static synchronized void removeAlias(String alias) {
        Set<String> aliases = new HashSet<>(DeviceInfo.getPreferences().getStringSet("p_alias_set", new HashSet<String>()));
        aliases.remove(alias);
        DeviceInfo.getPreferences().edit().putStringSet("p_alias_set", aliases).commit();
    }
}
