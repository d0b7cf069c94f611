package rs.lib.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper service whose engines draw with OpenGL ES. Each engine keeps a GLSurfaceView whose
 * holder is the engine's own surface holder, so the view's GL thread renders into the wallpaper
 * surface: the renderer callbacks and the queued events run on that one render thread, paused while
 * the wallpaper is hidden.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * An engine with the GLSurfaceView calls: set the renderer once in onCreate, then queue events
	 * and requests for the render thread.
	 */
	public class GLEngine extends Engine {
		private WallpaperGLSurfaceView myGLSurfaceView;

		public GLEngine() {
			super();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// The view registers itself as a callback of the engine's holder, so surface creation,
			// size changes and destruction reach its GL thread.
			myGLSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				// The render thread pauses while the wallpaper is hidden, so no frames are drawn
				// then.
				onResume();
			} else {
				onPause();
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// The GL thread stops after the engine's own teardown.
			myGLSurfaceView.onDestroy();
		}

		/**
		 * GLSurfaceView requires this before setRenderer().
		 */
		public void setEGLContextClientVersion(int version) {
			myGLSurfaceView.setEGLContextClientVersion(version);
		}

		/**
		 * GLSurfaceView accepts this only once per view and throws on a second call.
		 */
		public void setRenderer(GLSurfaceView.Renderer renderer) {
			myGLSurfaceView.setRenderer(renderer);
		}

		/**
		 * 0 is GLSurfaceView.RENDERMODE_WHEN_DIRTY, 1 is RENDERMODE_CONTINUOUSLY.
		 */
		public void setRenderMode(int renderMode) {
			// Only valid after setRenderer().
			myGLSurfaceView.setRenderMode(renderMode);
		}

		public void requestRender() {
			// Has effect only in RENDERMODE_WHEN_DIRTY.
			myGLSurfaceView.requestRender();
		}

		public void queueEvent(Runnable r) {
			// Runs r later on the render thread.
			myGLSurfaceView.queueEvent(r);
		}

		public void onPause() {
			myGLSurfaceView.onPause();
		}

		public void onResume() {
			myGLSurfaceView.onResume();
		}

		/**
		 * A GLSurfaceView that draws into the engine's surface instead of a window of its own.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				// Returning the engine's holder makes GLSurfaceView draw into the wallpaper
				// surface.
				return getSurfaceHolder();
			}

			/**
			 * Stops the GL thread, as detaching the view from its window would.
			 */
			public void onDestroy() {
				super.onDetachedFromWindow();
			}
		}
	}
}
