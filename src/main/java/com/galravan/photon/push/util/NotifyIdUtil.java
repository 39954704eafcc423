/*
 * Keeps the ids of notifications shown side by side, oldest first.
 */
package com.galravan.photon.push.util;

import java.util.LinkedList;

/**
 * The ids of the notifications shown one beside another (multi), newest last.
 */
public final class NotifyIdUtil {

    /**
     * addId and removeId lock on the class; code reading this list directly takes no lock.
     */
    public static final LinkedList<String> ids = new LinkedList<>();

    public static synchronized void addId(String id) {
        ids.addLast(id);
    }

    public static synchronized void removeId(String id) {
        // Removes the first equal id only; addId does not reject duplicates, so a repeated id
        // stays listed once more.
        ids.remove(id);
    }
}
