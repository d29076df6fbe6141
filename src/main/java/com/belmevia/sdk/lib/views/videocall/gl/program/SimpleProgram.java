/*
 * Builds a shader program from two raw resources and draws indexed triangles with it in one
 * colour. load must run on the GL thread before draw, because it fills the handle and the
 * aPosition location that drawElements uses. YuvProgram reuses drawElements for textured quads.
 */
package com.belmevia.sdk.lib.views.videocall.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.gles.GlesShaderUtil;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Scanner;

/**
 * A GL program built from a vertex and a fragment shader in res/raw; it draws shapes in one
 * colour (uColor). Its handle is 0 while it is not loaded or could not be built.
 */
public class SimpleProgram {
	private final Context context;
	private final int vertexShader;
	private final int fragmentShader;
	protected int handle;
	protected int positionLocation;

	public SimpleProgram(Context context, int vertexShader, int fragmentShader) {
		this.context = context;
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}

	/** Builds the program; call it on the GL thread. */
	public void load() {
		handle = GlesShaderUtil.createProgram(read(vertexShader), read(fragmentShader));
		if (handle == 0) Ln.w("fc_video", "* * * Warning: %s.load() - no program", getClass().getSimpleName());
		positionLocation = GLES20.glGetAttribLocation(handle, "aPosition");
	}

	public void use() {
		GLES20.glUseProgram(handle);
	}

	public int getHandle() {
		return handle;
	}

	/** Draws the indexed triangles of the vertices (x, y, z each) in the colour (r, g, b, a). */
	public void draw(FloatBuffer vertices, ShortBuffer indices, float[] color) {
		use();
		// The uniform location is looked up on every draw, so the colour can change between calls.
		GLES20.glUniform4fv(GLES20.glGetUniformLocation(handle, "uColor"), 1, color, 0);
		drawElements(vertices, indices);
	}

	protected void drawElements(FloatBuffer vertices, ShortBuffer indices) {
		// GL reads from the buffer's current position, so the buffer is rewound first; the stride
		// of 12 bytes is three 4-byte floats per vertex.
		vertices.position(0);
		GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, vertices);
		GLES20.glEnableVertexAttribArray(positionLocation);
		indices.position(0);
		// Draws every index up to the buffer's limit; for example, 6 indices make two triangles.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.remaining(), GLES20.GL_UNSIGNED_SHORT, indices);
		// Disabling the array again keeps the attribute from staying on for the next program's
		// draw.
		GLES20.glDisableVertexAttribArray(positionLocation);
	}

	private String read(int rawRes) {
		try (InputStream in = context.getResources().openRawResource(rawRes); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of the input, so the single token is the
			// whole file; an empty resource gives an empty string.
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		} catch (Exception e) {
			// Any failure to read becomes an unchecked exception that names the resource id.
			throw new IllegalStateException("shader " + rawRes, e);
		}
	}
}
