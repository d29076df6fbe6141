package com.belmevia.sdk.lib.util.gles;

import android.opengl.GLES20;
import android.util.Log;

public class GlesShaderUtil {

    //---------------------------------------------------------------------------------------------
    public static int compileShader(int type, String shaderSrc){
        // Returns the shader handle, or 0 if creation or compilation failed. Like every GLES20
        // call, it needs a current GL context on this thread.
        int shader;
        int[] compiled = new int[1];

        // Create the shader object
        shader = GLES20.glCreateShader(type);

        if(shader == 0){
            return 0;
        }

        // Load the shader source
        GLES20.glShaderSource(shader, shaderSrc);

        // Compile the shader
        GLES20.glCompileShader(shader);

        // Check the compile status
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

        // The info log is read before deletion because it goes away with the shader.
        if(compiled[0] == 0){
            Log.e("ESShader", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;

    }

    //---------------------------------------------------------------------------------------------
    // Create a program object linking a vertex and a fragment shader
    public static int createProgram(String vertexSrc, String fragmentSrc) {
        int vertexShader;
        int fragmentShader;
        int programObject;
        int[] linked = new int[1];

        // Load the vertex/fragment shaders
        vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSrc);

        // The fragment shader is not yet compiled, so nothing else needs releasing.
        if(vertexShader == 0){
            return 0;
        }

        fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSrc);

        // The vertex shader is released so that a failed fragment compile leaves no handle behind.
        if(fragmentShader == 0){
            GLES20.glDeleteShader( vertexShader );
            return 0;
        }

        // Create the program object
        programObject = GLES20.glCreateProgram();

        if(programObject == 0){
            return 0;
        }

        // Both shaders stay attached. The deletes below only mark them, and GL frees them together
        // with the program.
        GLES20.glAttachShader(programObject, vertexShader);
        GLES20.glAttachShader(programObject, fragmentShader);

        // Link the program
        GLES20.glLinkProgram(programObject);

        // Check the link status
        GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);

        // On link failure the program and both shaders are deleted and 0 is returned, the same
        // failure value as above.
        if(linked[0] == 0) {
            Log.e("ESShader", "Error linking program:");
            Log.e("ESShader", GLES20.glGetProgramInfoLog(programObject));
            GLES20.glDeleteProgram(programObject);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }

        // Free up no longer needed shader resources
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        return programObject;
    }
}
