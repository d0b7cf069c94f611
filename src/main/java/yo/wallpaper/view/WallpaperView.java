/*
 * Holds the engine's GL engine, renderer, screen and wait screen, and disposes the screen before
 * the renderer. getStage reads the renderer, so it needs one that has not been disposed.
 */
package yo.wallpaper.view;

import rs.lib.gl.GLWallpaperService;
import rs.lib.pixi.PixiRenderer;
import rs.lib.pixi.Stage;

import yo.lib.ui.screen.wait.WaitScreen;

public class WallpaperView {
    public GLWallpaperService.GLEngine glEngine;
    public PixiRenderer renderer;
    public WallpaperScreen screen;
    public WaitScreen waitScreen;

    public void dispose() {
        if (screen!=null) {
			screen.dispose();
			screen = null;
		}
        renderer.dispose();
        renderer = null;
        waitScreen = null;
    }

	public Stage getStage() {
		return renderer.stage;
	}
}
