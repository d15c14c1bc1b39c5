/*
 * Live wallpaper that draws an analog clock. onCreateEngine records the display size, loads the
 * background and the theme's dial and hands, and returns an engine whose Handler redraws about
 * every 16 ms while it is visible. Each frame reads the theme, size and second-hand settings from
 * preferences, reloads the theme bitmaps when the stored theme differs from the loaded one, and
 * draws the background, dial and hands centred on screen. The hands share one canvas whose
 * rotation accumulates, so each later rotation applies only the difference from the previous
 * hand's angle. The bitmaps and screen size are service fields shared by the engine and both
 * loaders.
 */
package com.solviria.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solviria.clock.helpers.AppConfig;
import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.PrefStore;

import java.util.Calendar;

public class MyWallpaperService extends WallpaperService {
	/**
	 * Set from the default display in onCreateEngine. Every drawn piece is centred on half of
	 * these values, and loadBackground scales the background to them.
	 */
	public static int screenHeight;
	public static int screenWidth;
	private ClockEngine engine;
	private Bitmap dial, hourHand, minuteHand, secondHand;
	private Bitmap background;
	float secondAngle = 0.0F;
	/**
	 * Index of the theme whose bitmaps are loaded; draw compares it with the stored index every
	 * frame to detect a change.
	 */
	int themeIndex = 0;
	int backgroundIndex = 0;
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * Drawing engine. The running flag gates the redraw loop and is cleared when the surface is
	 * destroyed or the wallpaper is hidden.
	 */
	private class ClockEngine extends Engine {
		private Paint paint = new Paint();
		private boolean running = true;
		private final Runnable drawTask = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private final Handler handler = new Handler();

		public ClockEngine() {
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			this.paint.setDither(true);
			// The first frame is queued rather than drawn, so it runs only after onCreateEngine,
			// which builds the engine first, has set the screen size and loaded the bitmaps.
			this.handler.post(this.drawTask);
		}

