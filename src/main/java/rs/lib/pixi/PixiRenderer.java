/*
 * Drives a Stage from a GLSurfaceView. Surface creation records the GL thread and builds the
 * stage. The first size change afterwards invalidates textures and custom renderables, rebuilds
 * the render cache, sets the projection and signals onSurfaceCreated. Each frame runs queued draw
 * calls, renders the stage, throttles to the target fps, measures the real fps and ticks the
 * thread controller. When frames keep arriving while the app is paused, a timer eventually sets
 * myNotifyOnPausedRender, and frames then dispatch onPausedRender instead of rendering until the
 * app resumes.
 */
package rs.lib.pixi;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rs.lib.D;
import rs.lib.bitmap.PixelBuffer;
import rs.lib.event.Event;
import rs.lib.event.EventListener;
import rs.lib.event.Signal;
import rs.lib.sound.RsSoundManager;
import rs.lib.sound.RsSoundPool;
import rs.lib.thread.AbstractGLThreadController;
import rs.lib.thread.IThreadController;
import rs.lib.util.Timer;

public class PixiRenderer implements GLSurfaceView.Renderer {

	private static final int DEFAULT_FPS = 50;
	private static final Boolean PAUSED_RENDER_HUNTING = false;
	
	public Stage stage;
	
	private final float[] myProjMatrix;
	
	private int myWidth;
	private int myHeight;

	/**
	 * Hash codes of CustomRenderables already initialized on the current GL surface; cleared by
	 * invalidate so they initialize again.
	 */
	private final Vector myRenderables;
	private long myFrameMs;
	private long myLastTime = 0;
	private int myTimer = 0;
	private int myFrameCount = 0;
	private int myMeasuredFps = 0;

	private int myFps;
	private boolean mySurfaceChangedAfterCreateWaiting = true;
	private EventListener onDebugWaitStopTick = new PausedRenderListener( this ); 
	
	public Signal onSurfaceCreated = new Signal();
	public Signal onPausedRender = new Signal();
	public Runnable onDrawFrameCallback = null;
	
	/**
	 * Runnables run once on the GL thread at the start of the next rendered frame.
	 */
	public ArrayList onDrawCalls = new ArrayList();
	
	public boolean myIsAppPaused = false;
	public boolean myNotifyOnPausedRender = false; // true if renderer draws frame when application is paused
	
	private TextureManager myTextureManager;
	private RenderCache myRenderCache;
	
	private boolean myIsDisposed = false;
	private RsSoundPool mySevereSoundPool;
	private RsSoundManager mySoundManager;
	private long myDebugLastSoundStart = -1;
	private Timer myWaitPausedRenderTimer;

	private final AbstractGLThreadController myThreadController;
	public boolean keepBitmapsInMemory = true;

	public PixiRenderer( AbstractGLThreadController threadController ) {
		myProjMatrix = Util.createMat4x4();
		myRenderables = new Vector();
		
		myThreadController = threadController;
		
		myRenderCache = new RenderCache( this );
		myTextureManager = new TextureManager( this );
		myWaitPausedRenderTimer	= new Timer( 2000, 1 );
		myWaitPausedRenderTimer.onTick.add( onDebugWaitStopTick );
		// myFps starts at 0, so this always applies and sets a 20 ms frame budget.
		setFps( DEFAULT_FPS );
	}
	
	public void dispose() {
		myIsDisposed = true;
		myWaitPausedRenderTimer.onTick.remove( onDebugWaitStopTick );
		myWaitPausedRenderTimer = null;
		if( stage != null ) {
			stage.dispose();
			stage = null;
		}
		myRenderCache.dispose();
		myRenderCache = null;
		myTextureManager.dispose();
		myTextureManager = null;
	}
	
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		// The first thread to create a surface is recorded as the GL thread.
		if( myThreadController.getThread() == null ) 
			myThreadController.setThread( Thread.currentThread() );

		if( stage == null ) stage = new Stage( this );

