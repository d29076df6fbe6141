/*
 * Sizes drawables and bitmaps, and supplies country flag drawables for text views. A country is
 * mapped to a drawable resource by reflecting on the SDK's generated drawable class.
 * getFlagDrawable turns that id into a drawable, and addFlagLeftOfView sizes the drawable and
 * places it left of a TextView's text. The bounds helpers scale width along with height, so an
 * icon keeps its proportions.
 */
package com.jalnomex.app.avoo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.util.SCCountry;

public class DrawableUtil {

	public static void adjustIconBoundsToFitHeight(Drawable icon, int height) {
		if (icon != null) {
			// Width follows the height ratio: an intrinsic 40x20 icon with height 10 gives factor
			// 0.5 and bounds 0,0,20,10.
			final float iconWidthAdjustFactor = (float) height / icon.getIntrinsicHeight();
			final float iconWidth = (icon.getIntrinsicWidth() * iconWidthAdjustFactor);

			icon.setBounds(0, 0, Math.round(iconWidth), height);
		}
	}

	public static void adjustIcon(Drawable icon, TextView v) {
		final int height = v.getLineHeight();
		adjustIconBoundsToFitHeight(icon, height);
	}

	public static Drawable resizeImage(Context ctx, int drawableId, int w, int h) {

		Bitmap orig = BitmapFactory.decodeResource(ctx.getResources(), drawableId);
		Bitmap resizedBitmap = resizeBitmap(ctx, orig, w, h);
		return new BitmapDrawable(resizedBitmap);

	}

	public static Bitmap resizeBitmap(Context ctx, Bitmap orig, int w, int h) {
		int width = orig.getWidth();
		int height = orig.getHeight();
		int newWidth = w;
		int newHeight = h;

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		// Each axis scales on its own, so aspect ratio is not kept: 200x100 resized to 50x50
		// scales by 0.25 and 0.5.
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(orig, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	public static int getFlagDrawableId(SCCountry country){
		int resid = 0;
		if(country != null){
			final String flagid = "sc_flag"+country.getCode();
			try {
				// A code XY resolves the static field sc_flagXY; a missing field is caught and
				// leaves 0, which callers treat as no flag.
				resid = R.drawable.class.getField(flagid).getInt(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resid;
	}

	public static boolean addFlagLeftOfView(Context ctx, TextView v, SCCountry country, int defaultRes) {
        boolean result = false;
        if (v != null) {
            Drawable icon = getFlagDrawable(ctx, country, defaultRes);
            if (icon == null) {
                v.setCompoundDrawables(null, null, null, null);
            } else {
                // Using the intrinsic height makes the scale factor 1, so the flag keeps its
                // natural size.
                final int height = icon.getIntrinsicHeight();

                DrawableUtil.adjustIconBoundsToFitHeight(icon, height);
                v.setCompoundDrawablePadding(ctx.getResources().getDimensionPixelSize(com.jalnomex.app.avoo.R.dimen.std_inner_padding_small));
                v.setCompoundDrawables(icon, null, null, null);
                v.setGravity(Gravity.CENTER_VERTICAL);
                result = true;
            }
        }
        return result;
    }

	public static Drawable getFlagDrawable(Context ctx, SCCountry country,
										   int defRes) {

		Ln.d("sc_tmp", "DrawableExtra.getFlagDrawable() - conutry: %s", country);
		// defRes is used only for a null country; a country without a flag resource yields 0 and
		// therefore null.
		int flagRes = (country == null) ? defRes : getFlagDrawableId(country);
		return (flagRes == 0) ? null : ctx.getResources().getDrawable(flagRes);
	}
}
