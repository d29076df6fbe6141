/*
 * Copies the subclass's vertex floats into a direct, native-order float buffer and rewinds it so
 * readers start at the first value; the parent constructor has already built its own vertex and
 * index buffers by then.
 */
package com.belmevia.sdk.lib.views.videocall;

import com.belmevia.sdk.lib.views.videocall.gl.GlAnimatedShape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GlVertexShape extends GlAnimatedShape {

	private FloatBuffer floatBuffer; 
	
	
	public GlVertexShape() {
		initBuffer();
	}

	private void initBuffer() {
        // Transform the triangles positions into buffers.
        ByteBuffer btriangleVertices = ByteBuffer.allocateDirect(getVertexData().length * 4);
        btriangleVertices.order(ByteOrder.nativeOrder());

        floatBuffer = btriangleVertices.asFloatBuffer();
        floatBuffer.put(getVertexData()).position(0);
    }

	public FloatBuffer getFloatBuffer() {
		return floatBuffer;
	}


	protected abstract float[] getVertexData();
	
}