		// Makes the next onSurfaceChanged do the full reinitialisation, not just a resize.
		mySurfaceChangedAfterCreateWaiting = true;		
	}

	@Override
	public void onDrawFrame( GL10 gl ) {
		if( myThreadController.isDisposing() ) return;
		
		// A paused app that still draws starts the timer once; its tick makes later frames go to
		// onPausedRender.
		if( myIsAppPaused && !myNotifyOnPausedRender ) {
			if( !myWaitPausedRenderTimer.isRunning() ) {
				myWaitPausedRenderTimer.reset();
				myWaitPausedRenderTimer.start();
			}
		}
		if( myWaitPausedRenderTimer.isRunning() ) {
		}
		if( myNotifyOnPausedRender ) {
			if( PAUSED_RENDER_HUNTING && rs.lib.D.debug ) {
				long time = System.currentTimeMillis();
				if( myDebugLastSoundStart == -1 || time - myDebugLastSoundStart > 1000 ) {
					myDebugLastSoundStart = time;
					if( mySevereSoundPool == null ) mySevereSoundPool = new RsSoundPool( mySoundManager );
					mySoundManager.setVolume( 0.5f );
					mySevereSoundPool.startSound( "yolib/horse_snort-03" );
				}
			}
			onPausedRender.dispatch( null );
		} else {
			if( onDrawCalls.size() != 0 ) {
				// The list is swapped out before running, so calls posted by these runnables go to
				// the next frame rather than into the list being iterated.
				ArrayList drawCalls = onDrawCalls;
				onDrawCalls = new ArrayList();
				final int numCalls = drawCalls.size();
				for( int i = 0; i < numCalls; i++ ) {
					((Runnable)drawCalls.get( i )).run();
				}
			}
			render( stage );
			if( onDrawFrameCallback != null ) 
				onDrawFrameCallback.run();
		}
	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height ) {
		// D.SCREEN_WIDTH and D.SCREEN_HEIGHT override the surface size unless they are -1.
		width = D.SCREEN_WIDTH != -1 ? D.SCREEN_WIDTH : width;
		height = D.SCREEN_HEIGHT != -1 ? D.SCREEN_HEIGHT : height;
		if( mySurfaceChangedAfterCreateWaiting ) {
			mySurfaceChangedAfterCreateWaiting = false;
			// Textures and renderables are invalidated and the cache rebuilt before listeners hear
			// of the new surface. resize runs first so listeners see the new dimensions.
			invalidate();
			if( myRenderCache != null ) {
				myRenderCache.dispose();
			}
			myRenderCache = new RenderCache( this );
			resize( width, height );
			onSurfaceCreated.dispatch( new Event( "created" ) );
			stage.setSize( width, height );
		} else {
			resize( width, height );
			stage.setSize( width, height );
		}
	}
	
	public boolean bindTexture( BaseTexture texture, int filtering ) {
		return myTextureManager.bindTexture( texture, filtering );
	}

	public BaseTexture createTexture( String path ) {
		return myTextureManager.createTexture( path, true );
	}
	
	public BaseTexture createTexture( String path, boolean keepInMemory ) {
		return myTextureManager.createTexture( path, keepInMemory );
	}
	
	public BaseTexture createTexture( PixelBuffer pb ) {
		return myTextureManager.createTexture( pb );
	}
	
	public BaseTexture createTexture( Bitmap bitmap ) {
		return myTextureManager.createTexture( bitmap );
	}

	/**
	 * Orthographic pixel-to-clip projection in a column-major 4x4 matrix, x' = 2x/w - 1 and y' = 1
	 * - 2y/h. At width 800, x 400 maps to 0, and y 0 maps to the top edge at 1. It is recomputed
	 * only when the size changes.
	 */
	public void resize( int width, int height ) {
		if( myWidth != width || myHeight != height ) {
			myWidth = width;
			myHeight = height;
			myProjMatrix[0] = 2f / myWidth;
			myProjMatrix[5] = -2f / myHeight;
			myProjMatrix[12] = -1;
			myProjMatrix[13] = 1;
		}
	}

	public void render( Stage stage ) {
		
		// Order matters: textures are updated, then world transforms, then the stage is drawn with
		// the current viewport.
		myTextureManager.update();
		
		stage.updateTransform();
		
		GLES20.glViewport( 0, 0, myWidth, myHeight );
		myRenderCache.render( stage, myProjMatrix );
		
		long newTime = System.currentTimeMillis();
		// The first frame only records the time; throttling and fps counting start from the
		// second.
		if( myLastTime == 0 ) myLastTime = newTime;
		else {
			long deltaTime = newTime - myLastTime;
			// A frame that finishes early sleeps for the rest of the budget. At 50 fps a frame
			// taking 8 ms sleeps 12 ms.
			if( deltaTime < myFrameMs ) {
				try {
					Thread.sleep( myFrameMs - deltaTime );
					newTime = System.currentTimeMillis();
					deltaTime = newTime - myLastTime;
				} catch( InterruptedException ex ) {
					ex.printStackTrace();
				}
			}
			myLastTime = newTime;
			
			myTimer += deltaTime;
			// After at least 1000 ms have accumulated, the frames counted in that window become
			// the measured fps. Time over 1000 ms is dropped by the reset.
			if( myTimer >= 1000 ) {
				myMeasuredFps = myFrameCount;
				myFrameCount = 0;
				myTimer = 0;
			}
			myFrameCount++;
		}

		myThreadController.tick();
	}
	

	public int getMeasuredFps() {
		return myMeasuredFps;
	}
	
	public int getDrawCount() {
		return myRenderCache.getDrawCount();
	}
	
	public int getTotalQuadCount() {
		return myRenderCache.getTotalQuadCount();
	}
	
	public int getWidth() {
		return myWidth;
	}
	
	public int getHeight() {
		return myHeight;
	}
	
	public boolean isRenderableInitialized( CustomRenderable r ) {
		return myRenderables.contains( r.hashCode() );
	}
	
	public void initializeRenderable( CustomRenderable r ) {
		myRenderables.add( r.hashCode() );
		r.doInit();
	}

	public void onCustomRenderableDispose( CustomRenderable r ) {
		// removeElement matches the boxed hash by equals, not by index.
		myRenderables.removeElement( r.hashCode() );
	}
	
	public void invalidate() {
		myTextureManager.invalidateTextures();
		myRenderables.clear();
	}
	
	public void setFps( int val ) {
		if( myFps != val ) {
			myFps = val;
			// The budget is truncated to whole milliseconds, so 60 fps gives 16 ms.
			myFrameMs = (long)(1000f / val);
		}
	}
	
	public int getFps() {
		return myFps;
	}

	public void onAppActivityPauseChange( boolean pause ) {
		// Resuming clears notifying mode and stops the timer, so normal rendering returns.
		if( !pause ) {
			myNotifyOnPausedRender = false;
			myWaitPausedRenderTimer.stop();
		}
		myIsAppPaused = pause;
	}
	
	public double getConsumedGpuMb() {
		return myTextureManager.consumedGpuMb;
	}

	public TextureManager getTextureManager() {
		return myTextureManager;
	}

	public IThreadController getThreadController() {
		return myThreadController;
	}

	public void setDebugSoundManager( RsSoundManager soundManager ) {
		mySoundManager = soundManager;
	}

	public boolean isDisposed() {
		return myIsDisposed;
	}

}
