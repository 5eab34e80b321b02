/*
 * Shows popup fragments in a transparent overlay that covers its parent and keeps them in a stack
 * of FragmentData entries. A popup opens in two steps. attachPopupToView runs only when the shared
 * PopupOverlayController is READY: it places the popup frame and arrow next to the anchor and
 * stores the pending fragment in data. kickit then adds a FrameLayout container over the popup's
 * bounds and pushes that fragment into it. push, pop, replace and pullToTop keep the stack and the
 * FragmentManager in step, and hide/show tell the top fragment when it loses or gains the top. A
 * touch in the FRAGMENT_ONRESUME state, or a layout change, pops the fragments and posts a delayed
 * message to ResetHandler, which clears the views and sets the controller back to READY.
 */
package quabevio.melvovio.views.overlay;

import android.content.Context;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.epub.hyperlink.PopupForHyperlink;
import quabevio.melvovio.epub.hyperlink.PopupForNoteHyperlink;
import quabevio.melvovio.epub.hyperlink.PopupForSearchHyperlink;
import quabevio.melvovio.epub.hyperlink.PopupForStrongsHyperLink;
import quabevio.melvovio.epub.hyperlink.PopupForVerseHyperLink;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.fragments.CopyVersePopupDialogFragment;
import quabevio.melvovio.fragments.ImageFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.QuickSettingsFragment;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.layout.LayoutManager;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentData;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.Stack;
import quabevio.melvovio.views.popup.PopupArrow;
import quabevio.melvovio.views.popup.PopupFragment;
import quabevio.melvovio.views.popup.PopupWindowBuilder;
import quabevio.melvovio.views.util.ContentManager;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.StackLogger;

/*
 * The PopupWindowOverlay class is a dynamic layout inserted into its parent container (QuabeVioActivity). The Layout
 * speaks on behalf of fragments added to it. 
 *
 */
public class PopupWindowOverlay extends RelativeLayout implements View.OnTouchListener, OTFragmentContainerInterface {
    /**
     * Tag for the Log.e call made when push cannot create a fragment.
     */
    private static final String TAG = PopupWindowOverlay.class.getSimpleName();

    /**
     * When true, size changes here and in PopupMaskHelper are written to StackLogger; nothing else
     * reads this flag.
     */
    boolean logging = false;

    /**
     * Only passes the size change on to the superclass and, when logging is on, records it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        if (logging) {
            StackLogger.getInstance().logCallerMessage("(" + w + "," + h + "," + oldw + "," + oldh + ")");
        }

    }

    /**
     * Messages carry no data: any message sent here tears the popup down, always 10 ms after it is
     * sent.
     */
    Handler handler = new ResetHandler();
    /**
     * Works out where the popup frame goes and supplies the arrow view and its rectangle.
     */
    LayoutManager layout_manager = null;
    Fragment current_fragment = null;
    /**
     * The current popup frame; it is null when no popup is open, so the text and menu calls below
     * do nothing then.
     */
    PopupWindowBuilder window = null;
    /**
     * The top entry is the fragment the user sees and the one getFocused, onBackPressed and show
     * use.
     */
    private Stack<FragmentData> stack = new Stack<FragmentData>("popup");
    /**
     * This field is static, so every overlay instance shares it; it holds the last anchor given to
     * attachPopupToView.
     */
    static View mCurPopupAnchor = null;

    /**
     * The overlay registers itself as its own touch listener, so taps on its empty area reach
     * onTouch.
     */
    public PopupWindowOverlay(Context context, LayoutManager layout_manager)
    {
        super(context);

        this.layout_manager = layout_manager;

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setBackgroundColor(Color.TRANSPARENT);

        setPadding(0,0,0,0);
        setOnTouchListener(this);

    }

    /**
     * A null text is ignored and the current title stays; show relies on this when a bundle has no
     * Title or TOPIC.
     */
    public void setPopupText(String text)
    {
        if(text != null && window != null){
            window.setPopupText(text);
        }

    }

    /**
     * Passes the call to the popup frame, and does nothing when no popup is open.
     */
    public void onShowMenu(RelativeLayout layout, Fragment fragment)
    {
        if(window != null)
            window.onShowMenu(layout, fragment);
    }

    public void onHideMenu(RelativeLayout layout, Fragment fragment)
    {
        if(window != null)
            window.onHideMenu(layout, fragment);

    }

