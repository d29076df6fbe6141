/*
 * Holds one video source's state as GlVideoSlots sets it: the canvas with the latest frame, a
 * background Shape drawn with the shared SimpleProgram, and the used and visible flags that the
 * slot list updates on every pass.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import com.belmevia.sdk.lib.views.videocall.gl.program.SimpleProgram;
import com.belmevia.sdk.pub.video.FrameData;

/** A place on the screen for one video source (ssrc): its canvas and latest frame, on a framed background. */
public class VideoSlot {
	/** What the slot shows. */
	public static class Content {
		private final GlVideoCanvas canvas;
		private FrameData frame;

		Content(GlVideoCanvas canvas) {
			this.canvas = canvas;
		}

		public GlVideoCanvas getCanvas() {
			return canvas;
		}

		public FrameData getFrame() {
			return frame;
		}
	}

	/** The slot's background, in one colour: a quad as a canvas has. */
	public static class Shape extends GlVideoCanvas {
		/**
		 * Opaque dark grey, given as r, g, b, a for SimpleProgram.draw.
		 */
		private static final float[] COLOR = { 0.1f, 0.1f, 0.1f, 1f };
		private SimpleProgram program;

		/**
		 * Stores the program and sets the quad's corners; until this is called, draw does nothing.
		 */
		void place(SimpleProgram program, float left, float top, float right, float bottom) {
			this.program = program;
			placeQuad(getVertexBuffer(), left, top, right, bottom);
		}

		@Override
		protected void prepare() {
		}

		@Override
		protected void draw() {
			if (program != null) program.draw(getVertexBuffer(), getIndexBuffer(), COLOR);
		}
	}

	final long ssrc;
	final boolean remote;
	private final Content content;
	private final Shape shape = new Shape();
	/**
	 * Set by GlVideoSlots when a frame arrived in the current pass and cleared by markUnused.
	 */
	boolean used;
	/**
	 * The result of the last layout; a slot that was never laid out stays invisible.
	 */
	boolean visible;

	VideoSlot(long ssrc, boolean remote, GlVideoCanvas canvas) {
		this.ssrc = ssrc;
		this.remote = remote;
		content = new Content(canvas);
	}

	void setFrame(FrameData frame) {
		content.frame = frame;
	}

	public Content getContent() {
		return content;
	}

	public Shape getShape() {
		return shape;
	}

	public boolean isVisible() {
		return visible;
	}
}
