/*
 * Shows a text engine's pages in a flipper with three TextEngineView children that take turns as
 * the current, next and previous page. A horizontal drag slides the current view and one neighbour
 * by hand. On release, or on a fling, myAnimations either commits a page turn or snaps the view
 * back. When both flip animations end, an AsyncTask moves the engine and renders the new
 * neighbour. Core notifications reach handleCoreNotification through coreHandler, and redraw,
 * freeBuffers and updateMenu post coalesced messages so the heavy work runs on mHandler's thread.
 * Taps and presses on hyperlinks are split off from paging to fire links, show popups or start a
 * text selection.
 */
package quabevio.melvovio.views.textEngine.paging;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.textEngine.iTextEngineFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.util.Utility;
import quabevio.melvovio.views.AnnotationSelected;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.TextSelection;
import quabevio.melvovio.views.VerseSelected;
import quabevio.melvovio.views.overlay.HyperLinkMaskOverlay;
import quabevio.melvovio.views.overlay.MenuDisplayOverlay;
import quabevio.melvovio.views.textEngine.iTextEngine;
import quabevio.melvovio.views.util.MenuHelper;

import core.deprecated.otFramework.common.gui.widgets.otKeyEventData;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.MultiColumnOffscreenBufferManager;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import core.otReader.textRendering.WordContext;

/**
 * All three children share one engine and one draw-primitives object. Their child order view1,
 * view2, view3 is also the circular "next" order used by getRightView and getLeftView.
 */
public class TextEngineViewFlipper extends ViewFlipper implements View.OnTouchListener, iTextEngine, GestureDetector.OnGestureListener
{
    private static final String TAG = TextEngineViewFlipper.class.getSimpleName();
    /**
     * Minimum horizontal travel in pixels for onFling to treat a gesture as a fling; the
     * difference must be strictly greater than 60.
     */
    private int SWIPE_MIN_DISTANCE = 60;
    /**
     * Minimum absolute horizontal fling velocity; GestureDetector reports it in pixels per second,
     * and it must be strictly greater than 750.
     */
    private int SWIPE_THRESHOLD_VELOCITY = 750;
    /**
     * Set by myAnimations just before the flip starts and read by the post-animation tasks. True
     * means the engine must move a page; false means the gesture only snapped back.
     */
    private boolean isNewPage = false;
    /**
     * The four animation fields are replaced on every committed or snapped-back gesture.
     * ViewAnimationListener compares animations against them by identity to choose which task to
     * run.
     */
    private Animation inFromLeft = null;
    private Animation outToRight = null;
    private Animation inFromRight = null;
    private Animation outToLeft = null;
    private TextSelection mText_selection = null;
    /**
     * One listener is shared by every flip animation, so its counter spans the in and out
     * animation pair of a single flip.
     */
    private ViewAnimationListener listener = null;
    /**
     * Created in a field initializer, so it binds to the Looper of the thread that builds the
     * view. Message codes: 1 redraw, 3 menu update, 4 free buffers.
     */
    private Handler mHandler = new MyHandler();
    /**
     * X position where the current gesture went down. It is the baseline for the drag offset in
     * onScroll and for the direction test in myAnimations.
     */
    private float downXValue;
    /**
     * Cleared before ACTION_UP is handed to the gesture detector. onFling sets it so that onTouch
     * does not start a second myAnimations for the same release.
     */
    private boolean handledActionUp = false;
    /**
     * Always replaced in the constructor. Ids 1, 2, 11, 16 and 20 get special handling further
     * down.
     */
    private int mTextEngineId = 1;
    private TextEngine mEngine = null;
    /**
     * True while a flip is running; onTouch and onDown ignore input until a task's onPostExecute
     * clears it.
     */
    private boolean isAnimating = false;
    /**
     * True when the press began on a hyperlink whose type is not 6. The rest of that gesture then
     * goes through the hyperlink branch of onTouch.
     */
    private boolean isHyperLink = false;
    /**
     * Hyperlink found under ACTION_DOWN. Later events count as "the same link" only when their
     * link's start word sits at the same screen position.
     */
    private HyperlinkContext cached_hyperlink_context = null;
    private TextEngineView view1;
    private TextEngineView view2;
    private TextEngineView view3;
    private AndroidDrawPrimitives mDrawPrimatives = null;
    private HyperLinkMaskOverlay hyperlink_mask_overlay = null;
    private MenuDisplayOverlay menu_overlay = null;
    protected ImageView mRibbon;
    protected TextView mTitle =  null;
    protected FragmentToolBar mToolbar = null;
    /**
     * Set by onLongPress. The following ACTION_UP then skips both hyperlink firing and the page
     * animation.
     */
    private boolean UserLongPressed = false;
    /**
     * Read by the delayed long-press runnable. Clearing it on ACTION_UP before 750 ms have passed
     * cancels the long press.
     */
    private boolean DownWasPressed = false;

    private OTFragment fragment = null;
    /**
     * Last location whose book, chapter and verse were all positive. Later locations that fail
     * that test leave it unchanged.
     */
    private otBookLocation cached_location = new otBookLocation();

    private GestureDetector gesturedetect;
    /**
     * The accelerate interpolator is used for drag releases and snap-backs; the decelerate one for
     * flings and for the fixed full-width animations.
     */
    private Interpolator aInterpolator = new AccelerateInterpolator();
    private Interpolator dInterpolator = new DecelerateInterpolator();

