/*
 * Holds the shared file name used for a temporary PNG picture.
 */
package com.jalnomex.app.avoo.util;

public class MediaUtil {

    public static final String TMP_IMAGE              = ".c2call_tmp_picture.png";

}
