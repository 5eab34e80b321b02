package quabevio.melvovio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.store.fragments.StoreFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.NavUtils;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import core.otBook.library.drm.DRMManager;
import core.otFoundation.application.otNotificationCenter;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.eq;
import unnamed.DocumentProduct;
import unnamed.mi;
import unnamed.mk;
import unnamed.OTBaseObject;
import core.otFoundation.settings.MelvoVioAccountManager;
import unnamed.MutableOTString;
import unnamed.QueryResult2;
import unnamed.ro;
import unnamed.rp;

public class DRMDialog extends Dialog implements OTBridgeableObject
{
	private eq mDRMInteraction = null;

	static public final int DRMInteractionGeneral = eq.b;
	static public final int DRMInteractionBlockedAccess = eq.c;
	static public final int DRMInteractionGracePeriod = eq.d;
	static public final int DRMInteractionTrialPeriod = eq.e;
	static public final int DRMInteractionBlockedDownload = eq.f;
	static public final int DRMInteractionExplicitAuthorizationRequired = eq.g;
	static public final int DRMInteractionPromptBeforeUse = eq.h;

	private WebView mWebView;
	private WebView mInitWebView;
	public long mDocIdForRegistration;
	private OTBridgeObject mBridge;
	
	public static DRMDialog mInstance = null;
	
	/**
	 * Creates a dom string of a minimal doc and loads it into this.mInitWebView.
	 * This is done so the user doesn't sit on a blank page while this.mWebView loads up the website
	 * that has all the info.
	 */
	private void InitPleaseWait()
	{
		// The markup is built in a MutableOTString and then written as a private app file, so the
		// first web view can load it by file URL.
		MutableOTString minimalHTMLDoc = new MutableOTString();
		minimalHTMLDoc.appendString( "<http><head></head>" );
		minimalHTMLDoc.appendString("<body>");
        minimalHTMLDoc.appendString("<p>A document failed to open. Gathering information from Example Books to resolve the issue, please wait...</p>");
        minimalHTMLDoc.appendString("</body>");
        minimalHTMLDoc.appendString("</http>");
        
		File filesDir = ActivityManager.Instance().GetAsQuabeVioMainActivity().getFilesDir();
		try
		{
			FileOutputStream fos = getContext().openFileOutput("drm_splash.html", Context.MODE_PRIVATE);
			int len = minimalHTMLDoc.Length();
			String s = minimalHTMLDoc.toString();
			// A NUL terminator is appended and the write length is Length()+1, so for this ASCII
			// text the file holds the whole string plus the NUL byte; for example, a 10-character
			// string writes 11 bytes.
			s += '\0';
			fos.write(s.getBytes(), 0, len+1);
			fos.flush();
			fos.close();
		}
		catch( Throwable t )
		{	
			// A write failure is only printed; the web view below still loads the file URL.
			t.printStackTrace();
		}
		// The cache is cleared first so an older copy of the splash file is not shown; the path is
		// built from the main activity's files directory, which is the app's files directory that
		// openFileOutput writes to.
		mInitWebView.clearCache( true );
        mInitWebView.loadUrl("file:///" + filesDir.getAbsolutePath() + "/drm_splash.html" );
	}
	
	/**
	 * Displays a UI for the doc at docId, replacing any dialog already shown.
	 * 
	 * @param docTitle (long) core product ID of the docID
	 * @param interactionType (int) type of interaction to support
	 * @param context (Context) context from caller
	 */
	static public void DisplayForIssueWithLocalDoc( long docTitle, int interactionType, Context context )
	{
		// Only one dialog is kept: any previous one is cancelled before the static field is
		// replaced.
		if( DRMDialog.mInstance != null )
		{
			DRMDialog.mInstance.cancel();
		}
		DRMDialog.mInstance = new DRMDialog( docTitle, interactionType, context );
		DRMDialog.mInstance.show();
	}
	
	/**
	 * Displays a dialog for a local doc whose access is blocked. The pending open request
	 * is handed to the interaction so the doc can be reopened afterwards.
	 */
	static public void DisplayForBlockedOpenWithLocalDoc( Context context, ro pendingRequest )
	{
		if( DRMDialog.mInstance != null )
		{
			DRMDialog.mInstance.cancel();
		}
		// The dialog is keyed by the object id of the request's document and always uses the
		// blocked-access interaction type.
		DRMDialog.mInstance = new DRMDialog( pendingRequest.a().GetObjectId(), DRMInteractionBlockedAccess, context );
		eq interaction = DRMDialog.mInstance.getInteraction();
        // The pending request is stored on the interaction under ReopenDocument before the dialog
        // is shown.
        interaction.a( "ReopenDocument", pendingRequest );
		DRMDialog.mInstance.show();
	}

