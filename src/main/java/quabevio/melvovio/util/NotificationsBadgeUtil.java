package quabevio.melvovio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.BadgeEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;

import com.belmenia.sdk.Carnival;

/**
 * The unread-messages badge: the drawer shows it (BadgeEvent on UXEventBus) and My Stuff's
 * messages row draws its icon with the count over it.
 */
public class NotificationsBadgeUtil {

    private static NotificationsBadgeUtil sInstance;

    public static synchronized NotificationsBadgeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationsBadgeUtil();
        }
        return sInstance;
    }

    private int unreadCount() {
        return Math.max(0, Carnival.getUnreadMessageCount());
    }

    /** Tells the drawer the current unread count; the badge shows while it is above 0. */
    public void updateBadge() {
        int unread = unreadCount();
        UXEventBus.getDefault().post(new BadgeEvent(unread > 0, String.valueOf(unread)));
    }

    public void updateBadge(Activity activity) {
        updateBadge();
    }

    /**
     * The messages icon with a red circle holding the unread count at its top right, or null
     * when nothing is unread (the plain icon is shown then).
     */
    public Drawable createBadgeDrawable() {
        int unread = unreadCount();
        if (unread <= 0) {
            return null;
        }
        Context context = QuabeVioApplication.getInstance();
        Drawable icon = context.getResources().getDrawable(R.drawable.my_stuff_notifications_icon);
        float density = context.getResources().getDisplayMetrics().density;
        return new LayerDrawable(new Drawable[] { icon, new CountDrawable(String.valueOf(unread), density) });
    }

    /** A red circle with the count in white, drawn in the top right corner of its bounds. */
    private static class CountDrawable extends Drawable {
        private final String mText;
        private final float mDensity;
        private final Paint mCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CountDrawable(String text, float density) {
            mText = text;
            mDensity = density;
            mCircle.setColor(0xFFE53935);
            mTextPaint.setColor(0xFFFFFFFF);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(9 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = 7 * mDensity;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, mCircle);
            canvas.drawText(mText, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mCircle.setAlpha(alpha);
            mTextPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mCircle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