    public TextEngineViewFlipper( Context context, Activity activity, int text_engine_id, OTFragment fragment)
    {
        super( context );
        // coreHandler is already set here, because field initializers run right after super() and
        // before the constructor body.
        registerNotifications();
        this.fragment = fragment;
        listener = new ViewAnimationListener();
        mTextEngineId = text_engine_id;
        setPadding(0, 0, 0, 0);                

        // The engine comes from the manager by id, so it is shared with whatever else uses that
        // id; every view draws from it through the same primitives.
        mEngine = TextEngineManager.Instance().GetTextEngineForId( mTextEngineId );
        mDrawPrimatives = new AndroidDrawPrimitives();
        try {
            mEngine.InitParseAndRender( mDrawPrimatives );
        }catch( Throwable th ){
        }

        // TextEngine view one
        view1 = new TextEngineView(this.getContext(), mEngine, mDrawPrimatives);
        // TextEngine view two
        view2 = new TextEngineView( this.getContext(), mEngine, mDrawPrimatives );
        // TextEngine view three
        view3 = new TextEngineView( this.getContext(), mEngine, mDrawPrimatives );

        // These starting roles match the circular order: with view1 current, getRightView gives
        // view2 and getLeftView gives view3.
        view1.setState(TextEngineView.VIEW_CURRENT);
        view2.setState(TextEngineView.VIEW_NEXT);
        view3.setState(TextEngineView.VIEW_PREV);
        
        // Only the current page is visible; onScroll makes a neighbour visible while it is dragged
        // into view.
        view1.setVisibility( View.VISIBLE );
        view2.setVisibility( View.INVISIBLE );
        view3.setVisibility( View.INVISIBLE );

        // The add order sets child indices 0, 1 and 2, so showNext goes view1 to view2 to view3
        // and back to view1, in line with getRightView.
        addView( view1 );
        addView( view2 );
        addView( view3 );

        setOnTouchListener( this );
        // The detector sends onDown, onScroll, onFling, onLongPress and onSingleTapUp back to this
        // class; onTouch feeds it the events.
        gesturedetect = new GestureDetector( this );
    }

    @Override
    public void setTitleView( TextView view)
    {
        // handleUpdateMenu updates the fragment title and ribbon only when this view is non-null.
        mTitle = view;
    }

    @SuppressWarnings("unused")
    private static void logd(String tag, String msg)
    {
    }

    // Lets the overlay calls functions on the text engine
    public void setOverlays( HyperLinkMaskOverlay hyperlink_overlay, MenuDisplayOverlay menu_overlay, TextSelection text_selection ){
        // HideTextSelection dereferences mText_selection without a null check, and onDown,
        // onScroll, onFling and onLongPress all call it. This setter must therefore run before the
        // first touch.
        hyperlink_mask_overlay = hyperlink_overlay;
        this.menu_overlay = menu_overlay;
        mText_selection = text_selection;
    }
    /**
     * Coalesces requests: while a code 1 message is still queued, further calls do nothing, so a
     * burst of notifications leads to one handleRedraw.
     */
    @Override
    public void redraw() 
    {
        if( !mHandler.hasMessages( 1 ) )
        {
            Message message = Message.obtain();
            message.replyTo = null;
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Runs on mHandler's thread. It returns early when the active popup overlay asks to ignore
     * core rendering. If that lookup or cast throws, the check is skipped and rendering goes
     * ahead.
     */
    private void handleRedraw()
    {
        try{
            QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
            OTFragmentContainerInterface overlay = (OTFragmentContainerInterface) activity.getActivePopupOverlay();
            if( overlay.ignoreCoreForRendering() )
                return;
        }catch( Throwable th ) {}
        
        // Roles are worked out again from the current child on every call, because flips rotate
        // which view is current, left or right.
        TextEngineView current = (TextEngineView)getCurrentView();
        TextEngineView left = (TextEngineView)getLeftView();
        TextEngineView right = (TextEngineView)getRightView();
        
        current.setState(TextEngineView.VIEW_CURRENT);
        right.setState(TextEngineView.VIEW_NEXT);
        left.setState(TextEngineView.VIEW_PREV);

        TextEngine engine = this.mEngine;
        // Rendering is skipped only for a clean engine showing a plain-text document. A dirty
        // engine, a missing document or a non-plain-text document all render.
        boolean do_render = engine.GetDirtyFlag() || engine.GetDocument() == null || !engine.GetDocument().IsPlainTextDocument();

        if( do_render ) {
            // When the engine is dirty, all three buffers are released first so each view renders
            // from scratch.
            if( engine != null && engine.GetDirtyFlag() ){
                current.freeBuffers();
                right.freeBuffers();
                left.freeBuffers();
            }

            current.falseRender();
            right.falseRender();
            left.falseRender();

            // Only queues code 3, so the menu refresh runs after this method returns.
            this.updateMenu();

            DisplayMapping.Instance().markRendered( mTextEngineId );
        }
    }

    @Override
    public void freeBuffers() 
    {
        // Same coalescing as redraw, using message code 4.
        if( !mHandler.hasMessages( 4 ) )
        {
            Message message = Message.obtain();
            message.replyTo = null;
            message.what = 4;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Reassigns the three roles before freeing, so each view's state matches its current position.
     */
    private void handleFreeBuffers()
    {
        TextEngineView current = (TextEngineView)getCurrentView();
        TextEngineView left = (TextEngineView)getLeftView();
        TextEngineView right = (TextEngineView)getRightView();
        
        current.setState(TextEngineView.VIEW_CURRENT);
        right.setState(TextEngineView.VIEW_NEXT);
        left.setState(TextEngineView.VIEW_PREV);
        
        current.freeBuffers();
        left.freeBuffers();
        right.freeBuffers();
    }
    private void updateMenu()
    {
        // Coalesced with message code 3, so a redraw and a notification in the same burst refresh
        // the menu once.
        if( !mHandler.hasMessages( 3 ) )
        {
            Message message = Message.obtain();
            message.replyTo = null;
            message.what = 3;
            mHandler.sendMessage(message);
        }
    }
    /**
     * Builds "location title" text for engines 1, 2 and 11, caches a valid location, and updates
     * the fragment title and ribbon icon. Any failure is caught and printed, leaving the title as
     * it was.
     */
    private void handleUpdateMenu()
    {
        boolean hasBookmark = false;

        // Only the left, right and notes engines show a location title.
        if( !(mTextEngineId == 1 || mTextEngineId == 2 || mTextEngineId == 11) )
            return;

        try {
            if( mEngine != null && mEngine.GetDocument() != null ) {

                // Get The Location
                otBookLocation location = new otBookLocation();
                // GetLocation fills the otBookLocation passed to it.
                mEngine.GetLocation( location );

                // Cache the location when it points at a valid verse.
                if( location.GetBook() > 0 && location.GetChapter() > 0 && location.GetVerse() > 0 )
                    cached_location.Copy( location );

                String BookChapterVerseString = location.GetFormattedString( false ).toString();

                // Grab the title, and then clean it up.
                String title = mEngine.GetDocument().GetAbbreviatedTitle().toString();
                title = Utility.Instance().cleanUpTitle( title );

                // On the tablet the right engine shows only the first 5 characters of the title.
                if( BookChapterVerseString.length() > 3 && mTextEngineId == 2 && QuabeVioApplication.isTablet() && title.length() > 5 )
                    title = title.substring(0, 5);

                // Combine the area together;
                BookChapterVerseString += " " + title;

                // On phones the combined string goes to MenuHelper; on tablets only the fragment
                // title gets it.
                if( !QuabeVioApplication.isTablet()  ){
                    MenuHelper.Instance().setBCV( mTextEngineId, BookChapterVerseString );
                }

                if( mTitle != null ){

                    // mRibbon is used without a null check. If setRibbonView was never called, the
                    // exception ends up in the catch below after the title is already set.
                    fragment.setTitle( BookChapterVerseString );

                    // Show whether there is a ribbon for this text engine.
                    hasBookmark = otAnnotationContextManager.Instance().GetRibbonForTextEngineWithId( mTextEngineId ) != null;

                    // The ribbon_set drawable shows when the annotation manager has a ribbon for
                    // this engine id; otherwise the bookmark button states drawable is shown.
                    if( hasBookmark )
                        mRibbon.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_set));
                    else
                        mRibbon.setImageDrawable(getResources().getDrawable(R.drawable.menu_bookmark_button_states));
                }
            }
        }catch( Throwable th ){
            th.printStackTrace();
        }
    }
    /**
     * Runs the deferred work for the codes posted by redraw, updateMenu and freeBuffers. Any other
     * code is ignored.
     */
    private class MyHandler extends Handler 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            switch( msg.what )
            {
                case 1:
                {
                    handleRedraw();
                    break;
                }
                case 3:
                {
                    handleUpdateMenu();
                    break;
                }
                case 4:
                {
                    handleFreeBuffers();
                    break;
                }
            }
        }
    }

