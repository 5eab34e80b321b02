/*
 * Shows a dismissable panel across the top of an activity's window through WindowManager, filled
 * with a title, body text, an optional rounded thumbnail and a button. Builder collects the
 * settings, and show() waits until the activity's decor view has a window token. setVisible(true)
 * then attaches the container, binds its views, slides it in, registers a configuration-change
 * receiver and arms an auto-dismiss timer. If only an image URL was given, a background task
 * downloads it first. The panel closes through dismiss(), the timer, a swipe on the button, or the
 * owner view detaching. Delayed work runs through ViewHandler, which holds the notification only
 * weakly.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import quabevio.melvovio.R;
import com.belmenia.sdk.vendor.SwipeDismissTouchListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

final class InAppNotification {

    private static final String TAG = "InAppNotification";
    /**
     * ViewHandler handles these message codes. Each send is preceded by removeMessages or a
     * hasMessages check, so at most one of each kind is queued.
     */
    private static final int MSG_POST_CONFIGURATION_CHANGED = 2;
    private static final int MSG_DISMISS_MESSAGE_VIEW = 3;
    private static final int MSG_POST_SET_VISIBLE = 4;
    /**
     * 是否正在显示
     */
    private boolean mIsVisible;
    /**
     * Application context, used for inflation, animations, the receiver registration and the
     * window manager.
     */
    private final Context mContext;
    /**
     * The activity's decor view. Its window token gates every show attempt and becomes the token
     * of the panel window.
     */
    private final View mOwnerView;
    /**
     * Not final: onPostExecute replaces a null image with the downloaded bitmap, or with a 1x1
     * placeholder when loading fails.
     */
    private Bitmap image;
    private final String title;
    private final String text;
    private final String imageUrl;
    private final View.OnClickListener onClickListener;
    private final OnShowListener onShowListener;
    private final OnDismissListener onDismissListener;
    /**
     * Milliseconds until auto-dismiss. The timer restarts on every setVisible(true) and on every
     * configuration change.
     */
    private final int viewTimeout;
    private final boolean autoDismiss;


    /**
     * Built once in the constructor. This same instance is added to and removed from the window
     * manager on every show and dismiss.
     */
    private final FrameLayout mContainer;
    private final WindowManager mWindowManager;
    /**
     * Shared with the window manager. The token is filled on first show, and x, y and width are
     * rewritten by refreshPositioningVariables.
     */
    private WindowManager.LayoutParams mContainerLayoutParams;

    /**
     * ViewHandler bound to the looper of the thread that builds the notification. The timers,
     * retries and posted runnables all run there.
     */
    private final Handler mHandler;

    /**
     * The listener to be notified when this notification is shown
     */
    public interface OnShowListener {
        /**
         * This method will be invoked when the notification has been shown.
         *
         * @param notification The notification that was shown
         */
        void onShow(InAppNotification notification);
    }

    /**
     * The listener to be notified when this notification is dismiss
     */
    public interface OnDismissListener {
        /**
         * This method will be invoked when the notification has been dismiss.
         *
         * @param notification The notification that was dismissed
         */
        void onDismiss(InAppNotification notification);
    }

    /**
     * Defaults are a 5000 ms timeout with auto-dismiss on. setAutoDismiss returns void, so it must
     * be called as its own statement rather than inside the setter chain.
     */
    public static final class Builder {
        private View ownerView;
        private String title;
        private String text;
        private Bitmap image;
        private String imageUrl;
        private View.OnClickListener onClickListener;
        private OnShowListener onShowListener;
        private OnDismissListener onDismissListener;
        private int viewTimeout = 5000;
        private boolean autoDismiss = true;

        /**
         * Keeps the decor view as owner, so the activity must already have a window.
         */
        public Builder(@NonNull Activity activity) {
            this.ownerView = activity.getWindow().getDecorView();
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setText(String text) {
            this.text = text;
            return this;
        }

        public final Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public final Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public final Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public final Builder setOnShowListener(OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public final Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * The value goes straight to sendEmptyMessageDelayed, so zero or a negative value
         * dismisses on the handler's next turn.
         */
        public final Builder setViewTimeout(int viewTimeout) {
            this.viewTimeout = viewTimeout;
            return this;
        }

        public final void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }

        /**
         * May throw IllegalArgumentException from the constructor if no usable context is found.
         */
        public final InAppNotification build() {
            return new InAppNotification(this);
        }
    }

    /**
     * The handler is created first and on the calling thread, so that thread must have a Looper.
     * The window manager and the inflated container are prepared here, but nothing is attached
     * until show.
     */
    private InAppNotification(Builder builder) {
        mHandler = new ViewHandler(this);

        final Context context = builder.ownerView.getContext(); // 确保ownerView is valid
        if (context == null) {
            throw new IllegalArgumentException("MessageView's parent must have a valid context");
        }
        mContext = context.getApplicationContext();
        if (mContext == null) {
            throw new IllegalArgumentException("Unable to get ApplicationContext from parent view");
        }

        this.mOwnerView = builder.ownerView;
        this.title = builder.title;
        this.text = builder.text;
        this.image = builder.image;
        this.imageUrl = builder.imageUrl;

        this.onClickListener = builder.onClickListener;
        this.onShowListener = builder.onShowListener;
        this.onDismissListener = builder.onDismissListener;
        this.viewTimeout = builder.viewTimeout;
        this.autoDismiss = builder.autoDismiss;

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mContainer = createContainer();
    }

    /**
     * Starts with WRAP_CONTENT and then overrides the width to MATCH_PARENT, keeping the height
     * wrapped. The flags keep the panel unfocusable and let touches outside it reach the activity
     * underneath.
     */
    private FrameLayout createContainer() {
        final int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        final int hslop = ViewGroup.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams containerParams = new WindowManager.LayoutParams(width, hslop);
        containerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        containerParams.gravity = Gravity.TOP;
        containerParams.height = hslop;
        containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // An application panel window must carry the owner window's token, which showInAppMessage
        // fills in before addView.
        containerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        containerParams.format = PixelFormat.TRANSLUCENT;

        mContainerLayoutParams = containerParams;
        FrameLayout container = new FrameLayout(mContext);
        // Measures GONE children as well, so the container's size does not depend on which child
        // views are hidden.
        container.setMeasureAllChildren(true);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into the container. Child 0 is the pane that is animated and swiped.
        inflater.inflate(R.layout.carnival_view_message, container);
        return container;
    }

    /**
     * Runs on every show, right after addView. It rebinds the texts and the click listener. A null
     * image hides the thumbnail; otherwise the image is clipped to rounded corners. The swipe
     * listener goes on the button and moves child 0. Its dismiss callback hides the container,
     * unregisters the receiver, removes the window and notifies the dismiss listener.
     */
    private void formatContainer() {
        TextView titleView = (TextView) mContainer.findViewById(R.id.titleTextView);
        TextView bodyView = (TextView) mContainer.findViewById(R.id.bodyTextView);
        Button button = (Button) mContainer.findViewById(R.id.interactionButton);
        ImageView thumbnail = (ImageView) mContainer.findViewById(R.id.thumbnailImageView);
        titleView.setText(title);
        bodyView.setText(text);
        button.setOnClickListener(onClickListener);

        if (image == null) {
            thumbnail.setVisibility(View.GONE);
        } else {
            Bitmap roundedCornerBitmap = formatThumbnail(image);
            thumbnail.setImageBitmap(roundedCornerBitmap);
        }
        //Allow only the top pane to be swipe dismissed
        SwipeDismissTouchListener swipeListener = new SwipeDismissTouchListener(mContainer.getChildAt(0), null,
                new SwipeDismissTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        mContainer.setVisibility(View.GONE);
                        if (isReceiverRegistered) {
                            mContext.unregisterReceiver(mConfigurationChangedReceiver);
                            isReceiverRegistered = false;
                        }
                        // The removal is posted to the current looper, so it runs after the swipe
                        // callback that is executing has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A non-null window token means the container is still attached.
                                // This check stops a second removal when another path has already
                                // removed it.
                                if (mContainer.getWindowToken() != null)
                                    mWindowManager.removeView(mContainer);
                            }
                        });
                        if (onDismissListener != null)
                            onDismissListener.onDismiss(InAppNotification.this);
                    }
                });
        if (Build.VERSION.SDK_INT >= 12)
            button.setOnTouchListener(swipeListener);
    }

    /**
     * Draws an opaque rounded rectangle on a transparent ARGB_8888 bitmap of the same size, then
     * paints the source with SRC_IN, so source pixels survive only where the rectangle painted.
     * The radius is 3 px, because applyDimension with COMPLEX_UNIT_PX returns the value unchanged.
     * The rectangle reaches 50 px past the right edge, so only the left corners are rounded. For
     * example, a 100x60 input gives a 100x60 output.
     */
    private Bitmap formatThumbnail(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // 绘制圆角矩形
        float roundPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 3,
                mContext.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(0, 0, bitmap.getWidth() + 50, bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0); // 填充透明
        // Only the alpha matters here, because SRC_IN keeps the source colours where the
        // destination is opaque.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        // 绘制图片
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rectangle is used for source and destination, so the image is copied without
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * When showing, an unattached owner queues a single retry message and returns. Otherwise the
     * dismiss timer restarts even if the panel is already shown. With a 5000 ms timeout, showing
     * at t=0 and again at t=3000 dismisses at t=8000. Only a real change of state goes on to load,
     * show or destroy.
     */
    private void setVisible(boolean visible) {

        if (visible) {
            if (mOwnerView.getWindowToken() == null) {
                if (!mHandler.hasMessages(MSG_POST_SET_VISIBLE)) {
                    mHandler.sendEmptyMessage(MSG_POST_SET_VISIBLE);
                }
                return;
            }
            dismissControlsDelayed(viewTimeout);
        }

        if (this.mIsVisible == visible) {
            return;
        }

        if (visible) {
            //先判断是否需要加载 image
            if (image == null && !TextUtils.isEmpty(imageUrl)) {
                // The timer armed above may fire during the download, but it does nothing while
                // the panel is hidden. The callback's setVisible(true) arms it again.
                loadImageUrlBeforeShowing();
            } else
                showInAppMessage();
        } else {
            destroyInAppMessage();
        }
    }

    /**
     * 加载完成后重新调用 setVisible(true)
     */
    private void loadImageUrlBeforeShowing() {
        // Fetches the URL over HttpURLConnection on a background thread. A decode that returns
        // null, or any IOException (malformed URLs included), yields a 1x1 ALPHA_8 bitmap. That
        // keeps image non-null, so setVisible(true) cannot start another download for this
        // notification.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... paramses) {
                Bitmap defaultImage;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    inputStream = conn.getInputStream();
                    defaultImage = BitmapFactory.decodeStream(inputStream);
                    if (defaultImage == null) {
                        defaultImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                    }
                } catch (IOException e) {
                    Carnival.getLogger().e("Carnival", "IO Error loading message thumbnail:" + e.getLocalizedMessage());
                    defaultImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                } finally {
                    // The stream is closed and the connection dropped whether decoding succeeded
                    // or not.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return defaultImage;
            }

            @Override
            protected void onPostExecute(Bitmap defaultImage) {
                // onPostExecute runs on the main thread, so setting the field and re-entering
                // setVisible touches the views from the right thread.
                image = defaultImage;
                setVisible(true);
            }
        }.execute();
    }

    /**
     * 展示消息
     */
    private void showInAppMessage() {
        // The token is copied only once, the first time the panel is shown. The container is added
        // before formatContainer so its views are bound while attached.
        if (mContainerLayoutParams.token == null) {
            mContainerLayoutParams.token = mOwnerView.getWindowToken();
        }
        mWindowManager.addView(mContainer, mContainerLayoutParams);
        formatContainer();
        // Created once and reused, so destroyInAppMessage can cancel exactly this runnable with
        // removeCallbacks.
        if (mPostedVisibleInitializer == null) {
            mPostedVisibleInitializer = new Runnable() {
                @Override
                public void run() {
                    refreshPositioningVariables();
                    Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
                    if (animation != null) {
                        View view = mContainer.getChildAt(0);
                        animation.setDuration(250);                  //设置动画持续时间
                        if (view != null)
                            view.startAnimation(animation);
                    }
                }
            };
        }
        // Posting defers the work until after this method returns. By then mIsVisible is true, so
        // refreshPositioningVariables also pushes the new layout to the window manager.
        mHandler.post(mPostedVisibleInitializer);

        // The flag pairs registration with unregistration, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        if (!isReceiverRegistered) {
            mContext.registerReceiver(mConfigurationChangedReceiver, mConfigurationChangedFilter);
            isReceiverRegistered = true;
        }

        mIsVisible = true;
        destroyItselfWhenViewIsDetached();
        if (onShowListener != null)
            onShowListener.onShow(InAppNotification.this);
    }

    /**
     * Creates the detach listener once. It is removed before being added, so repeated shows never
     * stack duplicate listeners on the owner view.
     */
    private void destroyItselfWhenViewIsDetached() {
        if (mOwnerDetachListener == null) {
            mOwnerDetachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (isReceiverRegistered) {
                        mContext.unregisterReceiver(mConfigurationChangedReceiver);
                        isReceiverRegistered = false;
                    }
                    // Removal is immediate because the owner's window is going away. It only
                    // happens if the container is still attached.
                    if (mContainer.getWindowToken() != null)
                        mWindowManager.removeViewImmediate(mContainer);
                }
            };
        }
        mOwnerView.removeOnAttachStateChangeListener(mOwnerDetachListener);
        mOwnerView.addOnAttachStateChangeListener(mOwnerDetachListener);
    }

    /**
     * The receiver is dropped first so no reposition message queues during the exit. The window is
     * removed after a 250 ms slide-out, from a handler post outside the animation callback. Only
     * then are mIsVisible cleared and the dismiss listener called.
     */
    private void destroyInAppMessage() {
        if (isReceiverRegistered) {
            mContext.unregisterReceiver(mConfigurationChangedReceiver);
            isReceiverRegistered = false;
        }
        Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
        if (animation != null) {
            animation.setDuration(250);                  //设置动画持续时间
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContainer.getWindowToken() != null)
                                mWindowManager.removeView(mContainer);
                            mIsVisible = false;
                            if (onDismissListener != null)
                                onDismissListener.onDismiss(InAppNotification.this);
                        }
                    });
                }
            });
            View view = mContainer.getChildAt(0);
            if (view != null)
                view.startAnimation(animation);
        } else {
            if (mContainer.getWindowToken() != null)
                mWindowManager.removeView(mContainer);
            mIsVisible = false;
        }

        // Cancels a slide-in that has not yet run, so it cannot animate a panel that is being
        // dismissed.
        mHandler.removeCallbacks(mPostedVisibleInitializer);
    }

    /**
     * 显示此视图；owner view 尚未附加到窗口时，100ms 后重试
     */
    public final void show() {

        // Checks every 100 ms with no limit until the owner has a window token. An owner attached
        // at 250 ms is shown on the check at 300 ms.
        if (mOwnerView.getWindowToken() != null) {
            setVisible(true);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            }, 100);
        }
    }

    /**
     * Dismisses the message popup.
     */
    public final void dismiss() {
        // Does nothing when the panel is not visible, because setVisible returns on an unchanged
        // state.
        setVisible(false);
    }

    /**
     * Replaces any pending dismiss, so only the latest timeout counts. With autoDismiss off
     * nothing is queued, and the panel stays until it is dismissed, swiped away or its owner
     * detaches.
     */
    private void dismissControlsDelayed(int millis) {
        if (autoDismiss) {
            mHandler.removeMessages(MSG_DISMISS_MESSAGE_VIEW);
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_MESSAGE_VIEW, millis);
        }
    }

    //-------------------------------------------------------------------
    // Dealing with container view
    private int getStatusBarHeight(Context context) {
        // Used when the platform has no status_bar_height dimen, in which case getIdentifier
        // returns 0.
        int result = 64;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reused on each refresh to hold view locations without allocating new arrays.
     */
    private final int[] mOwnerViewRawLocation = new int[2];
    private final int[] mTempIntArray = new int[2];

    /**
     * Places the panel at the owner's window x, with the owner's width, one status bar below the
     * owner's window y. An owner at (0,0), 1080 px wide, with a 72 px status bar gives x=0,
     * width=1080 and y=72. While the panel is hidden, the values stay in the shared params for the
     * next addView.
     */
    private void refreshPositioningVariables() {
        if (mOwnerView.getWindowToken() == null) {
            // The view has not been attached, no need to update the positioning variables
            return;
        }
        final int notificationBarSize = getStatusBarHeight(mOwnerView.getContext());
        final int messageViewWidth = mOwnerView.getWidth();
        // First store the "absolute" position of the owner view (screen coordinates)
        mOwnerView.getLocationOnScreen(mOwnerViewRawLocation);
        // Then get the anchor coordinates (window coordinates)
        mOwnerView.getLocationInWindow(mTempIntArray);

        final WindowManager.LayoutParams layoutParams = mContainerLayoutParams;
        // Place the container below the status bar
        layoutParams.x = mTempIntArray[0];
        layoutParams.width = messageViewWidth;
        layoutParams.y = mTempIntArray[1] + notificationBarSize;

        if (mIsVisible) {
            mWindowManager.updateViewLayout(mContainer, layoutParams);
        }
    }

    /**
     * After rotation or another configuration change, the panel restarts its timer and is resized
     * and repositioned to the new owner bounds.
     */
    private void onPostConfigurationChanged() {
        dismissControlsDelayed(viewTimeout);
        refreshPositioningVariables();
    }

    /**
     * This broadcast reaches only receivers registered at runtime, which is why showInAppMessage
     * registers it.
     */
    private final IntentFilter mConfigurationChangedFilter =
            new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);

    private final BroadcastReceiver mConfigurationChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the panel is hidden are ignored. Repeated ones collapse
            // into one queued handler message.
            if (!mIsVisible) {
                return;
            }
            mHandler.removeMessages(MSG_POST_CONFIGURATION_CHANGED);
            mHandler.sendEmptyMessage(MSG_POST_CONFIGURATION_CHANGED);
        }
    };

    private Runnable mPostedVisibleInitializer;
    private boolean isReceiverRegistered = false;
    private View.OnAttachStateChangeListener mOwnerDetachListener;

    /**
     * The handler holds only a weak reference, so queued delayed messages do not keep the
     * notification reachable. Once it has been collected, messages are dropped.
     */
    static final class ViewHandler extends Handler {
        WeakReference<InAppNotification> inAppNotificationWeakReference;

        public ViewHandler(InAppNotification inAppNotification) {
            inAppNotificationWeakReference = new WeakReference<InAppNotification>(inAppNotification);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (inAppNotificationWeakReference.get() == null) {
                return;
            }
            InAppNotification inAppNotification = inAppNotificationWeakReference
                    .get();
            switch (msg.what) {
                case MSG_DISMISS_MESSAGE_VIEW:
                    inAppNotification.setVisible(false);
                    break;
                case MSG_POST_CONFIGURATION_CHANGED:
                    inAppNotification.onPostConfigurationChanged();
                    break;
                case MSG_POST_SET_VISIBLE:
                    // This is the single retry from setVisible. If the owner is still unattached,
                    // nothing is queued again.
                    if (inAppNotification.mOwnerView.getWindowToken() != null) {
                        inAppNotification.setVisible(true);
                    }
                    break;
            }
        }
    }
}
