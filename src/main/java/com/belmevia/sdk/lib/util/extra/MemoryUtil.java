/*
 * Memory helpers: an availability check, and a reset that empties three shared buffer depots and
 * then asks for garbage collection.
 */
package com.belmevia.sdk.lib.util.extra;

import com.actai.util.ByteArrayDepot;
import com.belmevia.lib.video.VP8Frame;
import com.belmevia.sdk.pub.video.VideoDecodingBufferDepot;

public class MemoryUtil {

    private static Object lock = new Object();
    private static long maxMemory = Runtime.getRuntime().maxMemory();




    //-----------------------------------------------------------------------------------------------
    public static boolean isMemoryAvailable(long newSize){
        // Returns true for any input; newSize is not examined.
        return true;
    }

    //----------------------------------------------------------------------------------------
    public static void clearBuffers(){
        VP8Frame.getByteArrayDepot().clear();
        VideoDecodingBufferDepot.instance().clear();
        ByteArrayDepot.instance().clear();
        // Runs after the depots are cleared. System.gc only requests a collection and does not
        // guarantee one.
        System.gc();
    }
}
