/*
 * Base for GL shapes: it fills direct, native-order vertex and index buffers from the subclass
 * arrays, runs prepare then draw through the final render, and keeps a one-shot animation clock.
 * start must come before finish, because finish acts only while running, and each of them notifies
 * the listener once. The listener is held weakly, so it gets callbacks only while something else
 * still references it.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.annotation.SuppressLint;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@SuppressLint("WrongCall")
public abstract class GlAnimatedShape {
	private FloatBuffer vertexBuffer;
	private final ShortBuffer indexBuffer;

	private boolean finished = false;
	private boolean started = false;

	private long endTime;
	private long startTime;
	private boolean animationEnabled = true;

	private WeakReference<AnimationListener> listener = new WeakReference<GlAnimatedShape.AnimationListener>(null);
	
	public GlAnimatedShape() {
		initVertexBuffer();
		// Two bytes per short; getIndices is called twice, so both calls must return the same
		// length.
		indexBuffer = ByteBuffer.allocateDirect(getIndices().length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(getIndices()).position(0);
	}

	protected void initVertexBuffer() {
		// The buffer is allocated only on the first call, so getVertices must keep its length;
		// later calls overwrite the contents in place.
		if(vertexBuffer == null) {
			vertexBuffer = ByteBuffer.allocateDirect(getVertices().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}

		vertexBuffer.rewind();
		vertexBuffer.put(getVertices()).position(0);
	}

	protected abstract float[] getVertices();

	protected abstract short[] getIndices();

	protected FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	protected ShortBuffer getIndexBuffer() {
		return indexBuffer;
	}

	protected abstract void draw();

	protected abstract void prepare();
	
	public final void render() {
		prepare();
		draw();
	}

	/**
	 * Clip space spans 2 units per axis, so half the width times the pixel count gives pixels: a
	 * width of 0.5 on w=1080 gives 270.
	 */
	public int toPixelWidth(int w) {
		return (int)((this.getWidth() / 2f) * w);
	}

	public int toPixelHeight(int h) {
		return (int)((this.getHeight() / 2f) * h);
	}

	/**
	 * Treats vertices as x,y,z triples: index 0 is the first vertex's x and index 6 the third
	 * vertex's x.
	 */
	public float getWidth() {
		return Math.abs(getVertices()[0] - getVertices()[6]);
	}

	/**
	 * Indices 1 and 4 are the y values of the first and second vertices.
	 */
	public float getHeight() {
		return Math.abs(getVertices()[1] - getVertices()[4]);
	}	

	public void setListener(AnimationListener val) {
		listener = new WeakReference<AnimationListener>(val);
	}

	/**
	 * Only the first call records the start time and notifies; started is never reset.
	 */
	public void start() {
		if(!started) {
			startTime = System.currentTimeMillis();
			started = true;
			if(listener.get() != null) {
				listener.get().onAnimationStarted(this);
			}
		}
		
	}

	protected void finish() {
		if(isRunning()) {
			endTime = System.currentTimeMillis();
			finished = true;
			if(listener.get() != null) {
				listener.get().onAnimationFinished(this);
			}
		}
	}
	
	protected long getElapsedTime() {
		if(finished) {
			return endTime - startTime;
		}
		return System.currentTimeMillis() - startTime;
	}

	protected boolean isFinished() {
		return finished;
	}
	
	protected boolean isRunning() {
		return started && !finished;
	}
	
	public void setAnimationEnabled(boolean val) {
		animationEnabled = val;
	}
	
	protected boolean isAnimationEnabled() {
		return animationEnabled;
	}
	
	public interface AnimationListener {
		void onAnimationStarted(GlAnimatedShape shape);
		void onAnimationFinished(GlAnimatedShape shape);
	}
}