		private void draw() {
			int storedTheme = PrefStore.getInt(MyWallpaperService.this.getApplicationContext(),
					AppConfig.KEY_THEME_INDEX, 0);
			// A theme change is picked up on the next frame. loadBitmaps also updates themeIndex,
			// so the reload happens once per change.
			if (storedTheme != MyWallpaperService.this.themeIndex) {
				MyWallpaperService.this.loadBitmaps();
			}
			MyWallpaperService.this.backgroundIndex = PrefStore.getInt(MyWallpaperService.this.getApplicationContext(),
					AppConfig.KEY_BACKGROUND_INDEX, 0);
			SurfaceHolder surfaceHolder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas returns null when the surface is not ready. The frame is then
				// skipped, but the loop still reschedules.
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					// Side length in pixels of the square that the dial and each hand are scaled
					// to; the default is 550.
					int textSize = PrefStore.getInt(MyWallpaperService.this.getApplicationContext(),
							"Love Clock: PREF_TextSize", 550);
					Calendar calendar = Calendar.getInstance();
					// HOUR is the 12-hour field from 0 to 11, so one full turn covers twelve
					// hours.
					int hours = calendar.get(Calendar.HOUR);
					int mins = calendar.get(Calendar.MINUTE);
					int secs = calendar.get(Calendar.SECOND);
					int milliSecond = calendar.get(Calendar.MILLISECOND);
					if (MyWallpaperService.this.background == null) {
						MyWallpaperService.this.loadBackground();
					}
					canvas.drawBitmap(MyWallpaperService.this.background, 0.0F, 0.0F, this.paint);
					// Each piece is loaded on demand when its field is null, for example after
					// loadBitmaps failed partway.
					if (MyWallpaperService.this.dial == null) {
						MyWallpaperService.this.dial = AppHelper.loadBitmap(
								MyWallpaperService.this.getApplicationContext(),
								AppConfig.DIALS[MyWallpaperService.this.themeIndex]);
					}
					if (MyWallpaperService.this.hourHand == null) {
						MyWallpaperService.this.hourHand = AppHelper.loadBitmap(
								MyWallpaperService.this.getApplicationContext(),
								AppConfig.HOUR_HANDS[MyWallpaperService.this.themeIndex]);
					}
					if (MyWallpaperService.this.minuteHand == null) {
						MyWallpaperService.this.minuteHand = AppHelper.loadBitmap(
								MyWallpaperService.this.getApplicationContext(),
								AppConfig.MINUTE_HANDS[MyWallpaperService.this.themeIndex]);
					}
					if (MyWallpaperService.this.secondHand == null) {
						MyWallpaperService.this.secondHand = AppHelper.loadBitmap(
								MyWallpaperService.this.getApplicationContext(),
								AppConfig.SECOND_HANDS[MyWallpaperService.this.themeIndex]);
					}
					// Every piece is scaled to the same square and centred on the screen centre,
					// so all hands turn about the dial's pivot.
					Bitmap scaledDial = AppHelper.scaleBitmap(MyWallpaperService.this.dial, textSize, textSize);
					canvas.drawBitmap(scaledDial,
							(float) ((MyWallpaperService.screenWidth / 2) - (scaledDial.getWidth() / 2)),
							(float) ((MyWallpaperService.screenHeight / 2) - (scaledDial.getHeight() / 2)),
							this.paint);
					// 30 degrees per hour plus half a degree per minute
					int hourAngle = (hours * 30) + (mins / 2);
					// Example at 3:31:20: hourAngle = 90 + 31/2 = 105. The integer division makes
					// the hour hand step one degree every two minutes.
					canvas.rotate(hourAngle, (float) (MyWallpaperService.screenWidth / 2),
							(float) (MyWallpaperService.screenHeight / 2));
					Bitmap scaledHourHand = AppHelper.scaleBitmap(MyWallpaperService.this.hourHand, textSize, textSize);
					canvas.drawBitmap(scaledHourHand,
							(float) ((MyWallpaperService.screenWidth / 2) - (scaledHourHand.getWidth() / 2)),
							(float) ((MyWallpaperService.screenHeight / 2) - (scaledHourHand.getHeight() / 2)),
							this.paint);
					// Canvas is already rotated by the hour angle, so only the difference is applied
					canvas.rotate(
							(mins * 6) + (secs / 10) - hourAngle,
							(float) (MyWallpaperService.screenWidth / 2),
							(float) (MyWallpaperService.screenHeight / 2));
					// At 3:31:20 the minute angle is 186 + 20/10 = 188, so the canvas turned by
					// 188 - 105 = 83 and now stands at 188.
					Bitmap scaledMinuteHand = AppHelper.scaleBitmap(MyWallpaperService.this.minuteHand, textSize,
							textSize);
					canvas.drawBitmap(scaledMinuteHand,
							(float) ((MyWallpaperService.screenWidth / 2) - (scaledMinuteHand.getWidth() / 2)),
							(float) ((MyWallpaperService.screenHeight / 2) - (scaledMinuteHand.getHeight() / 2)),
							this.paint);
					// When the second hand is hidden, both its rotation and its drawing are
					// skipped; by default it is shown.
					if (PrefStore.getBoolean(MyWallpaperService.this.getApplicationContext(), AppConfig.KEY_SHOW_SECOND_HAND, true)) {

						// Smooth mode adds the millisecond share of the 6-degree step: at 20 s 500
						// ms the angle is 120 + 3 = 123 instead of 120.
						if (PrefStore.getBoolean(MyWallpaperService.this.getBaseContext(), AppConfig.KEY_SMOOTH_SECONDS, false)) {
							MyWallpaperService.this.secondAngle = (secs * 6)
									+ ((6.0F * ((float) milliSecond)) / 1000.0F);
						} else {
							MyWallpaperService.this.secondAngle = secs * 6;
						}
						// Canvas is already rotated by the minute angle, so only the difference is applied
						canvas.rotate(MyWallpaperService.this.secondAngle - ((mins * 6) + (secs / 10)),
								(float) (MyWallpaperService.screenWidth / 2),
								(float) (MyWallpaperService.screenHeight / 2));
						// At 3:31:20 with ticking seconds, the rotation above is 120 - 188 = -68,
						// which leaves the canvas at 120 degrees.
						Bitmap scaledSecondHand = AppHelper.scaleBitmap(MyWallpaperService.this.secondHand, textSize,
								textSize);
						canvas.drawBitmap(scaledSecondHand,
								(float) ((MyWallpaperService.screenWidth / 2) - (scaledSecondHand.getWidth() / 2)),
								(float) ((MyWallpaperService.screenHeight / 2) - (scaledSecondHand.getHeight() / 2)),
								this.paint);
					}
				}
			} finally {
				// The canvas is posted even if drawing threw; an IllegalArgumentException from
				// unlocking is ignored.
				if (canvas != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(canvas);
					} catch (IllegalArgumentException e2) {
					}
				}
			}
			// Removing pending tasks first keeps a single frame queued, even when
			// onVisibilityChanged both draws and posts.
			this.handler.removeCallbacks(this.drawTask);
			// Roughly 60 frames a second while running; once running is false the chain stops
			// until the wallpaper becomes visible again.
			if (this.running) {
				this.handler.postDelayed(this.drawTask, 16);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Rescales the background to the new surface size. On OutOfMemoryError the bitmap is
			// freed and decoded again at the stored screen size.
			try {
				MyWallpaperService.this.background = Bitmap.createScaledBitmap(MyWallpaperService.this.background,
						width, height, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				MyWallpaperService.this.background = Bitmap.createScaledBitmap(MyWallpaperService.this.background,
						width, height, true);
			} catch (OutOfMemoryError e2) {
				if (MyWallpaperService.this.background != null) {
					MyWallpaperService.this.background.recycle();
					MyWallpaperService.this.background = null;
					System.gc();
				}
				MyWallpaperService.this.loadBackground();
			}
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Stops the loop so no frame is scheduled after the surface is gone.
			this.running = false;
			this.handler.removeCallbacks(this.drawTask);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Each touch reloads the background from preferences. This is one way a newly chosen
			// background shows up, because draw only loads it when null.
			MyWallpaperService.this.loadBackground();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// When shown, the background is reloaded and a frame is drawn at once. When hidden,
			// pending frames are dropped and running stays false, so the loop ends.
			this.running = visible;
			if (visible) {
				MyWallpaperService.this.loadBackground();
				draw();
				this.handler.post(this.drawTask);
				return;
			}
			this.handler.removeCallbacks(this.drawTask);
		}
	}

	/**
	 * Loads dial and hands for the stored theme at engine creation, and again when draw finds
	 * another theme stored; draw also reloads a piece when its field is null.
	 */
	private void loadBitmaps() {
		try {
			// The index is stored before loading, so draw treats this theme as current. An index
			// outside the arrays throws and is logged, which leaves the bitmaps not yet replaced
			// as they were.
			this.themeIndex = PrefStore.getInt(getApplicationContext(), AppConfig.KEY_THEME_INDEX, 0);
			this.dial = AppHelper.loadBitmap(getApplicationContext(), AppConfig.DIALS[this.themeIndex]);
			this.hourHand = AppHelper.loadBitmap(getApplicationContext(), AppConfig.HOUR_HANDS[this.themeIndex]);
			this.minuteHand = AppHelper.loadBitmap(getApplicationContext(), AppConfig.MINUTE_HANDS[this.themeIndex]);
			this.secondHand = AppHelper.loadBitmap(getApplicationContext(), AppConfig.SECOND_HANDS[this.themeIndex]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recycles the previous background before decoding the stored one, then scales it to the full
	 * screen size from onCreateEngine.
	 */
	public void loadBackground() {
		try {
			this.backgroundIndex = PrefStore.getInt(getApplicationContext(), AppConfig.KEY_BACKGROUND_INDEX, 0);
			// The old background is recycled before decoding to free its memory first. After that,
			// a failed decode leaves background null, and draw reloads it when null.
			if (this.background != null) {
				this.background.recycle();
				this.background = null;
				System.gc();
			}
			this.background = Bitmap.createScaledBitmap(
                    AppHelper.loadBitmap(getApplicationContext(), AppConfig.BACKGROUNDS[this.backgroundIndex]), screenWidth,
					screenHeight, true);
		} catch (OutOfMemoryError e) {
			if (this.background != null) {
				this.background.recycle();
				this.background = null;
				System.gc();
			}
			// The fallback decode uses RGB_565, two bytes per pixel instead of four, with no
			// subsampling.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inSampleSize = 1;
			opt.inPurgeable = true;
			this.background = Bitmap.createScaledBitmap(
                    AppHelper.loadBitmap(getApplicationContext(), AppConfig.BACKGROUNDS[this.backgroundIndex], opt), screenWidth, screenHeight,
					true);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public Engine onCreateEngine() {
		this.engine = new ClockEngine();
		this.decodeOptions.outHeight = 100;
		this.decodeOptions.outWidth = 100;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// Background first, then theme bitmaps; loadBackground needs the screen size read just
		// above.
		loadBackground();
		loadBitmaps();
		return this.engine;
	}
}
