/*
 * Lets a caller cancel one programmatic scroll: once the static flag is set, the next scrollTo
 * call does nothing and clears the flag, and later calls scroll normally.
 */
package quabevio.melvovio.fragments.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AnnotationScrollViewEdit extends ScrollView {
   /**
    * Shared by all instances, so the skipped call is the first scrollTo on any of them after the
    * flag is set.
    */
   public static boolean ignoreNextScroll;

   public AnnotationScrollViewEdit(Context context) {
      super(context);
   }

   public AnnotationScrollViewEdit(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public AnnotationScrollViewEdit(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public AnnotationScrollViewEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   @Override
   public void scrollTo(int x, int y) {
      if (ignoreNextScroll) {
         ignoreNextScroll = false;
      } else {
         super.scrollTo(x, y);
      }

   }
}
