/*
 * Draws I420 frames with GL state held in instance fields that its calls share. buildProgram
 * compiles the shaders once and caches the attribute and sampler locations. buildTextures keeps
 * three luminance textures sized to the latest frame and refills them. drawFrame binds those
 * textures to units 0 to 2 and draws a four-vertex strip. A program id of 0 means not built, and a
 * texture id of -1 means not created. drawFrame returns without drawing until buildProgram has
 * linked and buildTextures has accepted a frame of positive size.
 */
package com.welravel.base.widget;

import android.opengl.GLES20;

import com.welravel.base.utils.LoggerUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2.0 program that draws one YUV420P (I420) frame over the whole viewport: the Y, U and V
 * planes are uploaded as three luminance textures and turned into RGB (BT.601) in the fragment
 * shader. All methods must run on the GL thread.
 */
public class GLProgram {

    private static final String TAG = "GLProgram";

    /**
     * Passes position and texture coordinate through unchanged. The attribute names must match the
     * lookups in buildProgram.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n"
                    + "attribute vec2 a_texCoord;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  gl_Position = vPosition;\n"
                    + "  tc = a_texCoord;\n"
                    + "}\n";

    /**
     * The .r of a luminance texture is the plane byte scaled to 0..1, and subtracting 0.5 centres
     * chroma on zero. Example: y = 0.5 with u = v = 0.5 gives r = g = b = 0.5, a mid grey.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_y;\n"
                    + "uniform sampler2D tex_u;\n"
                    + "uniform sampler2D tex_v;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(tex_y, tc).r;\n"
                    + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
                    + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
                    + "  float r = y + 1.402 * v;\n"
                    + "  float g = y - 0.344 * u - 0.714 * v;\n"
                    + "  float b = y + 1.772 * u;\n"
                    + "  gl_FragColor = vec4(r, g, b, 1.0);\n"
                    + "}\n";

    /**
     * Full-screen quad as a triangle strip, and the texture corner for each vertex (the frame's
     * first row at the top).
     */
    private static final float[] SQUARE_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * The top vertices (y = 1) get t = 0, where GL places the first uploaded row, so the frame
     * shows upright without a flip.
     */
    private static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Stays 0 until a link succeeds; isProgramBuilt tests for a value above 0.
     */
    private int program = 0;
    /**
     * Locations filled by buildProgram; they stay -1 before that or for a name the shader lacks.
     */
    private int positionHandle = -1;
    private int coordHandle = -1;
    private int yHandle = -1;
    private int uHandle = -1;
    private int vHandle = -1;

    /**
     * -1 marks a texture not created yet or deleted after a size change; the creation checks in
     * buildTextures and deleteTextures rely on this.
     */
    private int yTexture = -1;
    private int uTexture = -1;
    private int vTexture = -1;
    /**
     * Frame size the current textures were made for; -1 makes the first frame count as a size
     * change.
     */
    private int textureWidth = -1;
    private int textureHeight = -1;

    /**
     * Direct buffers in native order, because GLES reads client vertex arrays from native memory.
     * They are built once and reused by every draw.
     */
    private final FloatBuffer vertexBuffer = toFloatBuffer(SQUARE_VERTICES);
    private final FloatBuffer coordBuffer = toFloatBuffer(TEXTURE_COORDS);

    public boolean isProgramBuilt() {
        return program > 0;
    }

    /**
     * Compiles and links the shaders and looks up their attributes and samplers.
     */
    public void buildProgram() {
        // A repeat call keeps the existing program and handles.
        if (isProgramBuilt()) {
            return;
        }
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // On a compile or link failure the program stays 0, so isProgramBuilt stays false and a
        // later call tries again.
        if (program <= 0) {
            return;
        }
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        yHandle = GLES20.glGetUniformLocation(program, "tex_y");
        uHandle = GLES20.glGetUniformLocation(program, "tex_u");
        vHandle = GLES20.glGetUniformLocation(program, "tex_v");
    }

    /**
     * Uploads one frame: y is width x height bytes, u and v each (width / 2) x (height / 2).
     * The textures are made again when the frame size changes.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        // A zero or negative size leaves the textures and the recorded size untouched.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: 640x480 then 1280x720 deletes the three old textures and records the new size,
        // and the -1 checks below make new ones. An unchanged size reuses the textures and only
        // refills them.
        boolean sizeChanged = width != textureWidth || height != textureHeight;
        if (sizeChanged) {
            deleteTextures();
            textureWidth = width;
            textureHeight = height;
        }
        if (yTexture < 0) {
            yTexture = createTexture();
        }
        if (uTexture < 0) {
            uTexture = createTexture();
        }
        if (vTexture < 0) {
            vTexture = createTexture();
        }
        // Rows of the chroma planes are not multiples of 4 bytes for every width.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // The chroma planes are half size in each direction, so a 640x480 frame gives a 640x480 Y
        // and a 320x240 U and V. Odd sizes round down, so 641 gives 320.
        uploadPlane(yTexture, y, width, height);
        uploadPlane(uTexture, u, width / 2, height / 2);
        uploadPlane(vTexture, v, width / 2, height / 2);
    }

    /**
     * Draws the last uploaded frame.
     */
    public void drawFrame() {
        if (!isProgramBuilt() || yTexture < 0) {
            return;
        }
        GLES20.glUseProgram(program);

        // Two floats per vertex; the stride 8 is 2 x 4 bytes.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);

        // Each sampler gets the index of the unit just activated: Y on 0, U on 1, V on 2.
        bindTexture(GLES20.GL_TEXTURE0, yTexture, yHandle, 0);
        bindTexture(GLES20.GL_TEXTURE1, uTexture, uHandle, 1);
        bindTexture(GLES20.GL_TEXTURE2, vTexture, vHandle, 2);

        // Four vertices as a strip make two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the GL commands have completed before returning.
        GLES20.glFinish();

        // Turns the arrays off again so that later GL code on this thread does not find them
        // enabled.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    private static void bindTexture(int unit, int texture, int samplerHandle, int unitIndex) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(samplerHandle, unitIndex);
    }

    /**
     * The buffer must hold at least width x height bytes.
     */
    private static void uploadPlane(int texture, ByteBuffer plane, int width, int height) {
        ((Buffer) plane).position(0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
    }

    /**
     * Linear filtering smooths scaling to the viewport. In GLES 2.0, clamp-to-edge without mipmaps
     * is what lets non-power-of-two sizes such as 320x240 be sampled.
     */
    private static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Collects only the ids that are 0 or above, so glDeleteTextures gets just the existing
     * textures. If only Y exists, count is 1. All three ids are then reset to -1.
     */
    private void deleteTextures() {
        int[] textures = {yTexture, uTexture, vTexture};
        int count = 0;
        for (int texture : textures) {
            if (texture >= 0) {
                count++;
            }
        }
        if (count > 0) {
            int[] alive = new int[count];
            int i = 0;
            for (int texture : textures) {
                if (texture >= 0) {
                    alive[i++] = texture;
                }
            }
            GLES20.glDeleteTextures(count, alive, 0);
        }
        yTexture = uTexture = vTexture = -1;
    }

    /**
     * Returns the linked program id, or 0 when a shader fails or the link fails.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a link failure, logs the info log, deletes the program and reports 0.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            LoggerUtil.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the compiled shader id, or 0 after logging the compile log and deleting the shader.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            LoggerUtil.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Four bytes per float. The position is reset after put so that GL reads from the first
     * vertex.
     */
    private static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
