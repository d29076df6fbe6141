/*
 * Builds, but does not show, a two-item choice dialog in the fragment's activity. Its items start
 * a camera capture or a gallery pick from the fragment.
 */
package com.jalnomex.app.avoo.ui.dialog;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.facade.SCMediaFacade;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.jalnomex.app.avoo.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * The choice of the register picture: a photo from the camera (written to tmpFile in the image
 * folder) or a picture from the gallery, each started from the fragment for a result, which
 * SCUserImageResultHandler takes on.
 */
public class DialogBuilderRegisterPhoto {
    public static SCChoiceDialog build(final Fragment fragment, final String tmpFile) {
        return new SCChoiceDialog.Builder(fragment.getActivity())
                .addItem(R.string.avo_register_photo_camera, 0, 0, new Runnable() {
                    @Override
                    public void run() {
                        // The file sits in the SDK's image media folder under the name tmpFile;
                        // because EXTRA_OUTPUT is set, the camera writes its photo to that file.
                        File photo = new File(SCMediaFacade.instance().getMediaPath(SCDownloadType.Image, tmpFile));
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                        fragment.startActivityForResult(intent, SCUserImageResultHandler.REQUEST_CAMERA);
                    }
                })
                .addItem(R.string.avo_register_photo_gallery, 0, 0, new Runnable() {
                    @Override
                    public void run() {
                        // Uses the crop library's own picker and request code rather than one of
                        // SCUserImageResultHandler's; the fragment is passed so the pick is
                        // started from it.
                        Crop.pickImage(fragment.getActivity(), fragment);
                    }
                })
                .build();
    }
}