	static public void DisplayForIssueWithPotentialDownload( QueryResult2 product, int interactionType, Context context )
	{
		if( DRMDialog.mInstance != null )
		{
			DRMDialog.mInstance.cancel();
		}
		DRMDialog.mInstance = new DRMDialog( product, interactionType, context );
		// Registers ReloadStorePage with a null value on the interaction before the dialog is
		// shown.
		DRMDialog.mInstance.getInteraction().a( "ReloadStorePage", null );
		DRMDialog.mInstance.show();
	}
	
	public DRMDialog( long docTitle, int interactionType, Context context )
	{
		super( context );
		
		// The interaction must exist before init(), because init ends with loadBasePage, which
		// reads it.
		this.mDRMInteraction = new eq(docTitle, interactionType);
		
		init();
	}
	
	public DRMDialog( QueryResult2 product, int interactionType, Context context )
	{
		super( context );
		
		this.mDRMInteraction = new eq(product, interactionType);
		
		init();
	}
	
		
	public eq getInteraction()
	{
		return this.mDRMInteraction;
	}
	
	/**
	 * Both web views come from the same inflated layout; the wait page is started first, and the
	 * real view stays GONE until its client reports a finished page.
	 */
	private void init()
	{
		LayoutInflater layoutInflator = this.getLayoutInflater();
		LinearLayout ll = (LinearLayout)layoutInflator.inflate( R.layout.drm_dialog, null, false );

		this.mInitWebView = (WebView)ll.findViewById( R.id.webView1 );
		InitPleaseWait();
		
		this.mWebView = (WebView)ll.findViewById( R.id.webView2 );
        this.mWebView.setVisibility(View.GONE);
		this.mWebView.setWebViewClient( new DRMWebViewClient( this ) );
		// JavaScript is enabled only on the second view, which hosts the remote pages.
		this.mWebView.getSettings().setJavaScriptEnabled( true );
		this.mWebView.clearCache( true );
		
		this.setContentView( ll );
		this.setTitle( this.getContext().getString( R.string.olive_tree_content_management ) );
		
		this.loadBasePage();
	}
	
	@Override
	protected void onStart( )
	{
		super.onStart();
		
		// A fresh bridge is made on each start and dropped on stop, so notifications reach
		// HandleNotification only while the dialog is started.
		this.mBridge = new OTBridgeObject( this );
		
		this.mBridge.RegisterForNotification( "LoginSuccess" );
		this.mBridge.RegisterForNotification( "DRMManifestUpdated" );
	}
	
	@Override
	protected void onStop( )
	{
		super.onStop();
		
		this.mBridge.UnregisterForNotification( "LoginSuccess" );
		this.mBridge.UnregisterForNotification( "DRMManifestUpdated" );
		this.mBridge = null;
	}

