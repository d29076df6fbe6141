/*
 * Circular image view that shows the current user's large profile picture and loads it off the UI
 * thread whenever a profile update event arrives. Attaching to a window subscribes the view to the
 * core event bus. Detaching unsubscribes it and cancels any pending load, so events only start
 * loads while the view is attached. Each load runs getOrDownloadUserPicture on a worker, which
 * reuses a cached file named after the image URL's host or downloads it, and onSuccess decodes
 * that file into a bitmap. When the profile has no image or the lookup throws, the fallback
 * drawable from the XML attributes is posted to the UI thread instead.
 */
package com.jalnomex.app.avoo.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ProfilePicture extends CircleImageView {
    /**
     * Fallback drawable read in initAttributes; it stays null when the view is built without an
     * AttributeSet.
     */
    private Drawable _defaultPicture;
    /**
     * The load currently tracked, if any; it is replaced on every new load and cancelled on
     * detach.
     */
    private SimpleAsyncTask<File> _loadingTask;

    public ProfilePicture(Context context) {
        super(context);
        onInit(context, null);
    }

    public ProfilePicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context, attrs);
    }

    public ProfilePicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInit(context, attrs);
    }

    protected void onInit(Context ctx, AttributeSet attrs) {
        Ln.d("c2app", "SCProfilePicture.onInit()");
        initAttributes(attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        Ln.d("c2app", "SCProfilePicture.onDetachedFromWindow()");
        // Unsubscribing before cancelling means no further event can start a new load after the
        // pending one is cancelled.
        SCCoreFacade.instance().unsubscribe(this);
        if(_loadingTask != null)
            _loadingTask.cancel(true);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        Ln.d("c2app", "SCProfilePicture.onAttachedToWindow()");
        super.onAttachedToWindow();
        SCCoreFacade.instance().subscribe(this);
    }

    /**
     * Each profile update event, delivered on the main thread, restarts the picture load.
     */
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCProfileUpdateEvent evt){
        Ln.d("c2app", "SCProfilePicture.onEvent() - evt: %s", evt);
        onLoadPicture();
    }

    protected void onLoadPicture(){
        // Cancel any earlier load before starting a new one, so only one load is tracked at a
        // time.
        if(_loadingTask != null)
            _loadingTask.cancel(true);

        _loadingTask = new SimpleAsyncTask<File>(getContext(), -1, null, null) {
            @Override
            protected File doInBackground(Void... params) {
                // Exceptions are printed and swallowed here, so a failed lookup yields null.
                File result = null;
                try{
                    Ln.d("c2app", "SCProfilePicture.onInit() - doInBackground...");
                    result = getOrDownloadUserPicture();
                    Ln.d("c2app", "SCProfilePicture.onInit() - doInBackground... - done.");
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onSuccess(File result){
                Ln.d("c2app", "SCProfilePicture.onSuccess() - %s", result);
                // A null result makes the FileInputStream constructor throw; the catch swallows it
                // and the current image stays as it was.
                try(InputStream is = new BufferedInputStream(new FileInputStream(result))){
                    setImageBitmap(BitmapFactory.decodeStream(is));
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

        };

        _loadingTask.execute();

    }

    private void initAttributes(AttributeSet attrs){
        if(attrs != null){
            // Index 0 of this styleable is read as the fallback picture; when it is unset, the
            // bundled user placeholder drawable is used.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SCDialpadButton, 0, 0);
            try{
                _defaultPicture = a.getDrawable(0);
                if(_defaultPicture == null)
                    _defaultPicture = getResources().getDrawable(R.drawable.ic_sc_std_picture_user_src);
            }finally{
                // Recycling in finally returns the TypedArray even if reading the drawable throws.
                a.recycle();
            }
        }
    }

    /**
     * Runs on the loading task's worker thread. It returns the cached file, a freshly downloaded
     * file, or null. Null comes from no profile, no image, a failed download or an exception. The
     * fallback picture is posted only in the no-image and exception cases; a missing profile
     * returns null without it.
     */
    public File getOrDownloadUserPicture(){
        File result = null;
        try{
            SCProfile profile = SCCoreFacade.instance().getProfile();
            if(profile == null)
                return null;
            Ln.d("c2app", "SCProfilePicture.getOrDownloadUserPicture() - %s", profile.toXml());
            String key = profile.getLargeImage();
            if(StringExtra.isNullOrEmpty(key)){
                setDefaultPicture();
            }else{
                key = extractKey(key);
                File f = MediaUtil.getProfileMediaFile(profile.getId(), key);
                // An existing cached file is reused without any download.
                if(f.exists())
                    result = f;
                else{
                    result = tryDownloadImage(profile);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            setDefaultPicture();
        }
        return result;
    }

    /**
     * Downloads the profile's large image URL into the same cache path that
     * getOrDownloadUserPicture checks. It returns a File for the path the download manager
     * reports, or null when the manager reports none.
     */
    private File tryDownloadImage(SCProfile profile){
        File result = null;
        if(profile == null){
            Ln.w("c2app", "* * * Warning: SCProfileDecorator.tryDownloadImage() - profile is null!");
        }else{
            String key = profile.getLargeImage();
            Ln.d("c2app", "SCProfileDecorator.tryDownloadImage() - %s", key);
            if(!StringExtra.isNullOrEmpty(key)){
                key = extractKey(key);
                File f = MediaUtil.getProfileMediaFile(profile.getId(), key);
                // key is reused: first as the target path passed in, then as the path the manager
                // returns, where null or empty means the download failed.
                key = f.getAbsolutePath();
                key = SCDownloadManager.instance().startDownload(
                        profile.getLargeImage(),
                        key,
                        SCDownloadType.UserImage,
                        null,
                        false,
                        null);
                if(!StringExtra.isNullOrEmpty(key)){
                    Ln.d("c2app", "SCProfileDecorator.tryDownloadImage() - Download success: %s", key);
                    result = new File(key);
                }else{
                    Ln.d("c2app", "SCProfileDecorator.tryDownloadImage() - Download failed; key: %s", profile.getLargeImage());
                }
            }
        }
        return result;
    }

    private void setDefaultPicture(){
        // Reached from the loading task's worker thread: the view is set on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setImageDrawable(_defaultPicture);
            }
        });
    }

    public static String extractKey(String keyUrl){
        String result = null;
        if(!StringExtra.isNullOrEmpty(keyUrl)){
            try{
                Uri uri = Uri.parse(keyUrl);
                result = uri.getHost();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return result;

    }
}