    /**
     * The same list is used to register and to unregister, so breakDown removes every subscription
     * the constructor made.
     */
    private static final String[] ALL_EVENTS =
            {
                    otNotificationCenter.RepaintEvent,
                    otNotificationCenter.RepaintEvent_Popup,
                    otNotificationCenter.RepaintEvent_TextEngine,
                    otNotificationCenter.RepaintEvent_Win1,
                    otNotificationCenter.RepaintEvent_Win2,
                    otNotificationCenter.TextEngineFinishedOpening,
                    otNotificationCenter.TextEngineLocationChangeEvent,
                    otNotificationCenter.ChangeLocationEvent,
                    otNotificationCenter.TextEngineWillToJumpToNewLocationEvent,
                    otNotificationCenter.TextEngineChangedLocationAbsolute,
                    otNotificationCenter.SettingsChangeEvent

            };

    /**
     * Filters notifications for this engine, then decides between freeing buffers, redrawing and
     * refreshing the menu. Events with no matching branch, such as ChangeLocationEvent or
     * SettingsChangeEvent, do nothing here except for engine 20.
     */
    private void handleCoreNotification( char[] notificationName, otObject notificationData )
    {
        logd(TAG, "handleCoreNotification" + new String(notificationName));

        //If we're on an instance of the TE on the right side and it's not visible, then skip everything
        if( mEngine.GetEngineId() == 2 && !FragmentStackManager.Instance().getTextEngineVisablity(2)) {
            return;
        }

        // Don't bother if a UI Event comes from another text engine
        if( notificationData instanceof TextEngine )
        {
            TextEngine engine = (TextEngine)notificationData;
            if( engine.GetEngineId() != this.mTextEngineId ) {
                return;
            }
        }

        // A finished open frees all buffers; only engine 20 also redraws at once.
        if( otString.wstricmp( notificationName, otNotificationCenter.TextEngineFinishedOpening ) == 0 ) {
            this.freeBuffers();

            if( mEngine.GetEngineId() == 20 ) {
                redraw();
            }
        }
        else if( mEngine.GetEngineId() == 20 ) {
            redraw();
        }

        // When setting 139 is on, redraw on the repaint event of this engine's window.
        else if( otReaderSettings.Instance().GetBoolForId( 139 ) && mTextEngineId == 2
                && otString.wstricmp(notificationName, otNotificationCenter.RepaintEvent_Win2 ) == 0 )
            redraw();
        else if( otReaderSettings.Instance().GetBoolForId( 139 ) && mTextEngineId == 1
                && otString.wstricmp( notificationName, otNotificationCenter.RepaintEvent_Win1 ) == 0 )
            redraw();
        else if( otString.wstricmp( notificationName, otNotificationCenter.RepaintEvent_TextEngine ) == 0 )
            redraw();
        else if( otString.wstricmp( notificationName, otNotificationCenter.RepaintEvent ) == 0 )
        {
            // A general repaint and an absolute location change also refresh the title, because
            // the location may have changed.
            redraw();
            updateMenu();
        }
        else if( otString.wstricmp( notificationName, otNotificationCenter.TextEngineChangedLocationAbsolute ) == 0 )
        {
            redraw();
            updateMenu();
        }
    }

    public TextEngine getTextEngine() {
       return mEngine;
    }