    /**
     * A fixed w by h box that holds a single view, the popup frame or the arrow.
     */
    public class PopupMask extends RelativeLayout {

        public PopupMask(Context context, View view, int w, int h) {

            super(context);

            setPadding(0,0,0,0);
            setBackgroundColor(Color.TRANSPARENT);

            this.setLayoutParams(new RelativeLayout.LayoutParams(w,h));

            addView(view);

        }


        protected void onLayout(boolean changed, int left, int top, int right, int bottom){

            super.onLayout(changed, left, top, right, bottom);

        }
        
        public void handleOrientationChange()
        {
        	
        }

    }

    /**
     * Fills the overlay and uses its left and top padding to move its PopupMask to the position of
     * rect. For example, rect (40,100,340,400) gives padding 40 and 100 and a 300 by 300 mask.
     */
    public class PopupMaskHelper extends RelativeLayout {

        public PopupMaskHelper(Context context, View view, Rect rect) {

            super(context);

            if (logging) {
                StackLogger.getInstance().logCallerMessage("(" + rect.toString() + ")");
            }

            this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            setBackgroundColor(Color.TRANSPARENT);
            setPadding(rect.left, rect.top, 0, 0);

            addView(new PopupMask(context, view, rect.width(), rect.height()));

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);

            if (logging) {
                StackLogger.getInstance().logCallerMessage("(" + w + "," + h + "," + oldw + "," + oldh + ")");
            }

        }

    }

    /**
     * Sets READY right away, without the delayed ResetHandler. _pop removes the views once the
     * stack is empty.
     */
    public void reset()
    {
        popAll();
        controller.setState(PopupOverlayController.STATE_READY);
    }

    /**
     * Runs on the looper of the thread that created the overlay. It removes every child, including
     * the mask helpers and the fragment container.
     */
    class ResetHandler extends Handler {
        public void handleMessage(Message msg) {
            removeAllViews();
            forceLayout();
            window = null;


            // Only anchors of the five hyperlink popup types are taken out of their parent, and
            // only when that parent is a ViewManager; any other anchor stays in place.
            if(mCurPopupAnchor != null){
                if(mCurPopupAnchor instanceof PopupForHyperlink || mCurPopupAnchor instanceof PopupForNoteHyperlink || mCurPopupAnchor instanceof PopupForSearchHyperlink || mCurPopupAnchor instanceof PopupForStrongsHyperLink || mCurPopupAnchor instanceof PopupForVerseHyperLink){

                    ViewParent parent = mCurPopupAnchor.getParent();
                    if(parent instanceof ViewManager)
                    {
                        ViewManager manager = (ViewManager)parent;
                        mCurPopupAnchor.setVisibility(GONE);
                        manager.removeView(mCurPopupAnchor);

                    }
                }
            }

            // READY is set last, so isReadyToStart refuses a new popup until this teardown has
            // finished.
            controller.setState(PopupOverlayController.STATE_READY);

        }

    }


    @Override
    public View getAnchor()
    {
        return mCurPopupAnchor;
    }

    public void reAttachPopupToView()
    {
    }

    /**
     * The title is read from bundle before any null check, so bundle must not be null here; isFree
     * is always false.
     */
    public void attachPopupToView(FragmentActivity activity, Class fragmentClass, FragmentPerferredLayout layout,
                                  Bundle bundle, View anchor) {

        attachPopupToView(activity, fragmentClass, layout, bundle, anchor, bundle.getString("Title"), false);
    }


    /**
     * x and y are the anchor's screen position as given by the overload below. This method does
     * not check the controller, so callers must already have set STARTED.
     */
    public void attachPopupToView(FragmentActivity activity, Class fragmentClass, FragmentPerferredLayout layout,
                                  Bundle bundle, View anchor, int x, int y, String title, boolean isFree)
    {

        // If the bundle has no "arrow-direction" key, getInt returns 0. A failure inside the try
        // also leaves the direction at 0.
        int arrowDirection = 0;
        try{
            bundle.putBoolean("popup", true);
            arrowDirection = bundle.getInt("arrow-direction");
        }catch(Throwable t){}

        if(layout == null){
            layout = FragmentPerferredLayout.getDefault(fragmentClass);
        }

        // Registers this overlay with the main activity as its active popup overlay.
        ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().setActivePopupOverlay(this);

        // Holds the fragment to show until kickit uses it; no fragment is created at this point.
        data = new FragmentData(fragmentClass, bundle, null, null);

        mCurPopupAnchor = anchor;

        int w = anchor.getWidth();
        int h = anchor.getHeight();

        // Removes the views of any earlier popup before the new frame and arrow are added.
        removeAllViews();

        // Converts screen coordinates to coordinates inside the overlay. For example, an anchor at
        // screen x 500 in an overlay at screen x 100 gives x_loc 400, and a width of 80 gives a
        // rectangle from 400 to 480.
        int x_loc = x - DisplayMapping.Instance().getXLocationOnScreen(this);
        int y_loc = y - DisplayMapping.Instance().getYLocationOnScreen(this);

        Rect anchor2 = new Rect(x_loc, y_loc, x_loc + w, y_loc + h);

        // need actual layout w and h, not device
        Rect layout_cont = new Rect(0,0,getWidth(), getHeight());

        Rect popup = null;
        // Only these two fragment classes pass true as the last argument of calculatePlacement;
        // all other classes pass false.
        if(fragmentClass == CopyVersePopupDialogFragment.class || fragmentClass == QuickSettingsFragment.class)
            popup = layout_manager.calculatePlacement(anchor2, layout_cont, layout, arrowDirection, true);
        else
            popup = layout_manager.calculatePlacement(anchor2, layout_cont, layout, arrowDirection, false);


        window = new PopupWindowBuilder(getContext(), layout_manager, this);
        // When there is no title, a string of spaces is set in its place.
        if(title != null)
            window.setPopupText(title);
        else
            window.setPopupText("                                                                           ");

        // The frame is added before the arrow, so the arrow is drawn on top of it.
        addView(new PopupMaskHelper(getContext(), window, popup));

        // The arrow view and its rectangle are read after the placement call above for this
        // anchor.
        PopupArrow arrow = layout_manager.getArrow();
        Rect arrowRect = layout_manager.getArrowRect();

        addView(new PopupMaskHelper(getContext(), arrow, arrowRect));

    }

    /**
     * Sets STARTED before any work, so a second popup cannot start in between. Any Throwable sets
     * the state back to READY, so a failed attempt does not block later popups.
     */
    public void attachPopupToView(FragmentActivity activity, Class fragmentClass, FragmentPerferredLayout layout,
                                  Bundle bundle, View anchor, String title, boolean isFree)
    {

        if(controller.isReadyToStart() == false){
            return;
        }

        controller.setState(PopupOverlayController.STATE_STARTED);

        // The anchor's screen position plus the overlay's own offset. For example, getTop 0 and an
        // anchor at screen y 700 give 700; the worker then subtracts the overlay's screen y.
        int loc_y = this.getTop() + DisplayMapping.Instance().getYLocationOnScreen(anchor);
        int loc_x = this.getLeft() + DisplayMapping.Instance().getXLocationOnScreen(anchor);

        try{
            if(bundle == null)
                bundle = new Bundle();
            bundle.putBoolean("popup", true);
            attachPopupToView(activity, fragmentClass, layout, bundle, anchor, loc_x, loc_y, title, isFree);
        }catch(Throwable t){
            controller.setState(PopupOverlayController.STATE_READY);
        }
    }



    /**
     * Made anew on each successful kickit; fragments are added into it through the id set on it.
     */
    FrameLayout fragment_layout = null;

    /**
     * Pending popup entry from attachPopupToView; kickit sets it to null, so a second kickit
     * returns false.
     */
    FragmentData data = null;
    PopupOverlayController controller = PopupOverlayController.Instance();

    /**
     * Called with the popup frame after it has a position on screen. The container's padding makes
     * its content area match the frame's bounds. For example, an overlay of 1000 by 1600 and a
     * frame at (100,300) of size 800 by 900 give padding 100, 300, 100 and 400.
     */
    public boolean kickit(PopupFragment popup)
    {
        boolean success = false;

        if(data != null){

            fragment_layout = new FrameLayout(getContext());
            controller.setState(PopupOverlayController.STATE_LAYOUT_START);

            fragment_layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

            int popLeft = DisplayMapping.Instance().getXLocationOnScreen(popup) - DisplayMapping.Instance().getXLocationOnScreen(this);
            int popTop = DisplayMapping.Instance().getYLocationOnScreen(popup) - DisplayMapping.Instance().getYLocationOnScreen(this);
            int popRight = getWidth() - popLeft - popup.getWidth();
            int popBottom = getHeight() - popTop - popup.getHeight();

            fragment_layout.setPadding(popLeft, popTop, popRight, popBottom);



            // This must have some id. Otherwise it will report error

            fragment_layout.setId(0x0BADFEED);
            // The id must be set and the container added before push, because push adds the
            // fragment to the view with this same id.
            addView(fragment_layout);

            controller.setState(PopupOverlayController.STATE_LAYOUT_FINISHED);
            // do stack business here..
            push(data.getclass(), data.getbundle(), null);
            data = null;
            success = true;
        }


        return success;
    }

    /**
     * Moves rect down by size and keeps its height; for example, top 10 and bottom 50 with size 20
     * become 30 and 70.
     */
    private void fixupRect(Rect rect, int size)
    {
        rect.top += size;
        rect.bottom += size;

    }

    /**
     * Returns the same static anchor as getAnchor.
     */
    public View getCurPopupAnchorView() {
        return mCurPopupAnchor;
    }


    /**
     * Acts only when the controller is in FRAGMENT_ONRESUME. The event is consumed only if
     * fragments were popped, but the teardown is posted either way; in other states the touch
     * passes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(controller.isReadyToStop()){
            boolean consumed = false;
            if(stack.size() != 0){
                consumed = true;
                popAll();

            }
            handler.sendMessageDelayed(Message.obtain(), 10);
            return consumed;
        }else{
            return false;
        }

    }


    public boolean hasContent()
    {
        return stack.size() > 0;

    }


    /**
     * Focus is always the stack top, because setFocused stores nothing.
     */
    @Override
    public Fragment getFocused() {
        return stack.peekTop().getfragment();
    }

    @Override
    public void setFocused(Fragment fragment) {


    }


    /**
     * Both methods only post the ResetHandler teardown 10 ms later; neither computes the placement
     * again.
     */
    public void updatePosition()
    {
        handleLayoutChange();
    }
    
    public void handleLayoutChange()
    {
    	handler.sendMessageDelayed(Message.obtain(), 10);
    }

    @Override
    public void pop(Fragment fragment) {

        // if you pop one of these while there are other popups on top
        // then not sure if you we should get the top or just whatever we
        // were told to pop
        if(!(fragment instanceof AnnotationEditFragment))
        {
            ;
        }else if(fragment == null)
        {
            if(!stack.isEmpty()){
                fragment = stack.peekTop().getfragment();
            }
        }

        // The fragment it was given is passed on to _pop as it is.
        _pop(fragment);

        // Once the last entry has been removed, the fragment that was popped is also told to
        // reset.
        if(stack.isEmpty() && fragment != null) {
            ((OTFragmentInterface) fragment).reset();
        }
    }

    /**
     * With a null fragment, the top entry is used. If there is no top entry either, the views are
     * removed and nothing else happens.
     */
    private void _pop(Fragment fragment)
    {
        // with no fragment given, the top of the stack is removed
        if(fragment == null){
            FragmentData data = stack.peekTop();
            if(data != null)
                fragment = data.getfragment();

            if(fragment == null){
                removeAllViews();
                return;
            }

        }
        // hide notifies the current top, which is not the fragment being removed when that
        // fragment lies lower in the stack.
        hide();
        stack.removeFragment(fragment);

        FragmentManager manager = ContentManager.Instance().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();

        // The new top is shown and its title set; when the stack is now empty, the popup views are
        // removed as well.
        show();

        if(stack.size() == 0)
            removeAllViews();
    }

    /**
     * Pops from the top every entry whose bundle has popTree set. If none had it, the given
     * fragment is popped instead. For example, [A, B(popTree), C(popTree)] pops C and then B,
     * returns 2 and leaves A.
     */
    @Override
    public void popToRoot(Fragment fragment) {

        int removed = 0;
        if(stack != null)
            removed = _popToRoot();

        if(removed == 0) {
            pop(fragment);
            return;
        }

    }


    private int _popToRoot()
    {
        int backup_count = 0;

        FragmentData data = stack.peekTop();

        if(data != null){
            // Stops at the first entry that has no bundle or no true popTree flag.
            while(data != null && data.getbundle() != null && data.getbundle().getBoolean("popTree")){
                pop(data.getfragment());

                data = stack.peekTop();
                backup_count++;
            }
        }

        return backup_count;
    }

    /**
     * Calls the full push with its popup flag set to false.
     */
    @Override
    public void push(Class fragment, Bundle bundle, Fragment parent) {

        push(fragment, bundle, parent, false);
    }

    /**
     * Compares by identity and scans from the top of the stack down.
     */
    private boolean isInStack(Fragment fragment)
    {
        boolean in_stack = false;

        for(int i=stack.size() -1; i >= 0; i--){
            FragmentData data = stack.peek(i);
            if(fragment == data.getfragment()){
                in_stack = true;
                break;
            }
        }

        return in_stack;
    }

    /**
     * Both windows are handled the same way: everything in this overlay is popped.
     */
    @Override
    public void popAllInWin1()
    {
        popAll();
    }

    @Override
    public void popAllInWin2()
    {
        popAll();
    }

    /**
     * Hands the back press to the popup's top fragment, as PopupFragmentOverlay does; true when a fragment took it.
     */
    public boolean onBackPressed()
    {
        boolean ret = false;
        if(!stack.isEmpty()){
            FragmentData data = stack.peekTop();
            Fragment fragment = (data != null) ? data.getfragment() : null;
            // The fragment is only told of the back press; nothing is popped here.
            if(fragment != null){
                ret = true;
                ((OTFragmentInterface) fragment).onBackPressed();
            }
        }
        return ret;
    }

    public Fragment getTopFragment()
    {
        return stack.peekTop().getfragment();
    }

    /**
     * Compares classes exactly, so an instance of a subclass does not match.
     */
    private boolean isClassInStack(Class cls)
    {
        boolean in_stack = false;

        for(int i=stack.size() -1; i >= 0; i--){
            FragmentData data = stack.peek(i);
            if(cls == data.getclass()){
                in_stack = true;
                break;
            }

        }

        return in_stack;
    }

    /**
     * Scans from the top down, so the highest instance of cls is the one returned.
     */
    private Fragment getFragmentForClassInStack(Class cls)
    {
        Fragment target = null;

        for(int i=stack.size() -1; i >= 0; i--){
            FragmentData data = stack.peek(i);
            if(cls == data.getclass()){
                target = data.getfragment();
                break;
            }

        }

        return target;
    }

    /**
     * Moves target and the chain of entries pushed on it to the top, in the same order. For
     * example, [A, T, C(parent T), D(parent A), E(parent C)] becomes [A, D, T, C, E], with A and D
     * hidden and T, C and E shown.
     */
    private void pullToTop(Fragment target)
    {
        int size = stack.size();
        Queue<FragmentData> family = new LinkedList<FragmentData>();

        for(int i=size -1; i >= 0; i--){
            FragmentData data = stack.peek(i);

            if(target == data.getfragment()){

                family.add(data);

                // collect the chain of fragments pushed on top of the target
                Fragment parent = target;
                // An entry joins only if its parent is the last member added, so side branches are
                // left in place.
                for(int j=i+1; j < size; j++){
                    FragmentData child = stack.peek(j);
                    if(child.getParent() == parent){
                        family.add(child);
                        parent = child.getfragment();
                    }

                }

                for(FragmentData o: family){
                    stack.removeFragment(o.getfragment());
                }



                // The members are pushed back in the order they were found, so the target ends up
                // below its children.
                for(FragmentData o: family){
                    setFocused(o.getfragment());
                    stack.push(o);
                }

                FragmentManager manager = ContentManager.Instance().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                // walk the stack: everything below the target is hidden, the target
                // and everything above it is shown
                boolean move_to_front = false;
                for(int k=0; k < stack.size(); k++){
                    FragmentData entry = stack.peek(k);

                    if(target == entry.getfragment())
                        move_to_front = true;

                    if(move_to_front)
                        transaction.show(entry.getfragment());
                    else
                        transaction.hide(entry.getfragment());

                }
                transaction.commit();

                // Only the first match from the top is moved.
                break;
            }

        }

    }

    /**
     * Other occurrences of the class are first removed from FragmentStackManager, except for
     * RelatedContent and WebTextEngineFragment. The class needs a no-argument constructor and must
     * implement OTFragmentInterface.
     */
    public void push(Class fragment, Bundle bundle, Fragment parent, boolean popup)
    {
        if(!(fragment == RelatedContent.class || fragment == WebTextEngineFragment.class))
            FragmentStackManager.Instance().removeAllOccurances(fragment);



        if(parent == null){

            int window_id = 0;
            if(bundle != null)
                window_id = bundle.getInt("WindowID");

            // fragments that may be in the stack only once are pulled to the top instead of pushed again
            if(isClassInStack(fragment) == true && fragment != SearchFragment.class && fragment != ImageFragment.class && fragment != RelatedContent.class && fragment != QuickSettingsFragment.class && window_id != 11 && window_id != 7){
                Fragment target = getFragmentForClassInStack(fragment);
                pullToTop(target);
                return;
            }

        }


        // push on to stack
        Fragment new_fragment = null;
        try{
            new_fragment = (Fragment)fragment.newInstance();
        }catch(Throwable t)
        {
            // If the fragment cannot be created, the error is logged and the stack stays as it
            // was.
            Log.e(TAG, t.toString());
        }

        if(new_fragment != null){

            new_fragment.setArguments(bundle);
            ((OTFragmentInterface) new_fragment).setContainer((OTFragmentContainerInterface)this);

            FragmentData data = null;
            FragmentManager manager = ContentManager.Instance().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.add(0x0BADFEED, new_fragment);

            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            transaction.commitAllowingStateLoss();

            data = new FragmentData(-1, fragment, bundle, new_fragment, parent);

            setFocused(new_fragment);

            // The old top is notified before the new entry goes on, and show then displays the new
            // top and sets its title.
            hide();
            stack.push(data);
            show();
        }


    }

    /**
     * Calls setPopupText for Title and then for TOPIC, so TOPIC wins when both are present; null
     * values keep the current text.
     */
    private void show()
    {
        // show the fragment
        FragmentData data = stack.peekTop();

        if(data != null){
            Fragment pop_target = data.getfragment();
            if(pop_target != null){

                FragmentManager manager = ContentManager.Instance().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();

                transaction.show(pop_target);
                transaction.commit();

                ((OTFragmentInterface) pop_target).onShow();

                if(data.getbundle() != null){
                    setPopupText(data.getbundle().getString("Title"));
                    setPopupText(data.getbundle().getString("TOPIC"));
                }
            }
        }


    }

    /**
     * Only calls onHide; the fragment itself is not hidden through a transaction.
     */
    private void hide()
    {
        // tell the top fragment it is being hidden
        FragmentData data = stack.peekTop();

        if(data != null){
            Fragment pop_target = data.getfragment();
            if(pop_target != null){

                ((OTFragmentInterface) pop_target).onHide();
            }
        }

    }

    /**
     * The new fragment is pushed as a top-level entry with no parent. The old one is then removed
     * from the stack wherever it sits. If the class cannot be created, nothing changes.
     */
    private void _replace(Fragment fragment, Class cls, Bundle bundle)
    {
        Fragment new_fragment = null;
        try{
            new_fragment = (Fragment)cls.newInstance();

        }catch(Throwable t)
        {}

        if(new_fragment != null){

            new_fragment.setArguments(bundle);
            ((OTFragmentInterface) new_fragment).setContainer((OTFragmentContainerInterface)this);

            FragmentManager manager = ContentManager.Instance().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.remove(fragment);
            transaction.add(0x0BADFEED, new_fragment);

            transaction.commit();

            FragmentData data = new FragmentData(-1, cls, bundle, new_fragment, null);

            setFocused(new_fragment);

            hide();
            stack.push(data);
            show();

            stack.removeFragment(fragment);

        }

    }

    /**
     * A fragment that is not in the stack is left alone and nothing is created.
     */
    @Override
    public void replace(Fragment fragment, Class cls, Bundle bundle) {

        boolean popped = false;
        popped = isInStack(fragment);

        if(popped)
            _replace(fragment, cls, bundle);

    }

    /**
     * Each pass resets the top fragment and pops it, until the stack is empty.
     */
    @Override
    public void popAll() {

        Fragment fragment;

        while(stack.size() != 0){
            Fragment dont_pop = fragment = stack.peekTop().getfragment();
            ((OTFragmentInterface)fragment).reset();

            pop(dont_pop);
        }

    }
}
