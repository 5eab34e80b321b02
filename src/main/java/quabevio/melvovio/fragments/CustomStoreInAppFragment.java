/*
 * Shows a web page inside the fragment by POSTing a form body to the URL passed in the arguments
 * under the key "URL". The fragment is returned wrapped in an otFragmentViewWrapper. A
 * WebViewClient keeps every navigation inside the same WebView and shows or hides a spinner
 * overlay as pages start and finish. Back steps through the WebView's history before the fragment
 * is popped from its container.
 */
package quabevio.melvovio.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import unnamed.FormPostBody;

public class CustomStoreInAppFragment extends OTFragment
{

   public static String key = "URL";
   WebView mWebView;
   String mUrl;
   RelativeLayout mSpinner;

   @Override
   public View onCreateView( final LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState )
   {
      RelativeLayout view = (RelativeLayout)inflater.inflate( R.layout.layout_web_fragment, container,
            false );
      view.findViewById( R.id.title_text_view );
      
      mWebView = (WebView)view.findViewById( R.id.webview );
      // The caller must supply arguments: getArguments() is dereferenced without a null check.
      mUrl = getArguments().getString( key );

      WebSettings settings = mWebView.getSettings();
      settings.setJavaScriptEnabled( true );
      settings.setJavaScriptCanOpenWindowsAutomatically( false );
      settings.setLoadWithOverviewMode( false );
      settings.setBuiltInZoomControls( false );
      settings.setUseWideViewPort( false );
      settings.setDisplayZoomControls( true );
      // A toolbar ID of 0 means no toolbar layout was chosen, so the generic no-options toolbar is
      // used.
      mToolbarID = (mToolbarID == 0 ? R.layout.nux_toolbar_generic_no_options : mToolbarID);
      mToolbarView = inflater.inflate( mToolbarID, null );
      
      mToolbarBack = mToolbarView.findViewById( R.id.back );
      mToolbarBack.setOnClickListener( new View.OnClickListener()
      {
         
         @Override
         public void onClick( View v )
         {
            onBackPressed();
         }
    });
      
      BaseTextView note_title = (BaseTextView)mToolbarView.findViewById(R.id.note_title);
      if(note_title != null)
      {
         note_title.setText( "Your shopping cart" );
      }
      
      mWebView.setWebViewClient( new WebViewClient()
      {
         @Override
         public boolean shouldOverrideUrlLoading( WebView view, String url )
         {

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app; these follow-up loads are plain GETs, not POSTs.
            view.loadUrl( url );
            return true;
         }

         @Override
         public void onPageStarted( WebView view, String url, Bitmap favicon )
         {

            // mSpinner is only assigned by addSpinnerView near the end of onCreateView; until then
            // it is null, hence the check.
            if (mSpinner != null)
            {
               mSpinner.setVisibility( View.VISIBLE );
            }
         }

         @Override
         public void onPageFinished( WebView view, String url )
         {

            if (mSpinner != null)
            {
               mSpinner.setVisibility( View.INVISIBLE );
            }
         }
      } );
      FormPostBody builder = new FormPostBody(true);
      builder.ToOTString();
      // The initial page is requested with POST, using the string form of the FormPostBody as the
      // request bytes.
      mWebView.postUrl( mUrl, builder.toString().getBytes() );
      addSpinnerView( view );
      wrapper = new otFragmentViewWrapper( getActivity(), this );
      wrapper.addView( view );
      return wrapper;
   }

   private void addSpinnerView( RelativeLayout view )
   {

      LayoutInflater inflater = LayoutInflater.from( view.getContext() );
      // The spinner is inflated without a parent and then added as the last child, so the
      // RelativeLayout draws it above the WebView.
      mSpinner = (RelativeLayout)inflater.inflate( R.layout.te_spinner, null );
      view.addView( mSpinner );
   }

   @Override
   public void onBackPressed()
   {
      // Back walks the page history first; the fragment is popped only once no earlier page
      // remains.
      if (mWebView.canGoBack())
      {
         mWebView.goBack();
      }
      else
      {
         getContainer().pop( this );
      }
   }

   @Override
   public RelativeLayout getOverrideToolBar()
   {
      return null;
   }

   @Override
   public void reset()
   {
      
   }
}
