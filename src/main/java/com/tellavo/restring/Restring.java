/*
 * Keeps the repository, error handler and device locale in static fields that init sets. Until
 * init runs, the repository is null and every lookup in the wrapped Resources falls back to the
 * packaged resources. setLanguages switches the repository's locale and asks for that locale's
 * update. I18NResources turns a resource id into its entry name and asks the repository by that
 * name.
 */
package com.tellavo.restring;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tellavo.restring.repository.DynamicRepository;
import com.tellavo.restring.repository.MutableRepository;

import java.util.Locale;

/**
 * Replaces the app's texts with the ones held by a {@link DynamicRepository} (downloaded
 * translations): {@link #getI18NResources(Context)} gives Resources that ask the repository first
 * and fall back to the packaged strings.
 */
public final class Restring {

    /** The context Restring was started with; repositories keep their files under it. */
    @SuppressLint("StaticFieldLeak")
    public static Context initContext;

    private static DynamicRepository repository;
    private static ThrowableHandler throwableHandler;
    private static Locale sysCurrentLocale;

    private Restring() {
    }

    public static void init(@NonNull Context context, @NonNull RestringConfig config, ThrowableHandler handler) {
        initContext = context;
        throwableHandler = handler;
        repository = config.repository;
        // Taken from the context's configuration at start and later changed only by
        // refreshSysCurrentLocale.
        sysCurrentLocale = getLocaleFromConfiguration(context.getResources().getConfiguration());
        Locale current = repository.getCurrentLocale();
        if (config.resLoader != null && repository instanceof MutableRepository) {
            ((MutableRepository) repository).init(config.resLoader, current);
        }
        // Asks the server for newer texts of the current locale.
        repository.updateResource(current, false);
    }

    public static Resources getI18NResources(@NonNull Context context) {
        // Returns a new wrapper on each call that shares the base's assets, display metrics and
        // configuration; its lookups read the static repository each time, so they see whatever
        // locale it holds now.
        return new I18NResources(context.getResources());
    }

    /** The locale the device is set to (not the one chosen in the app). */
    public static Locale getSysCurrentLocale() {
        // Before init, or if init never ran, the system Resources' configuration is read once and
        // cached.
        if (sysCurrentLocale == null) {
            sysCurrentLocale = getLocaleFromConfiguration(Resources.getSystem().getConfiguration());
        }
        return sysCurrentLocale;
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocaleFromConfiguration(@NonNull Configuration configuration) {
        // From N on, the first entry of the LocaleList is the preferred one; an empty list or a
        // null legacy field falls back to the JVM default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!configuration.getLocales().isEmpty()) {
                return configuration.getLocales().get(0);
            }
            return Locale.getDefault();
        }
        return configuration.locale != null ? configuration.locale : Locale.getDefault();
    }

    /** Only records the device's locale again; the texts shown stay in the chosen language. */
    public static void refreshSysCurrentLocale(@NonNull Configuration newConfig) {
        sysCurrentLocale = getLocaleFromConfiguration(newConfig);
    }

    /** The app follows the device's language: switch the texts to the device's new locale. */
    public static void onDeviceConfigurationChanged(@NonNull Configuration newConfig) {
        refreshSysCurrentLocale(newConfig);
        setLanguages(sysCurrentLocale);
    }

    /** Switches the texts to the given locale and asks the server for that locale's latest texts. */
    public static void setLanguages(Locale locale) {
        if (repository == null || locale == null) {
            return;
        }
        // The repository returns the locale it actually switched to, and the update asks for that
        // locale rather than the argument.
        Locale switched = repository.switchToLocale(locale, false, true);
        repository.updateResource(switched, false);
    }

    private static void onThrow(Throwable throwable) {
        if (throwableHandler != null) {
            throwableHandler.onThrow(throwable);
        }
    }

    /**
     * Resources whose strings, plurals and string arrays come from the repository when it holds
     * them under the resource's entry name.
     */
    @SuppressWarnings("deprecation")
    static final class I18NResources extends Resources {

        I18NResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        /**
         * getResourceEntryName gives the bare name, such as app_name for R.string.app_name, and
         * that name is the repository key. An unknown id is reported to the handler and yields
         * null, so the caller falls back to the packaged resource.
         */
        private String entryName(int id) {
            try {
                return getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                onThrow(e);
                return null;
            }
        }

        @NonNull
        @Override
        public CharSequence getText(int id) throws NotFoundException {
            String name = entryName(id);
            if (repository != null && name != null) {
                String value = repository.getString(name);
                // An empty downloaded value counts as absent, so the packaged text shows instead.
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            return super.getText(id);
        }

        @NonNull
        @Override
        public String getString(int id) throws NotFoundException {
            // Goes through getText, so getString gets the same repository-first lookup without
            // repeating it.
            return getText(id).toString();
        }

        @NonNull
        @Override
        public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
            String name = entryName(id);
            if (repository != null && name != null) {
                // The repository is asked with the name and the quantity; a null or empty answer
                // uses the packaged plurals.
                String value = repository.getQuantityString(name, quantity);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            return super.getQuantityText(id, quantity);
        }

        @NonNull
        @Override
        public String[] getStringArray(int id) throws NotFoundException {
            String name = entryName(id);
            if (repository != null && name != null) {
                String[] values = repository.getStringArray(name);
                // An empty array counts as absent, like an empty string above.
                if (values != null && values.length > 0) {
                    return values;
                }
            }
            return super.getStringArray(id);
        }
    }
}
