/*
 * Wraps WebView so each page loaded through loadUrl or postUrl is recorded as a PostHolder entry
 * (URL, POST body, headers) on its own stack, and back navigation replays those entries instead of
 * using WebView's history. checkNavStack runs before each load reaches WebView, and getPostHolder
 * exposes the top entry.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import quabevio.melvovio.util.PostHolder;
import quabevio.melvovio.util.PostHolderProvider;
import quabevio.melvovio.util.Stack;

import java.util.Map;

public class PostableWebView extends WebView implements PostHolderProvider {
	private Stack<PostHolder> navStack;
	public String mUserAgent;
	
	public PostableWebView(Context context) {
		super(context);
		navStack = new Stack<PostHolder>("web_nav_stack");
		init();
	}
	
	public PostableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		navStack = new Stack<PostHolder>("web_nav_stack");
		init();
	}
	
	public PostableWebView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		navStack = new Stack<PostHolder>("web_nav_stack");
		init();
	}
	
	
	
	public void init(){
		mUserAgent = this.getSettings().getUserAgentString();
	}

	@Override
	public PostHolder getPostHolder() {
		return navStack.peekTop();
	}
	
	
	@Override
	public void postUrl(String url, byte[] postData){
        checkNavStack(url, postData, null);
        super.postUrl(url, postData);
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders){
		checkNavStack(url, null, additionalHttpHeaders);
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	@Override
	public void loadUrl(String url){
		checkNavStack(url, null, null);
		super.loadUrl(url);
	}
	
	/**
	 * Null and javascript: URLs return early so script calls leave the stack alone. A load in the
	 * same directory as the top entry replaces it: top a/b/x.html and new a/b/y.html both cut to
	 * a/b, so the top is popped before the push and the size stays the same.
	 */
	private void checkNavStack(String url, byte[] postData, Map<String, String> additionalHttpHeaders){
		
		if( url == null || url.startsWith("javascript:") ){
			return;
		}
		
		String urlbase = null;
		
		PostHolder p = navStack.peekTop();
		urlbase = (p == null) ?  null : p.url;
		
		// a page from the same directory replaces the top entry
		if( urlbase != null ){
			if( urlbase.contains("/") ){
				urlbase = urlbase.substring( 0, urlbase.lastIndexOf('/') );
			}
			
			String nurlbase = url;
			if( url.contains("/") ){
				nurlbase = url.substring(0, url.lastIndexOf('/') );
			}
			
			if( urlbase.contentEquals(nurlbase) ){
				navStack.pop();
			}
		}
		
		navStack.push(new PostHolder( url, postData, additionalHttpHeaders ));
	}
	
	@Override
	public boolean canGoBack(){
		return navStack.size() > 1;
	}
	
	@Override
	public void goBack(){
		// The first pop drops the current page and the second takes the previous one; reloading it
		// pushes it back through checkNavStack, so the stack shrinks. If the second pop yields
		// null, nothing loads.
		PostHolder holder = navStack.pop();
		if( holder != null ){
			holder = navStack.pop();
			if( holder != null ){

				// Replays the page as first requested: POST body first, then custom headers, else
				// a plain load.
				if( holder.body != null ){
					postUrl(holder.url, holder.body);
				} else if( holder.additionalHttpHeaders != null )  {
					loadUrl( holder.url, holder.additionalHttpHeaders );
				} else {
					loadUrl( holder.url );
				}
			}
		}
	}
	
	@Override
	public boolean canGoForward(){
		return false;
	}
	
	@Override
	public void goForward(){
	}

	public void rewind() {
		// Each goBack shortens the stack, so the loop ends when one entry is left and that page
		// has loaded.
		while(canGoBack() ) 
			goBack();
	}
}
