/*
 * Renders a water-ripple live wallpaper whose simulation and drawing live in the native
 * "watertouch" library. This class decodes the chosen background into the bound GL texture and
 * passes tuning preferences to native code. Surface events and preference changes are not acted on
 * at once: each becomes a message code on a locked queue, and onDrawFrame drains that queue before
 * each native draw. onSurfaceCreated must run before onSurfaceChanged, because the power-of-two
 * texture size computed there depends on the GL size limit read at creation.
 */
package com.syvafen.watertouch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.torvelio.water.lwp.commune.BackgroundResources;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ween.livewallpaper.WaterMagicTouchLiveWallpaper.RenderThread;

public class WaterTouchRenderer implements SharedPreferences.OnSharedPreferenceChangeListener, RenderThread.Renderer {
	/**
	 * Message codes stored in messageQueue and handled in order by onDrawFrame.
	 */
	private static final int MESSAGE_LOAD_BACKGROUND = 0; 
	private static final int MESSAGE_LOAD_PARAMETERS = 1;
	/**
	 * Fallback for the "refraction" preference, which loadParameters passes as the third native
	 * argument.
	 */
	public static final int DEFAULT_PREF_REFRACTION = 150; 

	Context context;
	protected SharedPreferences preferences;
	Display display;

	/**
	 * Power-of-two sizes of at least 64, set in onSurfaceChanged and used as the target bitmap
	 * size in initializeBackground.
	 */
	int textureWidth;
	int textureHeight;
	int backgroundTexture;
	/**
	 * GL texture size limit, capped at 2048 in onSurfaceCreated; it bounds the doubling in
	 * onSurfaceChanged.
	 */
	int gl_max_texture_size;
	String gl_extensions;
	
	private long nativeHandle;

	/**
	 * Pending message codes, guarded by their own lock. Duplicates are kept, and each entry
	 * triggers one reload.
	 */
	private ArrayList<Integer> messageQueue = new ArrayList<Integer>();

	
	
