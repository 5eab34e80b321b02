/*
 * Builds the full-screen splash drawable for an activity and caches one copy per orientation in a
 * process-wide singleton. createSplashScreenDrawable first returns the cached drawable for the
 * current landscape or portrait orientation. On a cache miss it sizes a bitmap to the default
 * display and fills it in one of two ways, chosen by the isBeta boolean resource. The first way
 * draws the splash bitmap over the toolbar color. The second way draws a rendered SVG onto the
 * stretched splash bitmap. setRemoved(true) drops both cached drawables, so the next call rebuilds
 * them.
 */
package quabevio.melvovio.activities.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;

import com.caverock.androidsvg.SVG;

import unnamed.StackLogger;

public class SplashManager {
  /**
   * Eagerly created single instance; the private constructor keeps getInstance() as the only way
   * to reach it.
   */
  private static final SplashManager ourInstance = new SplashManager();

  public static SplashManager getInstance()
  {
    return ourInstance;
  }

  /**
   * Reported by Removed() and changed only through setRemoved; createSplashScreenDrawable does not
   * read it.
   */
  private boolean removed = false;
  /**
   * Cached drawable per orientation; null means the next call for that orientation rebuilds it.
   */
  private Drawable landscape;
  private Drawable portrait;

  private SplashManager()
  {
  }

  public boolean Removed()
  {
    return this.removed;
  }

  public boolean setRemoved()
  {
    return this.setRemoved(true);
  }

  /**
   * A true value also releases both cached drawables; false keeps them. A null argument fails when
   * it is unboxed into the boolean field.
   */
  public boolean setRemoved(Boolean newStateOfRemoved)
  {
    this.removed = newStateOfRemoved;
    if (this.removed)
    {
      landscape = null;
      portrait = null;
    }
    return this.removed;
  }

  public Drawable createSplashScreenDrawable(Activity activity)
  {
    long svgStarted = System.currentTimeMillis();
    Drawable splashScreen = null;

    int currentOrientation = activity.getResources().getConfiguration().orientation;
    StackLogger.getInstance().logCallerMessage(" --------------------------------------->> start loading svg = ");


    // A cached drawable is reused only when the orientation matches exactly; any other orientation
    // value falls through and rebuilds.
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && landscape != null)
    {
      splashScreen = landscape;
    }
    else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && portrait != null)
    {
      splashScreen = portrait;
    }
    else
    {
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      int width = size.x;
      int height = size.y;

      // The isBeta resource picks the plain bitmap path; otherwise the SVG overlay path runs.
      boolean initSplash = activity.getResources().getBoolean(R.bool.isBeta);
      if (initSplash)
      {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Bitmap bmpSplash = BitmapFactory.decodeResource(activity.getResources(), R.drawable.splash);
        // Scaling to the exact display size ignores aspect ratio, so the centering offsets below
        // come out as zero. For example, width 1080 minus scaled width 1080, shifted right by one,
        // gives 0.
        bmpSplash = Bitmap.createScaledBitmap(bmpSplash, width, height, false);
        Canvas canvas = new Canvas(bitmap);
        // The toolbar color fills the canvas first, so it shows through wherever the splash bitmap
        // is transparent.
        canvas.drawColor(WebTextEngineFragment.getToolbarBackgroundColor(activity));
        canvas.drawBitmap(bmpSplash, (width - bmpSplash.getWidth()) >> 1, (height - bmpSplash.getHeight()) >> 1, null);
        splashScreen = new BitmapDrawable(bitmap);
      } else
      {
        try
        {
          SVG svg = SVG.getFromResource(activity, R.raw.splash_svg);
          RectF targetRect = new RectF(0, 0, width, height);
          RectF splashRect = svg.getDocumentViewBox();
          final float scl = 1.5f;
          // The SVG's view box is enlarged by 1.5. For example, a 200x100 box becomes a 300x150
          // rect, which the int casts below use as the bitmap size.
          splashRect = new RectF(0, 0, splashRect.width() * scl, splashRect.height() * scl);

          Bitmap bitmapSvg = Bitmap.createBitmap((int) splashRect.width(), (int) splashRect.height(), Bitmap.Config.ARGB_8888);
          Canvas canvas = new Canvas(bitmapSvg);
          svg.renderToCanvas(canvas, (RectF) null);

          Bitmap bitmapSplash = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          Bitmap bmpSplash = BitmapFactory.decodeResource(activity.getResources(), R.drawable.splash);
          bmpSplash = Bitmap.createScaledBitmap(bmpSplash, width, height, false);
          Canvas canvas2 = new Canvas(bmpSplash);
          // The SVG bitmap is centered horizontally and raised by a quarter of its height. For
          // example, on a 1080x1920 screen with a 300x150 bitmap, the centers give x = 540 - 150 =
          // 390 and y = 960 - 75 - 37.5 = 847.5, which truncates to 847.
          int splashX = (int) (targetRect.centerX() - splashRect.centerX());
          int splashY = (int) (targetRect.centerY() - splashRect.centerY() - splashRect.height() / 4);

          // The SVG is drawn directly into the scaled splash bitmap, and that bitmap becomes the
          // drawable.
          canvas2.drawBitmap(bitmapSvg, splashX, splashY, new Paint());

          splashScreen = new BitmapDrawable(bmpSplash);
        } catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
    }


    // Only landscape and portrait results are cached. For any other orientation value, the next
    // call builds the drawable again.
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      landscape = splashScreen;
    } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
    {
      portrait = splashScreen;
    }

    StackLogger.getInstance().logCallerMessage(" --------------------------------------->> time to load svg = " + (System.currentTimeMillis() - svgStarted));
    return splashScreen;
  }
}
