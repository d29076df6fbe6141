/*
 * Decodes the file named by the intent extra into a bitmap and shows it in an ImageView that is
 * the whole content view.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the image file at the extra avo_extra_image_path over the whole screen. */
public class FullScreenImageActiviy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // If the file cannot be decoded, decodeFile returns null and the screen stays blank.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("avo_extra_image_path")));
        setContentView(image);
    }
}