	/**
	 * Registering here means any preference change queues a reload from the first change onward.
	 */
	public WaterTouchRenderer(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Picks the resource by "picture_position" (default 0) from the shared array. An out-of-range
	 * position throws, and initializeBackground's catch absorbs it. inScaled is false, so sizes
	 * are raw pixels with no density scaling.
	 */
	Bitmap decode(BitmapFactory.Options options) {
		options.inScaled = false;
		int resource_number = BackgroundResources.BACKGROUND_IMAGE_ARRAY[preferences.getInt("picture_position", 0)];
		return BitmapFactory.decodeResource(context.getResources(), resource_number, options);
	}

	
	/**
	 * Decodes twice, once for bounds and once subsampled, then rotates and stretches the image
	 * into a bitmap of the target size and uploads it to the texture currently bound. Any
	 * exception is printed and swallowed, so the previous texture stays in place.
	 */
	public void initializeBackground(GL10 gl, int surfaceWidth, int surfaceHeight) {
		try {				
			BitmapFactory.Options options_size = new BitmapFactory.Options();
			// With bounds-only decoding, decode returns no bitmap and only fills outWidth and
			// outHeight.
			options_size.inJustDecodeBounds = true;
			options_size.inScaled = false;
			decode(options_size);

			// Rotation is honoured only for custom pictures; built-in images always use 0.
			int rotation = 0;
			if (preferences.getString("picture_type", "").equals("custom")) {
				rotation = preferences.getInt("picture_rotation", 0);
			}
			// Swapping for quarter turns makes the aspect ratio and the sample size follow the
			// displayed orientation.
			if (rotation == 270 || rotation == 90) {
				int tmp_w = options_size.outWidth;
				options_size.outWidth = options_size.outHeight;
				options_size.outHeight = tmp_w;
			}
			
			float aspect = (float)options_size.outWidth / options_size.outHeight;
			
			// Decode at smallest possible size
			
			int pow = 1;
			// Stops at the largest pow for which both dimensions still exceed the surface. For
			// example, a 4000x6000 image on 1080x1920 gives pow 3, since 4000/4 = 1000 is not
			// above 1080. BitmapFactory may round the sample size down to a power of two.
			while ((options_size.outWidth / (pow + 1)) > surfaceWidth 
				&& (options_size.outHeight / (pow + 1)) > surfaceHeight) {
				pow++;
			}
			
			BitmapFactory.Options options_scaled = new BitmapFactory.Options();
			options_scaled.inSampleSize = pow;
			options_scaled.inScaled = false;
			// 16-bit pixels halve memory and have no alpha. The target bitmap copies this config,
			// so the texture is RGB_565 too.
			options_scaled.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap image = decode(options_scaled);
			

			
			int image_w, image_h;
			// surfaceWidth and surfaceHeight are the power-of-two texture size when called from
			// onDrawFrame, and halving keeps them powers of two. For example, a 750x1000 image
			// with a 2048x2048 target ends at 1024x1024.
			int resize_w = surfaceWidth;
			int resize_h = surfaceHeight;

			if (rotation == 0 || rotation == 180) {
				image_w = image.getWidth();
				image_h = image.getHeight();					
			}
			else {
				image_w = image.getHeight();
				image_h = image.getWidth();
			}
					
			// Halve the target size while it is more than twice the image size
			while (resize_w > 64 && resize_w / 2 > image_w) resize_w /= 2;
			while (resize_h > 64 && resize_h / 2 > image_h) resize_h /= 2;
			
			// Scale to fill the target bitmap
			float scale_w = resize_w / (float) image_w;
			// Each axis is scaled on its own, so the image is stretched to fill. The true aspect
			// goes to native code separately.
			float scale_h = resize_h / (float) image_h;
			
			Matrix transform = new Matrix();
			
			// Centre, rotate, recentre
			transform.postTranslate(- (image.getWidth() / 2.f), - (image.getHeight() / 2.f));
			transform.postRotate(rotation);
			// image_w and image_h are already swapped for quarter turns. A 500x1000 image rotated
			// 90 degrees therefore lands in 0..1000 by 0..500 before scaling.
			transform.postTranslate(image_w / 2.f, image_h / 2.f);
			
			// Scaling last applies it to the rotated bounds, so the result exactly covers resize_w
			// by resize_h.
			transform.postScale(scale_w, scale_h);
			
			// Draw the transformed image into a bitmap of the target size
			Bitmap scaledImage = Bitmap.createBitmap(resize_w, resize_h, image.getConfig());
			
			Canvas pen = new Canvas(scaledImage);
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			pen.drawBitmap(image, transform, paint);

			// Native code gets the aspect before the texture is uploaded.
			nativeSetBackgroundParameters(aspect);
			image.recycle();
			
			// Uploads level 0 into whatever texture is bound to GL_TEXTURE_2D, which is the one
			// onSurfaceCreated bound.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledImage, 0);
			scaledImage.recycle();
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picks the background-offset key by display orientation, "bgpos0" for 0 or 180 degrees. The
	 * native call takes shadows first and specular second, and never resets velocity.
	 */
	public void loadParameters() {
		String identifier_bgpos = display.getRotation() == Surface.ROTATION_0
			|| display.getRotation() == Surface.ROTATION_180 ? 
			"bgpos0" : "bgpos1";
		
		int water = preferences.getInt("specular", 64);
		int shadow = preferences.getInt("shadows", 80);
		int refraction = preferences.getInt("refraction",	DEFAULT_PREF_REFRACTION);
		int coupling = preferences.getInt("coupling", 55);
		int bg = preferences.getInt(identifier_bgpos, 50); 
		
		nativeSetParameters(shadow, water, refraction, coupling, bg, false);
	}

	/**
	 * The whole queue is drained while holding the lock, including a full background decode, so
	 * postMessage callers block until it finishes.
	 */
	public void onDrawFrame(GL10 gl) {
		synchronized(messageQueue) {
			while (!(messageQueue.isEmpty())) {
				switch (messageQueue.remove(0)) {
					case MESSAGE_LOAD_BACKGROUND:
						initializeBackground(gl, textureWidth, textureHeight);
						break;
					case MESSAGE_LOAD_PARAMETERS:
						loadParameters();
						break;
				}
			}
		}
		// Surface.ROTATION_* run from 0 to 3, so this passes 0, 90, 180 or 270 degrees.
		nativeOnDrawFrame(display.getRotation() * 90);
	}

	/**
	 * Doubles from 64 until the surface is covered or the next step would pass the limit. For
	 * example, 1080x1920 with a limit of 2048 gives 2048x2048. A limit of 0 leaves both at 64.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		textureWidth = 64;
		textureHeight = 64;

		while (textureWidth < width && textureWidth * 2 <= this.gl_max_texture_size) {
			textureWidth *= 2;
		}
		

		while (textureHeight < height && textureHeight * 2 <= this.gl_max_texture_size) {
			textureHeight *= 2;
		}
		
		nativeOnSurfaceChanged(width, height);
		
		// The background is queued so the next frame decodes it at the size just computed.
		postMessage(MESSAGE_LOAD_BACKGROUND);
		postMessage(MESSAGE_LOAD_PARAMETERS);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeOnSurfaceCreated();

		// The same array first receives the size limit and is then reused for the new texture
		// name.
		int[] texture_ids = new int[1];
		gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, texture_ids, 0);
		gl_max_texture_size = texture_ids[0];
		
		if (gl_max_texture_size > 2048) gl_max_texture_size = 2048;
		
		gl_extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		
		
		// Load background texture
		gl.glGenTextures(1, texture_ids, 0);
		backgroundTexture = texture_ids[0];
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture);
		// One-byte alignment lets rows of any byte length transfer without padding.
		gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
		gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 1);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
			GL10.GL_LINEAR);
		// Minification uses no mipmaps, and clamping stops the edges from wrapping.
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
			GL10.GL_NEAREST);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
			GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
			GL10.GL_CLAMP_TO_EDGE);
		
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);	
		
		// Only parameters are queued here; the background waits for onSurfaceChanged, which knows
		// the size.
		postMessage(MESSAGE_LOAD_PARAMETERS);
	}
	
	public void onSurfaceDestroyed() {
		nativeOnFinalize();
	}
	
	/**
	 * Implemented in the library loaded by the static block.
	 */
	public native void nativeOnSurfaceCreated();
	public native void nativeOnSurfaceChanged(int w, int h);
	public native void nativeOnDrawFrame(int rotation);
	public native void nativeOnTouch(int x, int y);
	public native void nativeOnFinalize();
	
	public native void nativeSetParameters(int image_intensity, int water_intensity, int spec_exp, int coupling, int overlay_intensity, boolean reset_velocity);
	public native void nativeSetBackgroundParameters(float aspect);

	public native void nativeConfigureSensors(boolean accelerometer, int parallax);

	/**
	 * Safe to call from any thread; the entry runs on the next onDrawFrame.
	 */
	public void postMessage(int message) {
		synchronized(messageQueue) {
			messageQueue.add(message);
		}
	}

	/**
	 * Only the "picture" key reloads the background. Every other key, including unrelated ones,
	 * reloads the parameters.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		int message;
		
		if (key.equals("picture")) message = MESSAGE_LOAD_BACKGROUND;
		else message = MESSAGE_LOAD_PARAMETERS;
		
		postMessage(message);
	}

	static {
		// Runs once at class initialization, before any native method can be called.
		System.loadLibrary("watertouch");
	}
}
