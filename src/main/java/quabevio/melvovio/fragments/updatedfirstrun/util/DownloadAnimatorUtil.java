/*
 * Animates a cover image flying from a rectangle on screen to the toolbar's library icon. A shared
 * ImageView from the main activity is sized and placed over the rectangle. Three animators are
 * then built over it: motion along a curve, spin and shrink. They play together in one
 * AnimatorSet, and the set is handed to the path animator so that its end listener can hide the
 * view, animate the library icon and cancel the rest. Every duration is picked by orientation:
 * portrait uses 1500 ms and any other orientation uses 2200 ms.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.UIUtils;

public class DownloadAnimatorUtil
{

   private static final int DURATION_PHONE = 1500;
   private static final int DURATION_TABLET = 2200;

   /**
    * Created on the first getInstance call and reused after that. The class keeps no other state.
    */
   private static DownloadAnimatorUtil mInstance;

   private DownloadAnimatorUtil() { }

   public static DownloadAnimatorUtil getInstance() {
      if (mInstance == null)
         mInstance = new DownloadAnimatorUtil();
      return mInstance;
   }

   public void animateCoverToLibrary(Rect startPoint, Drawable art)
   {
      ImageView img = ActivityManager.Instance().GetAsQuabeVioMainActivity().getDownloadImageView();
      img.setImageDrawable(art);
      // The view takes the rectangle's size and top-left corner. For example, a rect of
      // (100,200,300,500) gives a 200x300 view at x=100, y=200. createSizeAnimator reads these
      // params, so they must be set before it runs.
      img.setLayoutParams(new RelativeLayout.LayoutParams(startPoint.right - startPoint.left, startPoint.bottom
            - startPoint.top));
      img.setX(startPoint.left);
      img.setY(startPoint.top);
      img.setVisibility(View.VISIBLE);

      AnimatorSet set = new AnimatorSet();

      ValueAnimator pathAnimator = createPathAnimator(set, startPoint, img);
      ValueAnimator rotationAnimator = createRotationAnimator(set, img);
      ValueAnimator sizeAnimator = createSizeAnimator(set, img);

      // On Amazon devices below API 21 the rotation animator is built but never added, so only
      // motion and shrink play.
      if(Build.MANUFACTURER.contains("Amazon") && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      {
         Animator[] animators = {pathAnimator, sizeAnimator};
         set.playTogether(animators);
      }
      else
      {
         Animator[] animators = {pathAnimator, rotationAnimator, sizeAnimator};
         set.playTogether(animators);
      }


      set.start();
   }

   private ValueAnimator createPathAnimator(final AnimatorSet set, Rect startPoint, final ImageView coverView)
   {
      int orientation = coverView.getContext().getResources().getConfiguration().orientation;
      UIUtils.isPhone();
      float libX = ActivityManager.Instance().GetAsQuabeVioMainActivity().getToolbarFragment()
            .getExtendedToolbar().getLibraryIconPositionX();

      // Create the path from the cover to the library icon
      final Path path = new Path();
      path.moveTo(startPoint.left, startPoint.top);
      float controlX1 = startPoint.left;
      float controlY1 = UIUtils.getHeight() * 0.75f;
      float controlX2 = libX * .2f;
      float controlY2 = -UIUtils.convertDpToPixels(200);
      float endX = libX;
      float endY = UIUtils.convertDpToPixels(10);
      path.cubicTo(controlX1, controlY1, controlX2, controlY2, endX, endY);

      int duration = (orientation == Configuration.ORIENTATION_PORTRAIT) ? DURATION_PHONE : DURATION_TABLET;

      ValueAnimator pathAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(duration);

      // move the cover along the path
      pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
         // point holds this frame's position and oldPoint the previous one; both start at (0,0).
         float point[] = new float[2];
         float[] oldPoint = new float[2];

         @TargetApi(Build.VERSION_CODES.KITKAT) @Override
         public void onAnimationUpdate(ValueAnimator animation)
         {
            float value = animation.getAnimatedFraction();

            oldPoint[0] = point[0];
            oldPoint[1] = point[1];

            // With forceClosed set to true, the measured length includes a closing segment from
            // the end point back to the start. Fractions near 1 therefore lie on that return line.
            PathMeasure measure = new PathMeasure(path, true);
            measure.getPosTan(value * measure.getLength(), point, null);

            coverView.setX(point[0]);
            coverView.setY(point[1]);

            // The first frame whose x is smaller than the previous frame's hides the view and ends
            // the animation. When the icon is to the right of the start, this stops the cover once
            // it turns back along the closing segment.
            if (point[0] < oldPoint[0])
            {
               coverView.setVisibility(View.GONE);
               // Ending here runs onAnimationEnd below, which cancels the whole set.
               animation.end();
            }
            else
            {
               coverView.setVisibility(View.VISIBLE);
            }
         }

      });

      pathAnimator.addListener(new Animator.AnimatorListener()
      {
         // Makes the hide, icon animation and set cancel happen only once, even if onAnimationEnd
         // is reached again.
         boolean done = false;

         @Override public void onAnimationStart(Animator animation)
         {

         }

         @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override public void onAnimationEnd(Animator animation)
         {
            if (!done)
            {
               coverView.setVisibility(View.GONE);
               ActivityManager.Instance().GetAsQuabeVioMainActivity().getToolbarFragment().getExtendedToolbar()
                     .animateLibraryIcon();
               done = true;
               // Stops the rotation and size animators so they no longer update the hidden view.
               set.cancel();
            }
         }

         @Override public void onAnimationCancel(Animator animation)
         {

         }

         @Override public void onAnimationRepeat(Animator animation)
         {

         }
      });

      return pathAnimator;
   }

   private ValueAnimator createRotationAnimator(AnimatorSet set, final ImageView coverView)
   {
      int orientation = coverView.getContext().getResources().getConfiguration().orientation;

      int duration = (orientation == Configuration.ORIENTATION_PORTRAIT) ? DURATION_PHONE : DURATION_TABLET;

      // 0 to 720 is two full turns.
      ValueAnimator rotationAnimator = ValueAnimator.ofInt(0, 720).setDuration(duration);

      rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {

         @Override public void onAnimationUpdate(ValueAnimator animation)
         {
            // The modulo keeps the angle in 0..359. For example, 540 becomes 180.
            int value = ((int) animation.getAnimatedValue()) % 360;

            coverView.setRotation(value);
         }
      });

      return rotationAnimator;
   }

   private ValueAnimator createSizeAnimator(AnimatorSet set, final ImageView coverView)
   {
      int orientation = coverView.getContext().getResources().getConfiguration().orientation;

      int duration = (orientation == Configuration.ORIENTATION_PORTRAIT) ? DURATION_PHONE : DURATION_TABLET;

      // These are the rect-derived params set in animateCoverToLibrary.
      final int startWidth = (int) coverView.getLayoutParams().width;
      final int startHeight = (int) coverView.getLayoutParams().height;

      // Scale factor runs from 1 down to 0. A 200-pixel width at value 0.25 becomes 50.
      ValueAnimator sizeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(duration);

      sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {

         @Override public void onAnimationUpdate(ValueAnimator animation)
         {
            float value = (float) animation.getAnimatedValue();

            int width = (int) (startWidth * value);
            int height = (int) (startHeight * value);

            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(width, height);
            coverView.setLayoutParams(newParams);

         }
      });

      return sizeAnimator;
   }
}
