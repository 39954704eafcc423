/*
 * Serves translated strings for the current locale id from JSON files kept under text_resource in
 * the app's files directory. Each parsed ResourceInfo is cached per locale id in a synchronized
 * map that fills lazily on first lookup. curLocaleId is the shared state every getter reads, and
 * switchToLocale changes it. updateResource runs on the io scheduler and hands each locale's known
 * version to RepositoryUpdateManager, which answers through onCheckUpdateSuccess. That callback
 * writes the new JSON with its version into the locale's file and reparses it only for the current
 * locale.
 */
package com.tellavo.restring.repository;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import com.tellavo.restring.Restring;
import com.tellavo.restring.struct.ResourceInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 从文件缓存加载资源
 */
public class FileResourceRepository implements DynamicRepository, RepositoryUpdateManager.UpdateCallback<JsonObject> {

    /** 缓存资源文件到本地目录 */
    public static final String FILE_CACHED_DIR = "text_resource";

    public RepositoryConfig config;

    /**
     * Parsed resources keyed by locale id such as "zh_CN". The map is synchronized because
     * updateResource works on the io scheduler while the getters read from the caller's thread.
     */
    public Map<String, ResourceInfo> resourceInfoByLocaleId;

    /**
     * Locale id of the active locale; it can be empty until getCurrentLocale fills it from the
     * system locale.
     */
    public String curLocaleId;

    public FileResourceRepository(RepositoryConfig config) {
        resourceInfoByLocaleId = Collections.synchronizedMap(new HashMap<String, ResourceInfo>());
        this.config = config;

        curLocaleId = config.getInitLocaleId();
    }

    private void copyFile(File fromFile, File toFile) throws IOException {
        try (FileChannel inChannel = new FileInputStream(fromFile).getChannel(); FileChannel outChannel = new FileOutputStream(toFile).getChannel()) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
    }

