/*
 * Draws one video frame as a textured quad through a YuvProgram. Callers set the program and
 * texture, a frame for sizing, an area and a rotation. scale writes the quad's corners into the
 * vertex buffer for a given view size, setTextureRotation writes which texture corner each vertex
 * shows, prepare uploads a new texture once, and draw renders the quad with both buffers. A
 * texture counts as loaded until setTexture replaces it.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import com.belmevia.sdk.lib.views.videocall.gl.program.YuvProgram;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.ScaleMethod;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One quad that shows a YV12 frame through the YuvProgram, inside its area (GL units, the whole
 * view by default), filling it or fitted into it keeping the frame's aspect ratio (ScaleMethod).
 * Vertex order: top-left, bottom-left, bottom-right, top-right.
 */
public class GlVideoCanvas extends GlAnimatedShape {
	/** For each vertex, the corner of the texture it shows: each quarter turn shifts them by one. */
	public static final int[] ROTATION_0 = { 0, 1, 2, 3 };
	/**
	 * With ROTATION_90 the top-left vertex shows corner 1, the bottom-left vertex corner 2, and so
	 * on round the quad.
	 */
	public static final int[] ROTATION_90 = { 1, 2, 3, 0 };
	public static final int[] ROTATION_180 = { 2, 3, 0, 1 };
	public static final int[] ROTATION_270 = { 3, 0, 1, 2 };
	/**
	 * Corner k is the pair at 2k: 0 is (0,0), 1 is (0,1), 2 is (1,1) and 3 is (1,0).
	 */
	private static final float[] TEXTURE_CORNERS = { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f };

	/**
	 * 32 bytes hold four vertices of two 4-byte floats, in a direct buffer in native order as GL
	 * needs.
	 */
	private final FloatBuffer texCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private YuvProgram program;
	private ScaleMethod scaleMethod = ScaleMethod.getDefault();
	private YuvTextureData texture;
	private boolean textureLoaded;
	private FrameData frame;
	/**
	 * The default area is the whole view, -1 to 1 on both axes.
	 */
	private float areaLeft = -1f, areaTop = 1f, areaRight = 1f, areaBottom = -1f;

	public GlVideoCanvas() {
		setTextureRotation(ROTATION_0);
	}

	@Override
	protected float[] getVertices() {
		return new float[] { -1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f };
	}

	@Override
	protected short[] getIndices() {
		// Two triangles, 0-1-2 and 0-2-3, cover the quad.
		return new short[] { 0, 1, 2, 0, 2, 3 };
	}

	/** Puts the quad of that rectangle (GL units) into the vertex buffer, in the canvas's vertex order. */
	static void placeQuad(FloatBuffer vertices, float left, float top, float right, float bottom) {
		vertices.position(0);
		vertices.put(left).put(top).put(0f).put(left).put(bottom).put(0f).put(right).put(bottom).put(0f).put(right).put(top).put(0f);
		// Rewinds so the buffer is read from its first vertex.
		vertices.position(0);
	}

	public void setProgram(YuvProgram program) {
		this.program = program;
	}

	public void setScaleMethod(ScaleMethod scaleMethod) {
		this.scaleMethod = scaleMethod;
	}

	/** Where the canvas may draw, in GL units. */
	public void setArea(float left, float top, float right, float bottom) {
		areaLeft = left;
		areaTop = top;
		areaRight = right;
		areaBottom = bottom;
	}

	public void setTextureRotation(int[] rotation) {
		texCoords.position(0);
		for (int corner : rotation)
			texCoords.put(TEXTURE_CORNERS[corner * 2]).put(TEXTURE_CORNERS[corner * 2 + 1]);
		// Rewinds after writing so the coordinates are read from the start.
		texCoords.position(0);
	}

	public void setOrientation(SCRotation rotation) {
		// Picks by the enum's ordinal, so SCRotation's constants map in declared order to 0, 90,
		// 180 and 270.
		setTextureRotation(new int[][] { ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270 }[rotation.ordinal()]);
	}

	/** Takes the frame to show; false when it has no size or too little data for it. */
	public boolean setFrame(FrameData frame) {
		// YV12 needs 1.5 bytes per pixel, so 640x480 needs at least 460800 bytes.
		if (frame == null || frame.info == null || frame.data == null
				|| frame.data.capacity() < frame.info.getWidth() * frame.info.getHeight() * 3 / 2)
			return false;
		this.frame = frame;
		return true;
	}

	public FrameData getFrame() {
		return frame;
	}

	public void setTexture(YuvTextureData texture) {
		this.texture = texture;
		// Cleared so that the next prepare uploads the new texture.
		textureLoaded = false;
	}

	/**
	 * Places the quad for the frame in its area of a view of width x height pixels; a frame turned
	 * by a quarter (orientation 1 or 3) has width and height swapped.
	 */
	public void scale(FrameData frame, int width, int height) {
		float left = areaLeft, top = areaTop, right = areaRight, bottom = areaBottom;
		// Only FitRatio with a known frame size and a positive view size shrinks the area;
		// otherwise the quad fills it.
		if (frame != null && frame.info != null && scaleMethod == ScaleMethod.FitRatio && width > 0 && height > 0) {
			boolean turned = frame.orientation == 1 || frame.orientation == 3;
			float frameRatio = turned ? (float) frame.info.getHeight() / frame.info.getWidth() : (float) frame.info.getWidth() / frame.info.getHeight();
			// GL units span 2 across the view, so each unit covers half the view's pixels.
			float areaW = (right - left) * width / 2f, areaH = (top - bottom) * height / 2f;
			// For an area of 1000x500 px and a 640x480 frame, 2 > 1.333, so each side moves in by
			// 1 - 1.333*500/1000 = 0.333 units, leaving 667x500 px.
			if (areaW / areaH > frameRatio) {
				float inset = (right - left) * (1f - frameRatio * areaH / areaW) / 2f;
				left += inset;
				right -= inset;
			} else {
				// A taller frame, such as 640x480 at orientation 1 (ratio 0.75), moves the top and
				// bottom in instead.
				float inset = (top - bottom) * (1f - areaW / frameRatio / areaH) / 2f;
				top -= inset;
				bottom += inset;
			}
		}
		placeQuad(getVertexBuffer(), left, top, right, bottom);
	}

	/** Draws the last loaded frame again. */
	public void drawCanvas() {
		draw();
	}

	@Override
	protected void prepare() {
		if (texture != null && program != null && !textureLoaded) {
			// Uploads at most once per setTexture.
			program.upload(texture);
			textureLoaded = true;
		}
	}

	@Override
	protected void draw() {
		// Without a program or a texture, nothing is drawn.
		if (program != null && texture != null)
			program.draw(getVertexBuffer(), getIndexBuffer(), texCoords);
	}
}
