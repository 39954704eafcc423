/*
 * Gathers debug messages in one shared static list and joins them into a single text block on
 * request. Both adding and reading lock on the class, so a read never sees a half-appended list.
 */
package com.mm.rifle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugLog {

    public static List<String> debugLogList = new ArrayList<>();

    public static void printDebugLog(String log){
        // Null and empty messages are dropped.
        if (TextUtils.isEmpty(log)){
            return;
        }
        synchronized (DebugLog.class){
            debugLogList.add(log);
        }
    }

    public static String getDebugLog(){
        synchronized (DebugLog.class){
            // With no messages the result is "", not the header alone.
            if (debugLogList.isEmpty()){
                return "";
            }
            StringBuilder sb =  new StringBuilder();
            sb.append("=========================>DebugLog:\n");
            for (String log:debugLogList){
                sb.append(log).append("\n");
            }
            return sb.toString();
        }
    }
}