    /**
     * Creates the cache directory if it is missing, then looks for the exact "<localeId>.json". If
     * that is absent, returns the first listed file whose name begins with the locale's language
     * code, so "zh_TW" without zh_TW.json may get zh_CN.json. The listing order decides when
     * several match. Returns null for an unconvertible id or when nothing fits.
     */
    @Nullable
    private File findLocalFile(String localeId) {
        Locale locale = LocaleConverter.getDefault().getLocaleByLocaleId(localeId);
        if (locale == null) {
            return null;
        }

        File dirFile = new File(CommonUtils.appendStringString(new StringBuilder().append(Restring.initContext.getFilesDir()), File.separator, FILE_CACHED_DIR));
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        if (dirFile.isDirectory()) {
            File file = new File(dirFile + File.separator, CommonUtils.concatString(localeId, ".json"));
            if (file.exists()) {
                return file;
            }
            File[] files = dirFile.listFiles();
            if (files == null) {
                return null;
            }
            for (File f : files) {
                String fileName = f.getName();
                if (fileName.startsWith(locale.getLanguage())) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * Unlike findLocalFile, always names the exact "<localeId>.json" path, whether or not it
     * exists, so downloads land in the locale's own file.
     */
    private File getFileByLocaleId(String localeId) {
        File dirFile = new File(CommonUtils.appendStringString(new StringBuilder().append(Restring.initContext.getFilesDir()), File.separator, FILE_CACHED_DIR));
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return new File(dirFile + File.separator, CommonUtils.concatString(localeId, ".json"));
    }

    /**
     * The parser is version-aware, so the file must hold the {"version": n, "resource": {...}}
     * shape that saveJsonResultToFile writes.
     */
    @Nullable
    private ResourceInfo loadResourceFromFile(String localeId) {
        ResourceParser resourceParser = new JsonResourceParser(true);
        Locale locale = LocaleConverter.getDefault().getLocaleByLocaleId(localeId);
        if (locale == null) {
            return null;
        }

        File file = findLocalFile(localeId);
        if (file != null && file.exists()) {
            try {
                return resourceParser.parse(new FileReader(file), locale);
            } catch (ParseException e) {
                // A file that fails to parse is deleted so later loads stop reading it; an
                // IOException leaves the file in place.
                e.printStackTrace();
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Checks the map first, then disk. A null result is not cached, so a missing file is looked up
     * again on every call.
     */
    private ResourceInfo loadResourceIfNeed(String localeId) {
        ResourceInfo resourceInfo = resourceInfoByLocaleId.get(localeId);
        if (resourceInfo == null) {
            resourceInfo = loadResourceFromFile(localeId);
            if (resourceInfo != null) {
                resourceInfoByLocaleId.put(localeId, resourceInfo);
            }
        }
        return resourceInfo;
    }

    /**
     * Wraps the downloaded object with its version under the parser's VERSION_KEY and RESOURCE_KEY
     * so loadResourceFromFile can read it back. Errors are logged and rethrown so the caller can
     * remove the partly written file.
     */
    private void saveJsonResultToFile(int version, JsonObject resultObj, File file) throws Exception {
        try (FileChannel outChannel = new FileOutputStream(file).getChannel()) {
            JsonObject saveObj = new JsonObject();
            saveObj.add(JsonResourceParser.VERSION_KEY, new JsonPrimitive(version));
            saveObj.add(JsonResourceParser.RESOURCE_KEY, resultObj);
            outChannel.write(ByteBuffer.wrap(saveObj.toString().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public Locale getCurrentLocale() {
        // An empty id is replaced once by the system locale's id and kept. The returned Locale can
        // still be null if the id cannot be converted.
        if (TextUtils.isEmpty(curLocaleId)) {
            Locale systemLocale = Restring.getSysCurrentLocale();
            curLocaleId = LocaleConverter.getDefault().getLocaleId(systemLocale);
        }
        return LocaleConverter.getDefault().getLocaleByLocaleId(curLocaleId);
    }

    @Override
    public String getQuantityString(String name, int quantity) {
        // Each getter returns null when the current locale has no cached or on-disk resource.
        ResourceInfo resourceInfo = loadResourceIfNeed(curLocaleId);
        return resourceInfo != null ? resourceInfo.getQuantityString(name, quantity) : null;
    }

    @Override
    public String getString(String name) {
        ResourceInfo resourceInfo = loadResourceIfNeed(curLocaleId);
        return resourceInfo != null ? resourceInfo.getString(name) : null;
    }

    @Override
    public String[] getStringArray(String name) {
        ResourceInfo resourceInfo = loadResourceIfNeed(curLocaleId);
        return resourceInfo != null ? resourceInfo.getStringArray(name) : null;
    }

    @Override
    public Locale switchToLocale(Locale newLocale, boolean preciseMatch, boolean onlySupportedLocale) {
        // config picks the supported locale that matches; null means no match under the chosen
        // precision.
        newLocale = config.getMatchedLocale(newLocale, preciseMatch);
        String newLocaleId;
        if (newLocale == null) {
            // With the flag set, an unmatched locale falls back to the configured default id, or
            // to the system locale's id if no default is set. Without it the call changes nothing
            // and returns the current locale.
            if (onlySupportedLocale) {
                newLocaleId = config.getDefaultLocaleId();
                if (TextUtils.isEmpty(newLocaleId)) {
                    Locale systemLocale = Restring.getSysCurrentLocale();
                    newLocaleId = LocaleConverter.getDefault().getLocaleId(systemLocale);
                } else {
                    newLocale = LocaleConverter.getDefault().getLocaleByLocaleId(newLocaleId);
                }
            } else {
                return getCurrentLocale();
            }
        } else {
            newLocaleId = LocaleConverter.getDefault().getLocaleId(newLocale);
        }
        // curLocaleId switches even when the new locale has no resource, so the getters return
        // null until one is saved.
        if (!TextUtils.equals(curLocaleId, newLocaleId)) {
            ResourceInfo resourceInfo = loadResourceIfNeed(newLocaleId);
            if (resourceInfo != null) {
                resourceInfoByLocaleId.put(newLocaleId, resourceInfo);
            }
            curLocaleId = newLocaleId;
        }
        return getCurrentLocale();
    }

    @Override
    public void updateResource(Locale locale, boolean preciseMatch) {
        // Work happens on the io scheduler and the caller gets no result; new data shows up only
        // through the cache and files.
        Observable.just(locale).observeOn(Schedulers.io()).subscribe(new Consumer<Locale>() {
            @Override
            public void accept(Locale locale) throws Exception {
                // A null locale rechecks only the locale ids already cached; ids never loaded are
                // not updated.
                if (locale == null) {
                    List<String> localeIds;
                    // The key set of a synchronized map must be copied under the map's own lock,
                    // or iterating while the callback adds entries could throw
                    // ConcurrentModificationException.
                    synchronized (resourceInfoByLocaleId) {
                        localeIds = new ArrayList<>(resourceInfoByLocaleId.keySet());
                    }
                    for (String localeId : localeIds) {
                        update(localeId);
                    }
                } else {
                    // A locale with no supported match is ignored.
                    Locale latestLocale = config.getMatchedLocale(locale, preciseMatch);
                    if (latestLocale != null) {
                        String localeId = LocaleConverter.getDefault().getLocaleId(latestLocale);
                        update(localeId);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckUpdateSuccess(String forResourceLocaleId, int version, JsonObject result, String extraMsg) {
        // Only a strictly newer cached version wins; an equal one is written again. Example:
        // cached 5, offered 4 is skipped; offered 5 is saved.
        ResourceInfo currentResourceInfo = resourceInfoByLocaleId.get(forResourceLocaleId);
        if (currentResourceInfo != null && currentResourceInfo.getVersion() > version) {
            return;
        }
        File targetFile =  getFileByLocaleId(forResourceLocaleId);
        try {
            saveJsonResultToFile(version, result, targetFile);
            // Only the current locale's cache entry is refreshed. An entry already cached for
            // another locale keeps its older content in memory while its file is replaced.
            if (TextUtils.equals(forResourceLocaleId, curLocaleId)) {
                ResourceInfo resourceInfo = loadResourceFromFile(forResourceLocaleId);
                if (resourceInfo != null) {
                    resourceInfoByLocaleId.put(forResourceLocaleId, resourceInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so findLocalFile cannot pick it up, then reports the
            // failure with code -1.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            onCheckUpdateFail(forResourceLocaleId, -1, "copy file failed");
        }
    }

    @Override
    public void onCheckUpdateFail(String forResourceLocaleId, int errorCode, String errorMsg) {

    }

    private void copyFile(String resultString, File targetFile) throws IOException {
        FileWriter fw = new FileWriter(targetFile);
        fw.write(resultString);
        fw.close();
    }

    /**
     * Takes the version from the cache, or from the file without caching it, and sends 0 when
     * neither exists. The manager answers through this object's callbacks.
     */
    private void update(String localeId) {
        ResourceInfo resourceInfo = resourceInfoByLocaleId.get(localeId);
        if (resourceInfo == null) {
            resourceInfo = loadResourceFromFile(localeId);
        }
        int version = resourceInfo != null ? resourceInfo.getVersion() : 0;
        RepositoryUpdateManager.checkUpdateWithFileResult(localeId, version, this);
    }

}
