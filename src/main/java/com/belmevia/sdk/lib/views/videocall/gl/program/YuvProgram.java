/*
 * Draws YV12 frames. load makes three luminance textures, and upload fills them with a frame's Y,
 * U and V planes. draw binds the textures to units 0 to 2 for the samplers sY, sU and sV and adds
 * per-vertex texture coordinates before the inherited drawElements. load must run before upload
 * and draw.
 */
package com.belmevia.sdk.lib.views.videocall.gl.program;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** The program that shows a YV12 frame: its three planes as textures, turned into RGB by the shader. */
public class YuvProgram extends SimpleProgram {
	private static final String[] SAMPLERS = { "sY", "sU", "sV" };
	private final int[] textures = new int[3];
	private int texCoordLocation;

	public YuvProgram(Context context, int vertexShader, int fragmentShader) {
		super(context, vertexShader, fragmentShader);
	}

	@Override
	public void load() {
		super.load();
		texCoordLocation = GLES20.glGetAttribLocation(handle, "aTexCoord");
		GLES20.glGenTextures(3, textures, 0);
	}

	/** Loads the frame's planes into the three textures. */
	public void upload(YuvTextureData texture) {
		Buffer[] planes = { texture.y, texture.u, texture.v };
		for (int i = 0; i < 3; i++) {
			// The chroma planes have half the width and height: a 640 x 480 frame loads a 640 x
			// 480 Y plane and 320 x 240 U and V planes, and an odd size is rounded down.
			int w = i == 0 ? texture.width : texture.width / 2;
			int h = i == 0 ? texture.height : texture.height / 2;
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// GL_LUMINANCE takes one byte per texel, so each plane's bytes go in as they are.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
		}
	}

	/** Draws the textured quad: texCoords (u, v each) belong to the vertices in their order. */
	public void draw(FloatBuffer vertices, ShortBuffer indices, FloatBuffer texCoords) {
		use();
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			// Each sampler is set to the unit its plane is bound to.
			GLES20.glUniform1i(GLES20.glGetUniformLocation(handle, SAMPLERS[i]), i);
		}
		texCoords.position(0);
		// The stride of 8 bytes is two floats per vertex.
		GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoords);
		GLES20.glEnableVertexAttribArray(texCoordLocation);
		drawElements(vertices, indices);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
	}
}
