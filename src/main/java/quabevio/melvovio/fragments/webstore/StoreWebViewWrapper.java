/*
 * Holds one StoreWebView, created on the first attach and reused on later calls, and adds it as
 * its own child.
 */
package quabevio.melvovio.fragments.webstore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

public class StoreWebViewWrapper extends RelativeLayout
{

    private StoreWebView mStoreWebView;
    private FragmentActivity mActivity;
    private int mPosition;
    
	public StoreWebViewWrapper(Context context)
	{
		super(context);
	}

	public StoreWebViewWrapper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StoreWebViewWrapper(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

    /**
     * The position is stored on every call, while the web view is created only once and marked not
     * cached. Because addView throws IllegalStateException for a child that already has a parent,
     * a reused view must be detached before this is called again.
     */
    public StoreWebView attachWebView(int position, FragmentActivity activity)
    {
    	mPosition = position;
    	
    	if(mStoreWebView == null)
    	{
    		mStoreWebView = new StoreWebView(getContext());
			mStoreWebView.getParent();
			mStoreWebView.setIsCached(false);// we just produced a new view
    	}

        addView(mStoreWebView);

        return mStoreWebView;
    }
}
