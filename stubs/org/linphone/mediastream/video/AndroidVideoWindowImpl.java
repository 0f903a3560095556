// Stand-in for linphone's video window: tells its listener when the render and preview surfaces come and go.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * This stub only passes surface creation and destruction on to its listener and draws nothing,
 * unlike linphone's class, which also renders the video itself through OpenGL ES.
 */
public class AndroidVideoWindowImpl {

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    private final SurfaceView renderSurface;
    private final SurfaceView previewSurface;
    private final SurfaceHolder.Callback renderCallback;
    private final SurfaceHolder.Callback previewCallback;

    public AndroidVideoWindowImpl(final SurfaceView renderSurface, final SurfaceView previewSurface, final VideoWindowListener listener) {
        this.renderSurface = renderSurface;
        this.previewSurface = previewSurface;
        renderCallback = new SurfaceCallback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderSurface);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        previewCallback = new SurfaceCallback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        };
        renderSurface.getHolder().addCallback(renderCallback);
        previewSurface.getHolder().addCallback(previewCallback);
    }

    public void release() {
        renderSurface.getHolder().removeCallback(renderCallback);
        previewSurface.getHolder().removeCallback(previewCallback);
    }

    private abstract static class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }
}
