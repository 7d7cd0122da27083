/*
 * Live wallpaper service whose engine drives WaterTouchRenderer. The engine forwards the user's
 * touches to native code on the base class's render thread. It also creates "rain" as random
 * synthetic touches, timed by a main-thread Handler at a rate set by the "rain" preference.
 * Visibility changes cancel pending rain, reconfigure sensors and rain, and turn the engine's
 * preference listener on or off. The static engine field points at the engine whose surface was
 * created last.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syvafen.watertouch.WaterTouchRenderer;

public class WaterWallpaperService extends LiveWallpaperService {
	/**
	 * Every engine assigns itself here on surface creation, and the field is cleared when a
	 * surface is destroyed.
	 */
	static WaterEngine engine;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each call builds a new engine with its own renderer.
		return new WaterEngine();
	}

	protected class WaterEngine extends LiveWallpaperService.WallpaperEngine 
		implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		/**
		 * Carries only rain callbacks, so clearing every message on it cancels rain.
		 */
		protected Handler handler = new Handler();
		protected WaterTouchRenderer renderer;
		protected SharedPreferences preferences;
		/**
		 * Set in onSurfaceChanged and used as the range for random drops. They stay 0 until the
		 * first change.
		 */
		protected int surfaceWidth;
		protected int surfaceHeight;
		
		/**
		 * The "rain" setting (default 64); 0 turns rain off.
		 */
		protected int rainCount;
		protected RainRunnable rainRunnable;
		
		/**
		 * When hidden, the accelerometer is off and parallax is 0. When visible, the preferences
		 * apply, with defaults false and 75.
		 */
		void configureSensors() {
			if (isVisible()) {
				renderer.nativeConfigureSensors(preferences.getBoolean("accelerometer", false), preferences.getInt("parallax", 75));
			}
			else {
				renderer.nativeConfigureSensors(false, 0);
			}
		}
		
		/**
		 * Clearing every pending callback and replacing the current chain ensures only one rain
		 * chain ever runs: a replaced chain ends at its next run. A rain value of 0 schedules
		 * nothing.
		 */
		void updateRain() {
			handler.removeCallbacksAndMessages(null);
			if (isVisible()) {
				rainCount = preferences.getInt("rain", 64);
				if (rainCount != 0) {
					rainRunnable = new RainRunnable();
					rainRunnable.scheduleNext();
				}
			}	
		}
		
		/**
		 * The renderer must exist before setRenderer hands it to the base engine.
		 */
		public WaterEngine() {
			super();
			renderer = new WaterTouchRenderer(getApplicationContext());
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			setRenderer(renderer);						
		}
		
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this, onTouchEvent is not delivered.
			setTouchEventsEnabled(true);
		}
		
		public void onDestroy() {
			super.onDestroy();
		}
		
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {			
			// Other keys are handled by the renderer's own listener.
			if (key.equals("accelerometer") || key.equals("parallax")) {
				configureSensors();
			}
			else if (key.equals("rain")) {
				updateRain();
			}
		}
		
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			
			surfaceWidth = width;
			surfaceHeight = height;
			
		}
		
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			engine = this;
		}
		
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			engine = null;
		}
		
		public void onTouchEvent(MotionEvent motionEvent) {
			if(renderer == null) return;
			// The system recycles the event once this returns, so the render thread reads a copy.
			final MotionEvent event = MotionEvent.obtain(motionEvent);

			// Native calls are queued onto the base engine's render thread rather than made on
			// this callback's thread.
			renderThread.enqueue(new Runnable() {
				
				public void run() {
				
					int pointerId = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					if (pointerId != MotionEvent.INVALID_POINTER_ID) {
						try {
							if (event.getPointerCount() >= 1) {
								// getX and getY without an index read the first pointer only.
								renderer.nativeOnTouch((int) event.getX(), (int) event.getY());
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		/**
		 * Sensors and rain are reset on every change. The listener is active only while visible,
		 * so hidden changes are picked up here on the next show.
		 */
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			
			handler.removeCallbacksAndMessages(null);

			configureSensors();
			updateRain();
			
			if (visible) {
				preferences.registerOnSharedPreferenceChangeListener(this);
			}
			else {
				preferences.unregisterOnSharedPreferenceChangeListener(this);
			}
			
		}
		
		/**
		 * A drop takes two hops: run on the Handler queues a TouchRunnable on the render thread,
		 * and that runnable schedules the next run back on the Handler.
		 */
		class RainRunnable implements Runnable {
			class TouchRunnable implements Runnable {

				public void run() {
					// The random point lies in [0, width) by [0, height).
					renderer.nativeOnTouch((int) (Math.random() * surfaceWidth), (int) (Math.random() * surfaceHeight));
					// Reschedules through the outer RainRunnable, whose stale check ends a
					// replaced chain.
					if (isVisible()) scheduleNext();
				}
			}
			
			public void scheduleNext() {
				// The delay shrinks as the rain setting rises and is randomized
				// so that drops do not fall at fixed intervals
				
				int delay = 10000 - 99 * rainCount;

				// With rain at 64, the base is 10000 - 6336 = 3664 ms. The factor lies in (0.1,
				// 1], and the compound assignment truncates to int, so the wait falls between
				// about 366 and 3664 ms.
				delay *= (1 - 0.9*Math.random()); 

				handler.postDelayed(this, delay);
			}
			
			public void run() {
				// Returns without a drop if rain is off or updateRain has installed a newer
				// runnable.
				if (rainCount == 0 || rainRunnable != this) return;
				
				renderThread.enqueue(new TouchRunnable());
			}
		}

		@Override
		public void onInvisible() {
			super.onInvisible();
		}

		@Override
		public void onVisible() {
			super.onVisible();
			
		}

	}
}