	@Override
	public void onBackPressed()
	{
		// If the previous history entry ends with /drm_interaction/, the base page is posted again
		// rather than stepping back to that entry; otherwise the web view goes back, and the
		// dialog closes only when there is no history left.
		WebBackForwardList wbl = this.mWebView.copyBackForwardList();
		if(wbl.getItemAtIndex(wbl.getCurrentIndex()-1) != null
		&& wbl.getItemAtIndex(wbl.getCurrentIndex()-1).getUrl().endsWith("/drm_interaction/"))
		{
			this.loadBasePage();
		}
		else
		if(this.mWebView.canGoBack())
		{	
			this.mWebView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	public void loadBasePage() 
	{
		if( this.mWebView != null )
		{
		    // The URL comes from eq's static a_4 and the body from the interaction's a_5 after b()
		    // is called on it; the bytes of post.toString() are sent as the POST body.
		    mk baseURL = eq.a_4();
		    mi post = this.mDRMInteraction.a_5();
		    post.b();
		    String url = baseURL.toString();
		    
		    String data = post.ToOTString().a_4();
		    this.mWebView.postUrl( url, post.toString().getBytes() );
		}
	}
	
	@Override
	public void HandleNotification( OTBaseObject center, String name, OTBaseObject object )
	{
		// On login, b() is called on the interaction and the page is posted again; on a manifest
		// update, a() is called first and then the same steps follow. Other names are ignored.
		if( name.compareTo( "LoginSuccess" ) == 0 )
		{
            this.mDRMInteraction.b();
			this.loadBasePage();
		}
		else if( name.compareTo( "DRMManifestUpdated" ) == 0 )
		{
            this.mDRMInteraction.a();
            this.mDRMInteraction.b();
			this.loadBasePage();
		} 
	}

	@Override
	public OTBridgeObject getCoreBridge() 
	{
		return this.mBridge;
	}
	
	class DRMWebViewClient extends WebViewClient
	{
		DRMDialog mParent;
		public DRMWebViewClient( DRMDialog dialog )
		{
			super();
			
			this.mParent = dialog;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading( WebView view, String url )
		{
			// This branch falls through to return false, letting the web view load these hosts
			// itself.
			if (url.contains("examplebooks.example") || url.contains("devserver.example") || url.contains("testserver.example"))
			{
				// allow it to load.. special case overide
			}
			else if( url.equalsIgnoreCase( "melvovio://store" ) )
			{
				OTFragmentActivity.launch( 
						ActivityManager.Instance().GetAsQuabeVioMainActivity(), 
						StoreFragment.class,
						new Bundle() );
				return true;
			}
			else if( url.startsWith( "ot://" ) )
			{
				String command = url.substring(5);
				if( command.startsWith( "login" ) )
				{
					NavUtils.showLogin( ActivityManager.Instance().GetParent() );
				}
				else if( command.startsWith( "success" ) )
				{
			        // The interaction's c() is called before the dialog is dismissed.
			        this.mParent.mDRMInteraction.c();
					this.mParent.dismiss();
				}
				else if( command.startsWith( "registerDownload?productId=" ) )
				{
					// The id is reset to 0 first, so a failed parse leaves 0 and skips
					// registration. For example, registerDownload?productId=42 yields 42 from
					// index 27, which is the prefix length.
					this.mParent.mDocIdForRegistration = 0;
					try
					{
						DRMDialog.this.mDocIdForRegistration = Integer.parseInt(command.substring(27));
					}
					catch( Throwable t ){}
					
					if( DRMDialog.this.mDocIdForRegistration > 0 )
					{
						DRMManager mgr = DRMManager.a();
						long productId = DRMManager.a_10( DRMDialog.this.mDocIdForRegistration );

                        MelvoVioAccountManager syncClient = MelvoVioAccountManager.getInstance();
                        long defaultEntityId = syncClient.getCustomerId();

						// The first argument of mgr.a is false when the account's customer id is
						// positive and true otherwise; the dialog is dismissed in either case.
						if( defaultEntityId > 0 )
						{
							mgr.a(false, productId);
						}
						else
						{
							mgr.a( true, productId );
						}
						this.mParent.dismiss();
					}
				}
				else if( command.startsWith("showProductPage?docId=") )
				{
			        int docId = 0;
					try{
						// 22 is the length of showProductPage?docId=; for example,
						// showProductPage?docId=7 gives 7, and a bad number leaves 0 so nothing
						// happens.
						docId = Integer.parseInt(command.substring(22));
					} catch( Throwable t ){}

					if( docId > 0 )
					{
						// We dismiss, and ask the bridge to go to the store.
						MutableOTString data = MutableOTString.fromOTString(rp.g());
						// The store request is the string from rp.g() with a
						// GetProductsWithDocument query appended, posted as a LoadStorePage
						// notification with a null sender.
						data.appendString("?command=GetProductsWithDocument&docId=" + docId);
						otNotificationCenter.Instance().PostNotification(null, "LoadStorePage", data);

						this.mParent.dismiss();
					}
				}
				return true;
			}
			
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
            // History is cleared after a data:text page finishes, so onBackPressed finds no
            // earlier entries to go back to.
            if( url.startsWith("data:text") )
			{
				DRMDialog.this.mWebView.clearHistory();
			}
			// Let's swap out initWebView for the real WebView.
			DRMDialog.this.mWebView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
	        super.onReceivedError(view, errorCode, description, failingUrl);
	    }
	}
}