    private void registerNotifications()
    {
        // Each event name is registered once with coreHandler, which forwards to
        // handleCoreNotification.
        for (String event : ALL_EVENTS)
        {
            otNotificationCenter.Instance().RegisterObjectForNotification(coreHandler, event);
        }
    }

    private void unRegisterNotifications()
    {
        for (String event : ALL_EVENTS)
        {
            otNotificationCenter.Instance().UnregisterObjectForNotification(coreHandler, event);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // In and out animations are cleared on every layout; myAnimations sets fresh ones right
        // before each animated flip.
        setInAnimation(null);
        setOutAnimation(null);

        if( changed )
        {
            // The engine rect is narrowed by a per-engine offset. Example: 800 by 600 with an
            // offset of 40 gives a 760 by 600 rect.
            int width = right - left;
            int height = bottom - top;
            mEngine.SetRect( 0, 0, width - DisplayMapping.Instance().getWidthOffsetTextEngine( mTextEngineId ), height );

            // A layout that comes during a scroll updates the rect but skips the redraw.
            if( !DisplayMapping.Instance().getScrollState() ){
                this.redraw(); // Do not redraw if a scroll is in progress.
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        boolean ret = false;

        if (event.getAction() == MotionEvent.ACTION_MOVE)
            ret = false;

        return ret;
    }

    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        return false;
    }

    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        return false;
    }

    public boolean OnKeyEvent(otKeyEventData keyEventData) {
        return false;
    }

    private void myAnimations( float iX, float fX ){
        myAnimations( iX, fX, false);
    }

    /**
     * Chooses between a page turn and a snap-back. Example: width 1000, down at 100, release at
     * 700, so 600 ≥ 500 and the view turns back a page with dx 0.4. A release at 400 instead snaps
     * back with dx 0.3. Does nothing while animating or when iX equals fX.
     */
    private void myAnimations( float iX, float fX, boolean isFling )
    {
        boolean atBeginning = false;
        boolean atEnd = false;
        float absDist = Math.abs( iX - fX );

        if (!isAnimating && absDist != 0 )
        {
            // Set before any animation starts; a task's onPostExecute clears it once the animation
            // pair has finished.
            isAnimating = true;
            listener.reset();

            // At the start, a rightward swipe cannot turn back; at the end, a leftward swipe
            // cannot turn forward. Both fall into the snap-back branch instead.
            atBeginning = mEngine.IsAtStartOfScrolling( 0 );
            atEnd = mEngine.IsAtEndOfScrolling( getHeight(), 0, false );

            // The finger moved right of its down point, so the candidate page is the previous one.
            if( this.downXValue < fX )
            {
                if( (absDist >= ( getWidth() / 2.0 ) || isFling) && !atBeginning )
                {
                    // dx is the part of the width the drag has not yet covered. The incoming view
                    // starts that far off the left and the outgoing one travels that far right, so
                    // the motion continues from where the drag left off.
                    float dx = ( getWidth() - (fX - this.downXValue) ) / (float)(getWidth());

                    // inFrom Left
                    inFromLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                    inFromLeft.setDuration(250);
                    inFromLeft.setAnimationListener(listener);

                    // outToRight
                    outToRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                    outToRight.setDuration(250);
                    outToRight.setAnimationListener(listener);

                    // Flings decelerate to feel like momentum; a plain release accelerates to
                    // finish the slide.
                    if (isFling == true) {
                        inFromLeft.setInterpolator(dInterpolator);
                        outToRight.setInterpolator(dInterpolator);
                    } else {
                        inFromLeft.setInterpolator(aInterpolator);
                        outToRight.setInterpolator(aInterpolator);
                    }

                    setInAnimation(inFromLeft);
                    setOutAnimation(outToRight);

                    // showPrevious rotates the current child backwards and plays both animations.
                    // When they end, the listener starts InFromLeftTask, which moves the engine to
                    // the previous page.
                    isNewPage = true;
                    showPrevious();
                }
                else
                {
                    // dx here equals the dragged fraction. Example: 300 of 1000 gives 0.3, so the
                    // current view slides back from 0.3 widths to rest.
                    float dx = 1.0f - ( getWidth() - (fX - this.downXValue) ) / (float)(getWidth());

                    // inFromRight
                    inFromRight = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
                    inFromRight.setDuration(250);
                    inFromRight.setInterpolator(aInterpolator);
                    inFromRight.setAnimationListener(listener);

                    // outToLeft
                    outToLeft = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
                    outToLeft.setDuration(250);
                    outToLeft.setInterpolator(aInterpolator);
                    outToLeft.setAnimationListener(listener);

                    setInAnimation(inFromRight);
                    setOutAnimation(outToLeft);

                    // Re-selecting the same child plays the animations without changing the page.
                    // isNewPage false makes the task only clear isAnimating.
                    isNewPage = false;
                    setDisplayedChild( getDisplayedChild() );
                }
            }
            else if( this.downXValue > fX )
            {
                // Mirror case: the finger moved left, so a long enough drag or a fling turns
                // forward, unless the engine is at its end.
                if( (absDist >= ( getWidth() / 2.0 )  || isFling) && !atEnd )
                {
                    float dx = ( getWidth() - (this.downXValue - fX) ) / (float)(getWidth());

                    // inFromRight
                    inFromRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                    inFromRight.setDuration(250);
                    inFromRight.setAnimationListener(listener);

                    // outToLeft
                    outToLeft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, -dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                    outToLeft.setDuration(250);
                    outToLeft.setAnimationListener(listener);

                    if (isFling == true) {
                        outToLeft.setInterpolator(dInterpolator);
                        inFromRight.setInterpolator(dInterpolator);
                    } else {
                        outToLeft.setInterpolator(aInterpolator);
                        inFromRight.setInterpolator(aInterpolator);
                    }

                    setInAnimation(inFromRight);
                    setOutAnimation(outToLeft);

                    isNewPage = true;
                    // When the animations end, InFromRightTask moves the engine to the next page.
                    showNext();
                }
                else
                {
                    // Snap-back after a short leftward drag: the current view slides in from the
                    // left by the dragged fraction.
                    float dx = 1.0f - ( getWidth() - (this.downXValue - fX) ) / (float)(getWidth());

                    // inFromLeft
                    inFromLeft = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, -dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
                    inFromLeft.setDuration(250);
                    inFromLeft.setInterpolator(aInterpolator);
                    inFromLeft.setAnimationListener(listener);

                    // outToRight
                    outToRight = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, dx, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
                    outToRight.setDuration(250);
                    outToRight.setInterpolator(aInterpolator);
                    outToRight.setAnimationListener(listener);

                    setInAnimation(inFromLeft);
                    setOutAnimation(outToRight);

                    isNewPage = false;
                    setDisplayedChild( getDisplayedChild() );
                }
            }
        }
    }

    /**
     * Sends hyperlink presses to the link logic and everything else to the gesture detector. On
     * ACTION_UP it starts the page animation unless a fling or a long press already dealt with the
     * release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean ret = false;

        boolean eventHandled = false;
        // Returning false during a flip drops the whole event, so no new gesture can start
        // mid-animation.
        if( isAnimating )
        {
            return false;
        }

        HyperlinkContext hl = null;

        // Hyperlinks of type 6 are not cached here and do not switch on hyperlink mode;
        // onSingleTapUp handles them instead.
        if( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            try{
                hl = mEngine.GetHyperlinkAtPoint( (int)event.getX(), (int)event.getY() );
            }catch( Throwable th ){
                th.printStackTrace();
            }
            cached_hyperlink_context = null;

            if( hl != null ){

                if( hl.GetHyperlinkType() != 6 ) {
                    cached_hyperlink_context = hl;
                    isHyperLink = true;
                }
            }else {
                isHyperLink = false;
            }

            // Recorded for every down event, hyperlink or not, so the drag math always has a
            // baseline.
            downXValue = event.getX();
        }

        if( isHyperLink )
        {
            if( event.getAction() == MotionEvent.ACTION_UP )
            {
                DownWasPressed = false;
                // A release after a long press is used up here, so it fires no link and turns no
                // page.
                if( UserLongPressed )
                {
                    UserLongPressed = false;
                    return true;
                }

                hl = null;

                try{
                    hl = mEngine.GetHyperlinkAtPoint( (int)event.getX(), (int)event.getY() );
                }catch( Throwable th ){
                    th.printStackTrace();
                }

                // The link fires only when the release lands on a link whose start word is at the
                // same screen position as the pressed one, that is, on the same link.
                if( hl != null && cached_hyperlink_context != null )
                {
                    int down_x = mEngine.GetWordContextXPositionRelativeToDisplayScreen( cached_hyperlink_context.GetStartWord() );
                    int down_y = mEngine.GetWordContextYPositionRelativeToDisplayScreen( cached_hyperlink_context.GetStartWord() );
                    int up_x = mEngine.GetWordContextXPositionRelativeToDisplayScreen( hl.GetStartWord() );
                    int up_y = mEngine.GetWordContextYPositionRelativeToDisplayScreen( hl.GetStartWord() );

                    if( down_x == up_x && down_y == up_y )
                    {
                        // Let the overlay mask the hyperlink.
                        HideTextSelection();
                        // The mask is drawn before the event fires. Types 9 and 10 also get a
                        // popup at the start word's screen rectangle.
                        hyperlink_mask_overlay.maskHyperLink( mEngine, hl );

                        mEngine.FireHyperlinkEvent( hl );

                        WordContext wc = hl.GetStartWord();

                        if( hl.GetHyperlinkType() == 9 || hl.GetHyperlinkType() == 10 ) {
                            showpopup( mEngine.GetWordContextXPositionRelativeToDisplayScreen(wc),
                                mEngine.GetWordContextYPositionRelativeToDisplayScreen(wc), wc.GetWidth(), wc.GetHeight(), hl );
                        }
                        // Returning here keeps the release away from the gesture detector and from
                        // myAnimations.
                        return true;
                    }
                }
            }
            else
            {
                try{
                    hl = mEngine.GetHyperlinkAtPoint( (int)event.getX(), (int)event.getY() );
                }catch( Throwable th ) {
                    th.printStackTrace();
                }
                if( hl != null && cached_hyperlink_context != null )
                {
                    int down_x = mEngine.GetWordContextXPositionRelativeToDisplayScreen( cached_hyperlink_context.GetStartWord() );
                    int down_y = mEngine.GetWordContextYPositionRelativeToDisplayScreen( cached_hyperlink_context.GetStartWord() );
                    int current_x = mEngine.GetWordContextXPositionRelativeToDisplayScreen( hl.GetStartWord() );
                    int current_y = mEngine.GetWordContextYPositionRelativeToDisplayScreen( hl.GetStartWord() );

                    if( down_x == current_x && down_y == current_y )
                    {
                        if( !DownWasPressed )
                        {
                            // The event is copied because the framework reuses the original after
                            // dispatch, while the runnable needs it 750 ms later.
                            final MotionEvent event2 = MotionEvent.obtain( event );
                            DownWasPressed = true;

                            // Treat a press held on the same hyperlink as a long press.
                            postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    if( DownWasPressed )
                                    {
                                        TextEngineViewFlipper.this.onLongPress( event2);
                                    }
                                }
                            }, 750);
                        }
                        // Moves that stay on the link are consumed, so they never scroll the page.
                        return true;
                    }
                    else
                        UserLongPressed = false;
                }
                else
                    isHyperLink = false;
            }
        }

        if( event.getAction() == MotionEvent.ACTION_DOWN )
        {
            DownWasPressed = true;
        }

        if( event.getAction() == MotionEvent.ACTION_UP )
        {
            DownWasPressed = false;
            // Cleared before the detector sees the release; onFling sets it when it calls
            // myAnimations itself.
            handledActionUp = false;
            eventHandled = gesturedetect.onTouchEvent( event );
            
            // A plain drag release with no fling and no long press goes to myAnimations, measured
            // from the down point to the release point.
            if( !handledActionUp && !UserLongPressed )
                myAnimations( this.downXValue, event.getX() );

            if( UserLongPressed )
                UserLongPressed = false;
        }
        else
            eventHandled = gesturedetect.onTouchEvent( event );
        
        ret = eventHandled;
       
        if( !ret )
            ret = gesturedetect.onTouchEvent( event );

        return ret;
    }

    /**
     * Both neighbours are hidden at each press; onScroll shows only the one that is dragged into
     * view.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        if( isAnimating ){
            return false;
        }

        downXValue = e.getX();
        View left = getLeftView();
        View right = getRightView();

        left.setVisibility( View.INVISIBLE );
        right.setVisibility(View.INVISIBLE);

        downXValue = e.getX();

        HideTextSelection();
        
        return true;
    }

    /**
     * Every non-null branch calls myAnimations and sets handledActionUp. Example: e1 at 500, e2 at
     * 400, velocity -1200 passes both thresholds as a left fling and runs the fling animation.
     * Slower or shorter moves are treated as a drag release from downXValue.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // With no start event, the release is left to onTouch's own myAnimations call.
        if( e1 == null ){
            return false;
        }
        else
            HideTextSelection();

        if( e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs( velocityX ) > SWIPE_THRESHOLD_VELOCITY )
        {
            // Fling left
            handledActionUp = true;
            myAnimations( e1.getX(), e2.getX(), true );
        }
        else if( e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs( velocityX ) > SWIPE_THRESHOLD_VELOCITY )
        {
            // Fling right
            handledActionUp = true;
            myAnimations( e1.getX(), e2.getX(), true );
        }
        else
        {
            handledActionUp = true;
            myAnimations( this.downXValue, e2.getX() );
        }
        
        return true;
    }

    /**
     * Reached from the gesture detector or from onTouch's delayed runnable. The mark it sets makes
     * the next release skip paging and hyperlink firing.
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        downXValue = e.getX();

        HideTextSelection();
        
        UserLongPressed = true;
        ShowTextSelection( (int)e.getX(), (int)e.getY() );        
    }
    
    public void ShowTextSelection( int x, int y )
    {
        mText_selection.setVisibility(View.VISIBLE);

        // The offscreen buffer manager is cast to MultiColumnOffscreenBufferManager, so its page
        // inset can be passed as the popup offset.
        int offset =  ((MultiColumnOffscreenBufferManager) mEngine.GetOffscreenBufferManager()).GetPageInset();
        mText_selection.ShowAt( x, y, offset );
    }

    public void HideTextSelection()
    {
        mText_selection.hidePopup();
        mText_selection.setVisibility( View.GONE );
        // Hiding the selection also clears the long-press mark, so a later release is handled
        // normally.
        UserLongPressed = false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        HideTextSelection();
    }

    /**
     * Circular predecessor of the current child: view1 gives view3, view2 gives view1, view3 gives
     * view2. It returns null if the current child is none of the three.
     */
    private View getLeftView()
    {
        View curr_view = getCurrentView();
        View ret = null;

        if( curr_view == view1 )
            ret = view3;
        else if( curr_view == view2 )
            ret = view1;
        else if( curr_view == view3 )
            ret = view2;

        return ret;
    }

    /**
     * Circular successor: view1 gives view2, view2 gives view3, view3 gives view1.
     */
    private View getRightView()
    {
        View curr_view = getCurrentView();
        View ret = null;

        if( curr_view == view1 )
            ret = view2;
        else if( curr_view == view2 )
            ret = view3;
        else if( curr_view == view3 )
            ret = view1;
        
        return ret;
    }

    /**
     * Moves views by direct layout calls instead of animations. The current view is offset by the
     * drag distance and the neighbour is placed flush against it. Always returns true.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if( mTextEngineId == 1 || mTextEngineId == 2 )
            MenuHelper.Instance().hideMenues();

        HideTextSelection();

        // On this device class the drag does not move the pages live; the release still goes
        // through myAnimations.
        if( DisplayMapping.Instance().isNookTouch() )
            return true;

        View curr_view = getCurrentView();
        View left_view = getLeftView();
        View right_view = getRightView();

        float currX = e2.getX();

        if( this.downXValue > currX )
        {
            // Example: width 1000, down at 600, now at 450 puts the current view at -150..850 and
            // the right neighbour at 850..1850.
            curr_view.layout((int) (currX - this.downXValue), curr_view.getTop(), ((int) (currX - this.downXValue)) + getWidth(), curr_view.getBottom());
            right_view.layout(curr_view.getRight(), right_view.getTop(), (curr_view.getRight()) + getWidth(), right_view.getBottom());
            right_view.setVisibility(View.VISIBLE);
        }
        else if( this.downXValue < currX )
        {
            curr_view.layout((int) (currX - this.downXValue), curr_view.getTop(), ((int) (currX - this.downXValue)) + getWidth(), curr_view.getBottom());
            left_view.layout(curr_view.getLeft() - getWidth(), left_view.getTop(),curr_view.getLeft(), left_view.getBottom());
            left_view.setVisibility(View.VISIBLE);
        }
        else
        {
            // No net movement: both neighbours are placed flush on either side, but their
            // visibility is left as it is.
            left_view.layout(curr_view.getLeft() - getWidth(), left_view.getTop(), curr_view.getLeft(), left_view.getBottom());
            right_view.layout(curr_view.getRight(), right_view.getTop(), (curr_view.getRight()) + getWidth(), right_view.getBottom());
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) 
    {
    }

    /**
     * Type 6 hyperlinks fire here. A tap on plain text with no selection showing toggles menus:
     * notes engines 11 and 16 toggle and return early, and on a tablet the toolbars of both
     * text-engine fragments flip their icons. Exceptions are logged and the tap is reported as not
     * handled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        HyperlinkContext hl = null;

        try{
            hl = mEngine.GetHyperlinkAtPoint( (int)e.getX(), (int)e.getY() );
        }catch( Throwable th ){
            th.printStackTrace();
        }

        if( hl != null )
        {
            // Other hyperlink types are handled in onTouch; here they only reach the menu toggle
            // below.
            if( hl.GetHyperlinkType() == 6 )
            {
                // Let the overlay mask the hyperlink.
                hyperlink_mask_overlay.maskHyperLink( mEngine, hl );

                mEngine.FireHyperlinkEvent( hl );
            }
        }
        else
        {
            try
            {
                if( mText_selection.getVisibility() == View.GONE )
                {
                    //When the user clicks in the text in the simultaneous notes pane, toggle the Notes pane menu.
                    if ( mTextEngineId == 11 || mTextEngineId == 16 )
                    {
                        MenuHelper.Instance().toggleMenues();
                        return true;
                    }
                    else
                    {
                        if( QuabeVioApplication.isTablet() )
                        {
                            ((OTFragment) FragmentStackManager.Instance().getTextEngine1Fragment()).getToolBar().toggleIcons();
                            ((OTFragment) FragmentStackManager.Instance().getTextEngine2Fragment()).getToolBar().toggleIcons();
                            
                            //Only toggle the common view menu bar if not left or right text engine
                            if ( mTextEngineId != 1 && mTextEngineId != 2 )
                            {
                                fragment.getToolBar().toggleIcons();
                            }
                        }
                    }
                }
            }
            catch( Exception ex )
            {
                Log.w( TAG, "Error handling event in flipper" );
                return false;
            }
        }
        // Runs after either branch, including after a hyperlink has fired, unless the notes pane
        // menu was already toggled above.
        MenuHelper.Instance().toggleMenues();
        return true;
    }

    /**
     * Counts animation starts and ends. When the count is back at zero, it starts the task that
     * matches the finished animation's direction. myAnimations resets the count before each flip.
     */
    protected class ViewAnimationListener implements Animation.AnimationListener
    {
        int count = 0;

        private ViewAnimationListener()
        {
        }

        public void reset()
        {
            count = 0;
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Example: the in and out animations both start, making the count 2. The first end
            // brings it to 1 and does nothing; the second brings it to 0 and starts a task.
            count--;
            
            // Move the engine once both the in and out animations have finished.
            if( ((animation == inFromLeft) || (animation == outToRight)) && count == 0 )
            {
                // The left-side animations belong to a backward turn or a rightward snap-back, and
                // InFromLeftTask deals with both by checking isNewPage.
                new InFromLeftTask().execute(0);
            }
            else if( ((animation == inFromRight) || (animation == outToLeft)) && count == 0 )
            {    
                new InFromRightTask().execute(0);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) 
        {
            
        }

        @Override
        public void onAnimationStart(Animation animation) 
        {
            count++;
        }
    }
    
    /**
     * The four fixed full-width animations are not stored in the fields that onAnimationEnd
     * compares against, so their end never starts a page task.
     */
    public Animation inFromRightAnimation()
    {
        Animation inFromRight = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, +1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
        inFromRight.setDuration(250);
        inFromRight.setInterpolator( dInterpolator );
        inFromRight.setAnimationListener(listener);
        return inFromRight;
    }

    public Animation outToLeftAnimation()
    {
        Animation outtoLeft = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
        outtoLeft.setDuration(250);
        outtoLeft.setInterpolator( dInterpolator );
        outtoLeft.setAnimationListener(listener);
        return outtoLeft;
    }

    public Animation inFromLeftAnimation()
    {
        Animation inFromLeft = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, -1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
        inFromLeft.setDuration(250);
        inFromLeft.setInterpolator( dInterpolator );
        inFromLeft.setAnimationListener(listener);
        return inFromLeft;
    }

    public Animation outToRightAnimation()
    {
        Animation outtoRight = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0 );
        outtoRight.setDuration(250);
        outtoRight.setInterpolator( dInterpolator );
        outtoRight.setAnimationListener(listener);
        return outtoRight;
    }

    /**
     * Finishes a forward turn or a leftward-drag snap-back. The engine move runs in
     * doInBackground, and the view work runs in onPostExecute on the UI thread.
     */
    private class InFromRightTask extends AsyncTask<Integer, Integer, Long>
    {
        @Override
        protected Long doInBackground( Integer... arg0 )
        {
            // Moves the engine only when the flip was committed; a snap-back leaves it where it
            // was.
            if(isNewPage)
                mEngine.MoveToNextPage();
            
            return 0l;
        }

        @Override
        protected void onProgressUpdate( Integer... values )
        {
            
        }

        @Override
        protected void onPostExecute( Long result )
        {
            // After showNext, the old next view is current and already holds the page. Only the
            // new right view needs rendering, and the title must follow the new location.
            if( isNewPage )
            {
                TextEngineView current = (TextEngineView)getCurrentView();
                TextEngineView left = (TextEngineView)getLeftView();
                TextEngineView right = (TextEngineView)getRightView();
                
                current.setState(TextEngineView.VIEW_CURRENT);
                right.setState(TextEngineView.VIEW_NEXT);
                left.setState(TextEngineView.VIEW_PREV);

                right.falseRender();

                updateMenu();
            }
            // Clearing this re-enables touch input; it runs for both committed turns and
            // snap-backs.
            isAnimating = false;
        }
        
        private void sleep(long ms)
        {
            try
            {
                Thread.sleep(ms);
            }
            catch( InterruptedException e )
            {
                e.printStackTrace();
            }
        }
    }

    private class InFromLeftTask extends AsyncTask<Integer, Integer, Long>
    {
        @Override
        protected Long doInBackground( Integer... arg0 )
        {
            // Mirror of InFromRightTask: a committed backward turn moves the engine to the
            // previous page.
            if( isNewPage )
                mEngine.MoveToPrevPage();
            
            return 0l;
        }

        @Override
        protected void onProgressUpdate( Integer... values )
        {

        }

        @Override
        protected void onPostExecute( Long result )
        {
            if( isNewPage )
            {
                TextEngineView current = (TextEngineView)getCurrentView();
                TextEngineView left = (TextEngineView)getLeftView();
                TextEngineView right = (TextEngineView)getRightView();
                
                current.setState(TextEngineView.VIEW_CURRENT);                
                right.setState(TextEngineView.VIEW_NEXT);
                left.setState(TextEngineView.VIEW_PREV);
                                
                // After showPrevious, only the new left view holds a stale page, so it is the only
                // one rendered.
                left.falseRender();
                
                updateMenu();
            }
            
            isAnimating = false;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
    }

    /**
     * Type 9 opens a verse selection popup. Type 10 opens an annotation popup on tablets and, on
     * phones, launches the annotation editor with the note's object id as "AnnotationId". The
     * owning fragment must implement iTextEngineFragment, or the cast fails.
     */
    private void showpopup(int x, int y, int w, int h, HyperlinkContext content) {
        iTextEngineFragment fragment = (iTextEngineFragment)this.fragment;

        // On the tablet the popup is attached one layout level further up.
        if( content.GetHyperlinkType() == 9 ){
            if( QuabeVioApplication.isTablet() ){
                // On a tablet the popup's parent is one layout level higher than on a phone. In
                // both cases y is shifted down by the toolbar height for this engine.
                RelativeLayout layout = (RelativeLayout)getParent().getParent().getParent();
                y += FragmentStackManager.Instance().getOffsetToolbarHeight(mTextEngineId);
                VerseSelected verse_select = new VerseSelected( layout.getContext(), layout, mEngine, x, y, w, h, content, null, false, fragment );
            }else{
                RelativeLayout layout = (RelativeLayout)getParent().getParent();
                y += FragmentStackManager.Instance().getOffsetToolbarHeight(mTextEngineId);
                VerseSelected verse_select = new VerseSelected( layout.getContext(), layout, mEngine, x, y, w, h, content, null, false, fragment );
            }
        }
        else if( content.GetHyperlinkType() == 10 ){ // Annotation hyperlink
            QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();


            if( QuabeVioApplication.isTablet() ){
                Trace.Instance().logLocation(" ******************************** ");
                RelativeLayout layout = (RelativeLayout)getParent().getParent().getParent();
                y += FragmentStackManager.Instance().getOffsetToolbarHeight(mTextEngineId);
                AnnotationSelected annotation_select = new AnnotationSelected( layout.getContext(), layout, mEngine, x, y, w, h, content, null, false );
            }
            else{
                Bundle args =  new Bundle();
                args.putLong("AnnotationId", content.GetUserNote().getObjectId());
                OTFragmentActivity.launch( activity, AnnotationEditFragment.class, args );
            }
        }
    }

    /**
     * Detaches this view from the core: stops notifications, clears the engine's parent and queues
     * a buffer release. It returns false.
     */
    @Override
    public boolean breakDown()
    {
        boolean ret = false;

        unRegisterNotifications();

        TextEngineManager.Instance().GetTextEngineForId( mTextEngineId ).SetParent( null );

        freeBuffers();

        return ret;
    }

    public void handleLayoutChange()
    {
        if( menu_overlay != null )
            menu_overlay.handleLayoutChange();
        
        this.HideTextSelection();
    }

    @Override
    public void setFragmentToolbar( FragmentToolBar toolbar )
    {
        this.mToolbar = toolbar;
    }

    public void setRibbonView(ImageView mRibbon) {
        this.mRibbon = mRibbon;
    }

    /**
     * Turns back a page at once, with no gesture animation of its own, and moves the engine on the
     * calling thread. isAnimating is set and cleared within this one call.
     */
    public void pageDown()
    {
        HideTextSelection();

        isAnimating = true;
        showPrevious();
        mEngine.MoveToPrevPage();
        TextEngineView current = (TextEngineView)getCurrentView();
        TextEngineView left = (TextEngineView)getLeftView();
        TextEngineView right = (TextEngineView)getRightView();

        current.setState(TextEngineView.VIEW_CURRENT);
        right.setState(TextEngineView.VIEW_NEXT);
        left.setState(TextEngineView.VIEW_PREV);

        left.falseRender();

        updateMenu();
        isAnimating = false;
    }

    /**
     * Forward counterpart of pageDown: shows the next child, moves the engine and renders the new
     * right neighbour.
     */
    public void pageUp() {
        HideTextSelection();

        isAnimating = true;
        showNext();
        mEngine.MoveToNextPage();
        TextEngineView current = (TextEngineView)getCurrentView();
        TextEngineView left = (TextEngineView)getLeftView();
        TextEngineView right = (TextEngineView)getRightView();

        current.setState(TextEngineView.VIEW_CURRENT);
        right.setState(TextEngineView.VIEW_NEXT);
        left.setState(TextEngineView.VIEW_PREV);

        right.falseRender();

        updateMenu();
        isAnimating = false;
    }

    /**
     * Returns the cached object itself, so any change a caller makes to it also changes the cache.
     */
    public otBookLocation getLocation() {
        return cached_location;
    }

    public void EditAnnotation( long id ){
        Trace.Instance().logLocation("----------------------->>>>>>>>");
        return;
    }

    /**
     * Returns the id of the underlying text engine.
     * @return the text engine id
     */
    public int getTextEngineId()
    {
      return mTextEngineId;
    }
    
    /**
     * Forwards every registered core notification to handleCoreNotification, passing along the
     * name and data without the sender.
     */
    private otObject coreHandler = new otObject()
    {
        @Override
        public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData)
        {
            handleCoreNotification( notificationName, notificationData );
        }
    };
}
