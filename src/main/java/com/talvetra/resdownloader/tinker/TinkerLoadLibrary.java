/*
 * Reaches by reflection into a class loader's pathList and edits it so a given folder is searched
 * for native libraries before the app's own folders. An older layout keeps the folders as a File
 * array, which is simply replaced. A newer layout keeps a List and also a built
 * nativeLibraryPathElements array, which is rebuilt from the app and system folders, since lookups
 * go through it. Any missing field or method, or a failed call, is thrown to the caller.
 */
package com.talvetra.resdownloader.tinker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a folder to the native library search path of a class loader (its DexPathList), first in
 * line, so System.loadLibrary finds the libraries put there.
 */
public class TinkerLoadLibrary {

    public static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        // pathList is searched through the superclasses too, so subclasses of the loader work as
        // well.
        Object pathList = findField(classLoader.getClass(), "pathList").get(classLoader);
        Field dirsField = findField(pathList.getClass(), "nativeLibraryDirectories");
        Object dirs = dirsField.get(pathList);
        if (dirs instanceof File[]) {
            // before Android 6: an array of folders
            List<File> list = new ArrayList<>();
            list.add(folder);
            for (File dir : (File[]) dirs) {
                // Leaving out an earlier copy keeps the folder listed once, at the front.
                if (!folder.equals(dir)) {
                    list.add(dir);
                }
            }
            // A new array replaces the field; the old array is not changed.
            dirsField.set(pathList, list.toArray(new File[0]));
            return;
        }
        @SuppressWarnings("unchecked")
        List<File> libDirs = (List<File>) dirs;
        // A null list is replaced by a new one that will hold just the folder.
        if (libDirs == null) {
            libDirs = new ArrayList<>(2);
        }
        // Removing before inserting at index 0 keeps a single entry, moved to the front.
        libDirs.remove(folder);
        libDirs.add(0, folder);
        dirsField.set(pathList, libDirs);
        @SuppressWarnings("unchecked")
        List<File> systemDirs = (List<File>) findField(pathList.getClass(), "systemNativeLibraryDirectories").get(pathList);
        // App folders first, then system folders, which is the order in which they are searched.
        List<File> all = new ArrayList<>(libDirs);
        if (systemDirs != null) {
            all.addAll(systemDirs);
        }
        Object elements;
        try {
            Method makePathElements = findMethod(pathList.getClass(), "makePathElements", List.class);
            // The method is static, so the receiver passed is null.
            elements = makePathElements.invoke(null, all);
        } catch (NoSuchMethodException e) {
            // Android 6: makePathElements(List, File, List)
            Method makePathElements = findMethod(pathList.getClass(), "makePathElements", List.class, File.class, List.class);
            // This variant also takes a File (null here) and a list it may fill, which is then
            // dropped.
            elements = makePathElements.invoke(null, all, null, new ArrayList<>());
        }
        findField(pathList.getClass(), "nativeLibraryPathElements").set(pathList, elements);
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // Walks from the class up to Object and returns the first declared match, made accessible;
        // it throws only when no class in the chain declares the field.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz);
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>... types) throws NoSuchMethodException {
        // The same walk as findField, matching the name and the exact parameter types.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + clazz);
    }
}
