/*
 * A GLSurfaceView renderer that composites remote video slots with the local camera preview. Other
 * threads hand frames in through queueFrame, which feeds a bounded queue. Each onDrawFrame runs
 * under the video call manager's lock and keeps the newest frame per ssrc. It then assigns frames
 * to slots, lays them out, and draws each slot's video. After that it draws the preview quad in
 * one-to-one calls, and calls drawCanvas on each visible slot's canvas. onSurfaceCreated must run
 * before any drawing, because it builds the slots, the preview canvas and the shader programs.
 * stop clears active and waits for drawLock, while the draw thread, after each frame, waits on
 * stopLock until stop releases it.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.ColorUtil;
import com.belmevia.sdk.lib.views.videocall.gl.GlAnimatedShape.AnimationListener;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.RawFrame;
import com.belmevia.sdk.pub.video.ScaleMethod;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer, VideoCanvasFactory {


	static final float[] matrix = new float[16];

	private GlPreviewCanvas previewCanvas = null;
	private ScaleMethod scaleMethod = ScaleMethod.getDefault();


	/**
	 * Pending frames from queueFrame, capacity five; the draw thread drains it once per frame.
	 */
	private final com.belmevia.sdk.lib.util.storage.BoundedQueue<FrameData> frameQueue = new com.belmevia.sdk.lib.util.storage.BoundedQueue<FrameData>(5);


	/**
	 * Set in onSurfaceCreated and cleared by stop; onDrawFrame checks it both before and after
	 * updating the layout.
	 */
	private boolean active = false;

	private com.belmevia.sdk.lib.views.videocall.gl.program.YuvProgram yuvProgram;
	private com.belmevia.sdk.lib.views.videocall.gl.program.SimpleProgram simpleProgram;


	private SCRotation rotation = SCRotation.None;
	private GlVideoSlots videoSlots = null;
	private int lastGroupSize = 0;
	private int viewWidth;
	private int viewHeight;
	private long lastDrawTime = 0;
	private WeakReference<AnimationListener> listener = new WeakReference<GlAnimatedShape.AnimationListener>(null);


	protected static final int[] rotationIdentity = {0, 1, 2, 3};
	protected static final int[] rotation90 = {1, 2, 3, 0};
	protected static final int[] rotation180 = {2, 3, 0, 1};
	protected static final int[] rotation270 = {3, 0, 1, 2};


	private boolean mirror = false;

	/**
	 * Set once a frame passes the checks; after that, frames are drawn even when no queued or
	 * captured frame exists.
	 */
	private boolean frameDrawn = false;
	private WeakReference<View> containerRef = new WeakReference<View>(null);



	private final Context context;

	public GlRenderer(Context context) {
		Ln.d("fc_video", "- - - - GlRenderer.init()");
		this.context = context;

		// The stored scale method is read once, and Original is replaced by FillRatio.
		int scaleMethod = SdkPreferences.getInstance().getInt("sc_viewvideo_scale_method", ScaleMethod.getDefault().value());
		if(scaleMethod == ScaleMethod.Original.value()) {
			scaleMethod = ScaleMethod.FillRatio.value();
		}
		this.scaleMethod = ScaleMethod.create(scaleMethod);			
	}

	@Override
	protected void finalize() throws Throwable {
		Ln.d("fc_video", "- - - - GlRenderer.finalize()");
		super.finalize();
	}



	@Override
	public GlVideoCanvas createCanvas() {
		GlVideoCanvas result = new GlVideoCanvas();
		result.setScaleMethod(scaleMethod);
		result.setProgram(yuvProgram);

		return result;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		active  =true;
		Ln.d("fc_video", "Loading shaders");
		videoSlots = new GlVideoSlots(7, false);

		previewCanvas = new GlPreviewCanvas();
		previewCanvas.setListener(this.listener.get());
		// The preview animation runs only when mirror is true.
		previewCanvas.setAnimationEnabled(mirror);
		yuvProgram = new com.belmevia.sdk.lib.views.videocall.gl.program.YuvProgram(context, R.raw.yuv2rgb_vsh, R.raw.yuv2rgb_fsh);
		simpleProgram = new com.belmevia.sdk.lib.views.videocall.gl.program.SimpleProgram(context, R.raw.simple_vsh, R.raw.simple_fsh);

		previewCanvas.setProgram(yuvProgram);
		videoSlots.setProgram(simpleProgram);
		Ln.d("fc_video", "Loading shaders - done.");



		this.yuvProgram.load();
		this.simpleProgram.load();

		GLES20.glClearColor(0.0f, 0.0f, ColorUtil.toGlComponent(51), 1.0f);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA_BITS);
		Ln.d("fc_video", "GlRenderer::onSurfaceCreated - done.");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Ln.d("fc_video", "GlRenderer::onSurfaceChanged - %dx%d", width, height);
		viewWidth = width;
		viewHeight = height;
		// Slots switch to landscape when the surface is wider than it is tall.
		videoSlots.setLandscape(width > height);
		Ln.d("fc_video", "GlRenderer::onSurfaceChanged - done.");
	}

	public void setRotation(SCRotation val) {
		if(val != this.rotation) {
			Ln.d("fc_video", "Recognized rotation: %s", val);
			this.rotation =val;
		}
	}


	private IVideoSlave getSlave() {
		return VideoCallManager.getInstance().getSlave();
	}

	/**
	 * Returns whether the slot count changed. Slots are first marked unused; then the own frame
	 * (group calls only) and each remaining queued frame go through obtainSlot and are scaled to
	 * the surface.
	 */
	private boolean updateSlots() {
		final int countBefore = videoSlots.getSlotCount();
		if(getSlave() != null) {
			videoSlots.updateSlave(getSlave());
		}
		videoSlots.markUnused(true);

		this.drawOwnFrame();

		// The TreeMap keeps only the newest frame per ssrc, releasing each replaced frame's native
		// buffer, and visits ssrcs in ascending order.
		Map<Long, FrameData> frames = new TreeMap<Long, FrameData>();
		while(frameQueue.size() > 0) {
			FrameData frame = this.frameQueue.poll();
			if(frame != null) {
				FrameData old = frames.get(frame.ssrc);
				if(old != null && old.nativeContext != null) {
					old.nativeContext.releaseByteBuffer(old.data);//IMPORTANT: release old bytebuffer
				}
				frames.put(frame.ssrc, frame);
			}
		}

		final Collection<FrameData> values = frames.values();
		for (FrameData frameData : values) {	

			if(frameData != null) {
				VideoSlot slot = videoSlots.obtainSlot(frameData, true, this, true);

				if(slot != null && slot.getContent() != null && slot.getContent().getCanvas() != null) {
					slot.getContent().getCanvas().scale(frameData, viewWidth, viewHeight);
				}
			}	

		}

		final int countAfter = videoSlots.getSlotCount();



		return (countAfter != countBefore);
	}

	/**
	 * In group calls only: uses the last captured frame, or an empty FrameData carrying the own
	 * ssrc, so obtainSlot still gets an entry for the local user.
	 */
	private void drawOwnFrame() {
		if(getSlave().isGroup()) {
			FrameData data = getCapturedFrame();

			if(data == null) {
				data = new FrameData((ByteBuffer) null, (FrameInfo) null, 0);
				data.ssrc = getSlave() != null ? getSlave().getOwnSscr() : Long.MIN_VALUE;
			}

			VideoSlot slot = videoSlots.obtainSlot(data, true, this, false);
			if(slot != null && slot.getContent() != null && slot.getContent().getCanvas() != null) {
				slot.getContent().getCanvas().scale(data, viewWidth, viewHeight);
			}
		}
	}

	/**
	 * Resets the layout when the used-slot count changed or the group size differs from the last
	 * frame, for example when group infos grow from 2 to 3 with no slot change; returns whether
	 * the slot count changed.
	 */
	private boolean updateLayout() {

		final int countBefore = videoSlots.getUsedCount();		
		boolean update = prepareSlots();
		final int countAfter = videoSlots.getUsedCount();

		int defCount = 0;
		if(getSlave().getGroupCallInfos() != null) {
			defCount = getSlave().getGroupCallInfos().size();
		}

		if(countBefore != countAfter || defCount != this.lastGroupSize) {
			resetSlots();
		}			

		this.lastGroupSize = defCount;

		return update;
	}

	@Override
	public void onDrawFrame(GL10 gl) {	
		Ln.d("fc_video", "onDrawFrame() ");
		try {
			// Held for the whole frame so stop() can wait until drawing ends.
			this.drawLock.setValue(true);
			// delta is in milliseconds, so this return happens only when two calls land in the
			// same millisecond; the finally block still clears drawLock.
			final long cur = System.currentTimeMillis();
			float delta = cur - lastDrawTime;			
			if(delta < 0.025f) {
				return;
			}
			lastDrawTime = cur;

			synchronized (VideoCallManager.getInstance().getLock()) {
				if(frameQueue == null || getSlave() == null || getSlave().getVideoMaster() == null) {
					Ln.e("fc_video", "onDrawFrame() - slave(%s) || slave.master(%s) || frameProvider(%s) is null!"
							, getSlave()
							, getSlave() == null ? "null" : getSlave().getVideoMaster()
									, frameQueue);
					return;
				}

				// Skips one-to-one calls until some frame exists; once frameDrawn is set, this
				// check no longer blocks.
				if(frameQueue.isEmpty() && getSlave().getLastCapturedFrame() == null && !getSlave().isGroup() && !frameDrawn) {
					Ln.e("fc_video", "onDrawFrame() - no frame available");
					return;
				}				
				if(!active) {
					Ln.e("fc_video", "onDrawFrame() - _isActive: %b", active);
					return;
				}
				boolean layoutUpdate = this.updateLayout();
				// Checked again because stop() may clear active from another thread during
				// updateLayout().
				if(!active) {
					Ln.e("fc_video", "onDrawFrame() - ignore; _isActive: %b", active);
					return;
				}
				frameDrawn = true;
				
				


				GLES20.glViewport(0, 0, viewWidth, viewHeight);
				// Clear screen
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);


				// Slot video is drawn before the preview, so the preview quad lands on top.
				this.drawVideoSlots(layoutUpdate);

				try {
					// In one-to-one calls the preview comes from the last captured frame; in group
					// calls the own frame is a slot instead.
					if(!getSlave().isGroup()) {
						yuvProgram.use();
						updatePreviewFrame();
						previewCanvas.render();
						
						if(this.getSlave() == null) {
							// the slave may have been cleared in the meantime
							return;
						}
					}
					getSlave().releaseLastCapturedFrame();

				} catch (Exception e) {
					e.printStackTrace();
				}
				renderCanvases();				
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Clears drawLock first so a waiting stop() can go on, then waits on stopLock.
			this.drawLock.setValue(false);
			this.stopLock.waitUntilFalse(0);
			Ln.d("fc_video", "onDrawFrame() - done.");
		}
	}

	private void renderCanvases() {
		for(int i=0; i < videoSlots.getSlotCount(); i++) {
			VideoSlot slot = videoSlots.getSlot(i);
			if(slot != null && slot.getContent() != null && slot.getContent().getCanvas() != null && slot.isVisible()) {
				slot.getContent().getCanvas().drawCanvas();
			}
		}
	}



	public void resetSlots() {
		videoSlots.resetLayout(getSlave(), viewWidth, viewHeight);
	}

	private SimpleLock drawLock = new SimpleLock();
	private SimpleLock stopLock = new SimpleLock();

	/**
	 * cameraChanged is the layout flag from updateLayout: when it is set, content without a frame
	 * is skipped. In group calls, each slot's shape renders before its video.
	 */
	private void drawVideoSlots(boolean cameraChanged) {



		for(int i = 0; i < videoSlots.getSlotCount() ; i++) {
			VideoSlot slot = videoSlots.getSlot(i);	

			if(slot == null) {
				Ln.d("fc_video", "drawVideoSlots() - slot is null");
				continue;
			}

			if(getSlave().isGroup()) {
				slot.getShape().render();
			}

			if(slot.getContent() != null && (!cameraChanged || slot.getContent().getFrame() != null)) {
				yuvProgram.use();
				drawVideoFrame(slot);
			}

		}
	}

	/**
	 * Errors from updating or laying out slots are printed, and the frame goes on with result
	 * false.
	 */
	private boolean prepareSlots() {
		boolean result = false;
		//call this once per frame
		try {
			result = updateSlots();
			videoSlots.layout(context, viewWidth, viewHeight, getSlave().isGroup());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * If setFrame rejects the frame, the slot is skipped this pass. Without frame data, the
	 * texture is set to null before render and the orientation is left unchanged.
	 */
	private void drawVideoFrame(VideoSlot slot) {
		GlVideoCanvas canvas = slot.getContent().getCanvas();
		FrameData frame = slot.getContent().getFrame();

		if(canvas != null) {
			boolean drawing = frame != null && frame.data != null;
			if(drawing && !canvas.setFrame(frame)) {
				Ln.d("fc_video", "drawVideoFrame() - video canvas update failed");
				return;
			}


			// the texture is set even if there is no frame
			YuvTextureData texture = drawing ? new YuvTextureData(frame) : null;
			canvas.setTexture(texture);
			if(drawing) {
				SCRotation rot = SCRotation.create(frame.orientation);
				canvas.setOrientation(rot);
			}
			canvas.render();
		}
	}



	/**
	 * Wraps the slave's last captured bytes as YV12, tagged with the own ssrc and the current
	 * camera rotation; returns null when there is no slave or no capture.
	 */
	public FrameData getCapturedFrame() {
		RawFrame frame = null;
		if(getSlave() != null) {
			frame = getSlave().getLastCapturedFrame();
		}

		FrameData result = null;
		if(frame != null) {
			int orientation = GlobalCam.getInstance().getCamToDeviceRotation();			
			int w = frame.width;
			int h = frame.height;
			FrameInfo info = new FrameInfo(0, w, h, ColorModel.YV12, (int) (w * h * 1.5), 0, 0);
			result = new FrameData(frame.data, info, orientation);
			result.ssrc = getSlave().getOwnSscr();
		}

		return result;
	}

	private WeakReference<View> viewOutgoing = new WeakReference<View>(null);
	/**
	 * Also finds the outgoing video surface among the container's siblings; updatePreviewFrame
	 * subtracts that surface's left and top from the container's position.
	 */
	public void setContainerView(View vo) {
		containerRef = new WeakReference<>(vo);
		if(vo != null) {
			ViewGroup layout = (ViewGroup) vo.getParent();
			if(layout != null) {			
				viewOutgoing = new WeakReference<View>(layout.findViewById(R.id.sc_videocall_surface_video));
			}
		}
	}

	/**
	 * Sets the preview box from the container view, scaled by the view's scale factors: a 200-wide
	 * view at scaleX 0.5 gives 100. A null frame passes through, and updateFrame ignores it.
	 */
	private RawFrame updatePreviewFrame() {


		int ow = 0;
		int oh = 0;
		View outgoingView = this.viewOutgoing.get();
		if(outgoingView != null) {
			ow = outgoingView.getLeft();
			oh = outgoingView.getTop();		
		}

		RawFrame frame = null;
		if(getSlave() != null) {
			frame = getSlave().getLastCapturedFrame();
		}
		if(frame == null || frame.data == null) {
		}


		View v = containerRef.get();
		if(v != null) {
			previewCanvas.setLayout(v.getLeft() - ow, v.getTop() - oh, (int)(v.getWidth() * v.getScaleX()), (int)(v.getHeight() * v.getScaleY()));
		}

		previewCanvas.updateFrame(frame, this.viewWidth, this.viewHeight);

		int rotation = GlobalCam.getInstance().getCamToDeviceRotation();
		previewCanvas.setRotation(rotation);

		return frame;
	}


	/**
	 * Advances to the next method, applies it to all slots and persists it.
	 */
	public ScaleMethod nextScaleMethod() {
		setScaleMethod(scaleMethod.next());
		return scaleMethod;
	}

	public ScaleMethod getScaleMethod() {
		return this.scaleMethod;
	}

	/**
	 * videoSlots is created in onSurfaceCreated, so this relies on that call having run.
	 */
	public void setScaleMethod(ScaleMethod scaleMethod) {
		this.scaleMethod = scaleMethod;
		this.videoSlots.setScaleMethod(scaleMethod);
		SdkPreferences.getInstance().putInt("sc_viewvideo_scale_method", this.scaleMethod.value());			
	}

	public void queueFrame(FrameData frame) {
		this.frameQueue.add(frame);
	}

	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * Sets stopLock before clearing active, so a draw that finishes now waits in its finally
	 * block. It waits for drawLock to drop, then releases stopLock, sleeps 200 ms and releases the
	 * slots.
	 */
	public void stop() {
		Ln.d("fc_video", "GlRenderer::stop()");
		try {
			stopLock.setValue(true);
			this.active = false;
			drawLock.waitUntilFalse(0);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			stopLock.setValue(false);
			try {
				Thread.sleep(200);
				this.videoSlots.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Begins the preview animation; does nothing before onSurfaceCreated.
	 */
	public void startPreview() {
		if(previewCanvas != null) {
			previewCanvas.start();
		}
	}

	/**
	 * Stored so the preview canvas created in onSurfaceCreated gets the same setting.
	 */
	public void setMirror(boolean val) {
		mirror = val;
		if(previewCanvas != null) {
			previewCanvas.setAnimationEnabled(val);	
		}
	}


	/**
	 * Held weakly and passed to the preview canvas now, and again when the surface is created.
	 */
	public void setAnimationListener(AnimationListener listener) {
		this.listener = new WeakReference<GlAnimatedShape.AnimationListener>(listener);

		if(previewCanvas != null) {
			previewCanvas.setListener(listener);
		}

	}






	private final boolean debugEnabled = false;
	private Bitmap cachedBitmap = null;

}
