/*
 * Displays planar YUV frames through an OpenGL ES 2.0 GLSurfaceView that is also its own renderer.
 * A caller first sizes the frame with update(width, height), which allocates one full-size luma
 * plane and two quarter-size chroma planes, then pushes each frame with update(y, u, v), which
 * copies the bytes and requests a render. On the GL thread, onDrawFrame rewinds the planes,
 * uploads them through GLProgram and draws. The plane buffers and size fields are shared between
 * the caller's thread and the GL thread, and every access to the plane buffers is guarded by
 * synchronizing on this view.
 */
package com.welravel.base.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ViewYUVGLES20 extends GLSurfaceView implements GLSurfaceView.Renderer {
    private GLProgram prog;

    private ByteBuffer yPlane;
    private ByteBuffer uPlane;
    private ByteBuffer vPlane;

    /**
     * -1 means no frame size yet; any real size differs from it, so the first valid update(w, h)
     * always allocates.
     */
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;

    public ViewYUVGLES20(Context context) {
        super(context);
        init();
    }

    public ViewYUVGLES20(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only when requestRender is called, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The program is created here because GL calls need the context that exists once the
        // surface has been created.
        prog = new GLProgram();
        if(!prog.isProgramBuilt()){
            prog.buildProgram();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            // Nothing is drawn until a frame size has been set, since yPlane is null before then.
            if (yPlane != null && prog != null) {
                ((Buffer) yPlane).position(0);
                ((Buffer) uPlane).position(0);
                ((Buffer) vPlane).position(0);
                // Positions are reset to 0 first because put() in update(y, u, v) leaves them at
                // the end of the copied data.
                prog.buildTextures(yPlane, uPlane, vPlane, mVideoWidth, mVideoHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                prog.drawFrame();
            }
        }
    }

    /**
     * Worked example: 640x480 gives a Y plane of 307200 bytes and U and V planes of 76800 bytes
     * each; sizes that are zero, negative or unchanged keep the current buffers.
     */
    public void update(int w, int h){
        if(w > 0 && h > 0 && (w != mVideoWidth || h != mVideoHeight)) {
            mVideoWidth = w;
            mVideoHeight = h;
            int yarraySize = w * h;
            int uvarraySize = yarraySize / 4;
            synchronized (this) {
                yPlane = ByteBuffer.allocate(yarraySize);
                uPlane = ByteBuffer.allocate(uvarraySize);
                vPlane = ByteBuffer.allocate(uvarraySize);
            }
        }
    }

    /**
     * update(w, h) must have run first so the planes exist; an array longer than its plane makes
     * put() throw BufferOverflowException.
     */
    public void update(byte[] y, byte[] u, byte[] v){
        synchronized (this) {
            ((Buffer) yPlane).clear();
            ((Buffer) uPlane).clear();
            ((Buffer) vPlane).clear();
            yPlane.put(y, 0, y.length);
            uPlane.put(u, 0, u.length);
            vPlane.put(v, 0, v.length);
        }
        // Schedules one onDrawFrame on the GL thread, which reads the planes under the same lock.
        requestRender();
    }
}
