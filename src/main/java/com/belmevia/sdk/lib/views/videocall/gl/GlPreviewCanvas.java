/*
 * Draws the local camera preview as a textured quad whose corners are recomputed on every scale
 * call. updateFrame wraps the captured YV12 bytes, sets texture and frame, then calls scale, which
 * reads the camera-to-device rotation, derives an aspect factor and writes the quad into the
 * vertex buffer. While the animation runs, the quad's extent moves from half the surface toward
 * the layout size over 1500 ms and its centre slides toward the top-left padding, calling finish
 * once it passes the resting point. When the animation is finished or disabled, the quad sits at
 * that corner. Size changes are pushed to the video slave and broadcast as an event.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.pub.c2callclient.events.CamPreviewSizeChangeEvent;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.RawFrame;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.ByteBuffer;

public class GlPreviewCanvas extends GlVideoCanvas {
	/**
	 * Current box extent in pixels; posX of 0 means not yet initialised.
	 */
	private float posX, posY;
	private float initialX, initialY;
	/**
	 * Quad centre in clip space, -1 to 1.
	 */
	private float offsetX = 0f, offsetY = 0f;
	/**
	 * Resting size in pixels from setLayout; the 144 defaults apply until it is called.
	 */
	private float width = 144f, height = 144f;
	private int paddingY = 10, paddingX = 10;


	private float lastWidth, lastHeight;
	private boolean bufferValid = true;

	private FrameData frame;
	private int rotation = 0;




	/**
	 * Overwrites frame.orientation with the current camera rotation; orientations 1 and 3 invert
	 * the aspect, so a 640x480 frame gives 1.333, or 0.75 when rotated.
	 */
	@Override
	public void scale(FrameData frame, int width, int height) {
		if(frame != null) {
			frame.orientation = GlobalCam.getInstance().getCamToDeviceRotation();
	        if(frame != null && frame.info != null) {
	            float factor = (float)frame.info.getWidth() / (float)frame.info.getHeight(); 
	            if(frame.orientation == 1 || frame.orientation == 3) {
	                factor = 1.0f / factor;
	            }
	            applyScale(factor, width, height);
	        }			
		}
	}


	public void setLayout(int pL, int pT, int w, int h) {
		paddingX = pL;
		paddingY = pT;
		width = w;
		height = h;
	}

	private void applyScale(float factor, int width, int height) {
		// On the first call, the box starts at half the surface size.
		if(posX == 0) {
			posX = width / 2f;
			posY = height / 2f;
			initialX = posX;
			initialY = posY;
		}

		// One pixel in clip units: on a 1080-wide surface, 2/1080 is about 0.00185.
		final float pixelWidth = (2f / (float) width);
		final float pixelHeight = (2f / (float) height);

		updatePosition();

		float w = 0f;
		float h = 0f;

		// Fits the frame into the box: factor 1.5 with posX 300 gives w=300, h=200; factor 0.75
		// with posY 400 gives h=400, w=300.
		if(factor > 1f) { //landscape
			w = posX;
			h = w / factor;
		}
		else {
			h = posY;
			w = h * factor;
		}

		// Half of the leftover space is added to the padding, which centres the video in its box.
		float outerW = posX - w;
		float outerH = posY - h;

		w *= pixelWidth;
		h *= pixelHeight;

		outerW *= pixelWidth;
		outerH *= pixelHeight;

		float offsetTop = outerH / 2 + paddingY * pixelHeight;
		float offsetLeft = outerW / 2f + paddingX * pixelWidth;

		float fw = this.width * pixelWidth;
		float fh = this.height * pixelHeight;

		updateOffsets(w, h, fw, fh, offsetTop, offsetLeft);

		// the offsets describe the center of the preview
		float right = w / 2f + offsetX;
		float top = h / 2f + offsetY;
		float left = right - w;
		float bottom = top - h;

		// Writes the corners as x,y,z in the order top-left, bottom-left, bottom-right, top-right,
		// then rewinds for the GL reader.
		getVertexBuffer().position(0);
		getVertexBuffer().put(left).put(top).put(0.0f); 
		getVertexBuffer().put(left).put(bottom).put(0.0f); 
		getVertexBuffer().put(right).put(bottom).put(0.0f);
		getVertexBuffer().put(right).put(top).put(0.0f);

		getVertexBuffer().position (0);

		// lastWidth is recorded only when a slave exists, so the notification repeats on later
		// calls until one is present.
		if(lastWidth != w || lastHeight != h) {
			IVideoSlave slave = VideoCallManager.getInstance().getSlave();
			Ln.d("fc_tmp", "GlPreviewCanvas.scale() - %fx%f -- slave: %s", w, h, slave);
			if(slave != null) {					
				// Back to pixels: 0.5 clip units on a 1080 surface give 270.
				int previewWidth = (int) (w / pixelWidth);
				int previewHeight = (int) (h / pixelHeight);

				slave.setPreviewDimen(new Dimension(previewWidth, previewHeight));
				ConnectionManager.getInstance().fireEvent(new CamPreviewSizeChangeEvent(new Dimension(previewWidth, previewHeight)));

				lastWidth = w;
				lastHeight = h;
			}
		}
	}

	private void updatePosition() {
		if(isRunning()) {
			// At 750 ms the factor is 0.5, which puts posX halfway between initialX and width.
			float factor = ((float)getElapsedTime() / 1500f);
			float deltaX = (initialX - width);
			float deltaY = (initialY - height);
			
			posY = initialY - (deltaY * factor);
			posX = initialX - (deltaX * factor);
			
		}
		else if(!isAnimationEnabled() || isFinished()) {
			posX = width;
			posY = height;
		}
	}


	private void updateOffsets(float w, float h, float fw, float fh, float offsetTop, float offsetLeft) {
		if(isRunning()) {
			// The centre moves one clip unit per 1500 ms on each axis; finish fires once either
			// axis passes the resting centre of a layout-sized box.
			float factor = getElapsedTime() / 1500f;
			// From the centre towards the resting position at the top left: x falls, y rises.
			offsetX = -factor;
			offsetY = factor;
			if((offsetX < (-1f + offsetLeft + (fw / 2f))) || offsetY > (1f - offsetTop - (fh / 2f))) {
				finish();
			}
		}
		else if(!isAnimationEnabled() || isFinished()) {
			// Places the left edge offsetLeft from the left clip edge and the top edge offsetTop
			// below the top, with the centre half the quad inside.
			offsetX = (-1f + offsetLeft) + w / 2f;
			offsetY = (1f - offsetTop) - h / 2f;
		}
	}
	





	/**
	 * Only a changed value updates the texture rotation; unknown values use ROTATION_0.
	 */
	public void setRotation(int rotation) {
		if(rotation != this.rotation) {
			this.rotation = rotation;
			int[] r;
			switch (rotation) {
			case 0:
				r = ROTATION_0;
				break;
			case 1:
				r = ROTATION_90;
				break;
			case 2:
				r = ROTATION_180;
				break;
			case 3:
				r = ROTATION_270;
				break;
			default:
				r = ROTATION_0;
				break;
			}
			setTextureRotation(r);
		}
	}

	
	/**
	 * A null frame does nothing. A new FrameInfo is built only for the first frame, a size change,
	 * or when bufferValid is false.
	 */
	public void updateFrame(RawFrame frame, int surfaceWidth, int surfaceHeight) {
		if(frame != null) {
			final int width = frame.width;
			final int height = frame.height;
			if(this.frame == null || this.frame.info.getWidth() != width || this.frame.info.getHeight() != height || !bufferValid) {
				// YV12 takes 1.5 bytes per pixel, so 640x480 needs 460800 bytes; a shorter buffer
				// is only logged.
				int size = (int)(width * height * 1.5);
				ColorModel cm = ColorModel.YV12;

				FrameInfo info = new FrameInfo(0, width, height, cm, size, 0, 0);
				if(frame.data.length < size) {
					Ln.w("fc_tmp", "* * * Warning: GlPreviewCanvas.updateFrame() - wrong buffer size: %d / %d", 
							frame.data.length, size);
				}
				if(this.frame == null) {
					this.frame = new FrameData(frame.data, info, 0);
				}
				else {
					this.frame.info = info;
				}
				bufferValid = true;
			}

			// The current byte array is wrapped again on every call without copying.
			this.frame.data = ByteBuffer.wrap(frame.data);
			setTexture(new YuvTextureData(this.frame));

			setFrame(this.frame);

			if(this.frame != null) {						
				scale(this.frame, surfaceWidth, surfaceHeight);
			}
		}
	}
	
	@Override
	protected void draw() {
		if(!bufferValid) {
			Ln.w("fc_tmp", "* * * Warning: GlPreviewCanvas.onDraw() - buffer not valid!");
		}
		else {
			super.draw();
		}
	}

}
