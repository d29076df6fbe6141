/*
 * Writes a long message to the debug log through Ln.d in pieces of at most 2048 characters.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.lib.androidlog.Ln;

public class LogUtil {

    //------------------------------------------------------------------------------------------
    public static void logLong(String tag, String msgLog){
        int maxLogSize = 2048;
        // Runs length/2048 + 1 times: 5000 characters give 0-2048, 2048-4096 and 4096-5000. A
        // length of exactly 4096 ends with an empty piece.
        for(int i = 0; i <= msgLog.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > msgLog.length() ? msgLog.length() : end;
            Ln.d(tag, msgLog.substring(start, end));
        }

    }

}
