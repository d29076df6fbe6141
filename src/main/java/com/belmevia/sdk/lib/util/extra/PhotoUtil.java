/*
 * Finds the path of the newest photo and works out a photo's rotation in degrees. getLastPhotoPath
 * prefers a path stored in GlobalDepot under KEY_LAST_PHOTO and otherwise takes the MediaStore
 * image with the highest _ID. getPhotoRotation reads the EXIF orientation tag first and asks
 * MediaStore's orientation column only when that gives 0 or less. It locates the image through
 * getImageUri, which may insert a new MediaStore row for a file that exists but is not indexed.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.GlobalDepot;

import java.io.File;
import java.io.IOException;

public class PhotoUtil {

    public static String getLastPhotoPath(Activity activity){
        String imagePath = (String)GlobalDepot.get(GlobalDepot.KEY_LAST_PHOTO);
        if(StringUtil.isEmpty(imagePath)){
            String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            // managedQuery leaves the cursor to the activity's lifecycle, so it is not closed
            // here. Sorting by _ID descending puts the most recently added image first.
            Cursor mImageCursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns._ID + " DESC");

            // An empty result gives a null path. The id is read only for the log line.
            if (mImageCursor.moveToFirst()){
                int id = mImageCursor.getInt(mImageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                imagePath = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                Ln.d("fc_tmp", "getLastImageId::id " + id);
                Ln.d("fc_tmp", "getLastImageId::path " + imagePath);
            } else {
                imagePath = null;
            }
        }//if empty
        return imagePath;
    }

    //--------------------------------------------------------------------------------------------
    public static int getPhotoRotation(Context context, String path)
    {
        // Try this method first
        int orientation = getExifRotation(path);

        // Try this method second
        if (orientation <= 0) {
            // An EXIF result of 0 also takes this path, so the MediaStore value wins. If that
            // lookup fails, -1 is returned even though EXIF said 0.
            orientation = getMediaStoreRotation(context, path);
        }
        return orientation;
    }

    //--------------------------------------------------------------------------------------------
    private static int getExifRotation(String path)
    {
        // -1 means no result. It survives an IOException and any EXIF value outside the four
        // handled ones, such as a flipped orientation.
        int orientation = -1;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag defaults to ORIENTATION_NORMAL and so maps to 0.
            int o = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180; break;
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0; break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270; break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    //--------------------------------------------------------------------------------------------
    private static int getMediaStoreRotation(Context context, String path)
    {
        int orientation = -1;
        try {
            Uri uri = getImageUri(context, path);
            if (uri != null) {
                String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                // try-with-resources closes the cursor. Only one column is requested, so it is
                // read at index 0.
                try (Cursor cur = context.getContentResolver().query(uri, orientationColumn, null, null, null)) {
                    if (cur != null && cur.moveToFirst()) {
                        orientation = cur.getInt(0);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return orientation;
    }

    //--------------------------------------------------------------------------------------------
    private static Uri getImageUri(Context context, String path)
    {
        Uri uri = null;
        String column = MediaStore.Images.Media._ID;
        String[] projection = {column};
        // Matches the DATA column against the exact path, passed as a bound argument.
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = { path };
        Cursor imageCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs, null);
        if (imageCursor != null && imageCursor.moveToFirst()) {
            int imageId = imageCursor.getInt(0);
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));
        } else if (new File(path).exists()){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The query cursor is closed on every path, including after the insert.
        if (imageCursor != null) {
            imageCursor.close();
        }
        return uri;
    }
}
