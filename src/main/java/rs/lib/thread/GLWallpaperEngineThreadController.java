/*
 * Thread controller for a GL wallpaper engine. queueEvent forwards to the engine, and timing and
 * deferral come from AbstractGLThreadController.
 */
package rs.lib.thread;

import rs.lib.gl.GLWallpaperService.GLEngine;

public class GLWallpaperEngineThreadController extends AbstractGLThreadController {
	private GLEngine myWallpaperEngine;

	public GLWallpaperEngineThreadController(GLEngine eng) {
		super();
		myWallpaperEngine = eng;
	}
	
	@Override
	public void queueEvent(Runnable r) {
		myWallpaperEngine.queueEvent(r);
	}

}
