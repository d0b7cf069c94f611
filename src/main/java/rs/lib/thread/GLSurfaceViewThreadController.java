/*
 * Thread controller whose queueEvent hands runnables to an Android GLSurfaceView, which runs them
 * on its rendering thread.
 */
package rs.lib.thread;

import android.opengl.GLSurfaceView;

public class GLSurfaceViewThreadController extends AbstractGLThreadController {
	private GLSurfaceView myView;

	public GLSurfaceViewThreadController(GLSurfaceView view) {
		myView = view;
	}
	
	@Override
	public void queueEvent(Runnable r) {
		myView.queueEvent(r);
	}

}
