package quabevio.melvovio.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.dialogs.LoginDialog;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import core.otBook.library.drm.DRMInteraction;
import core.otBook.library.drm.DRMManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.network.otHTTPURL;
import core.otFoundation.object.otObject;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMelvoVioUrlManager;
import core.otFoundation.util.otString;
import core.otReader.util.otFileOpenAttempt;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ObjectArray;

public class DRMDialog extends Dialog implements OTBridgeableObject {
    
    /**
     * These mirror the DRMInteraction issue codes so callers can pass them as the issue argument
     * without importing the core class.
     */
    public static final int DRMInteractionGeneral = DRMInteraction.DRMInteractionGeneral;
    public static final int DRMInteractionBlockedAccess = DRMInteraction.DRMInteractionBlockedAccess;
    public static final int DRMInteractionGracePeriod = DRMInteraction.DRMInteractionGracePeriod;
    public static final int DRMInteractionTrialPeriod = DRMInteraction.DRMInteractionTrialPeriod;
    public static final int DRMInteractionBlockedDownload = DRMInteraction.DRMInteractionBlockedDownload;
    public static final int DRMInteractionExplicitAuthorizationRequired = DRMInteraction.DRMInteractionExplicitAuthorizationRequired;
    public static final int DRMInteractionPromptBeforeUse = DRMInteraction.DRMInteractionPromptBeforeUse;

    /**
     * Holds the dialog created by the most recent Display call; each Display call cancels it
     * before replacing it.
     */
    public static DRMDialog mInstance = null;
    
    private DRMInteraction mDRMInteraction = null;
    private WebView mWebView = null;
    private WebView mInitWebView = null;
    private OTBridgeObject mBridge;
    public int mDocIdForRegistration;
    
    /**
     * Must run after mInitWebView is assigned, since it loads the page into that view at the end.
     */
    private void InitPleaseWait()
    {
        otString html = new otString();
        
        html.Append("<http><head</head>"); 
        html.Append("<body>");
        html.Append("<p>A document failed to open. Gathering information from Example Vendor to resolve the issue, please wait...</p>");
        html.Append("</body>");
        html.Append("</http>");
        
        // The same private files directory that openFileOutput writes to, so the file URL below
        // points at the file just written.
        File filePath = ActivityManager.Instance().GetAsQuabeVioActivity().getFilesDir();
        
        try {
            // MODE_PRIVATE replaces any drm_splash.html left by an earlier dialog.
            FileOutputStream fos = ActivityManager.Instance().GetAsQuabeVioActivity().openFileOutput("drm_splash.html", Context.MODE_PRIVATE);
            int len = html.Length();
            byte byBuff[] = new byte[len + 2];
            // The buffer is two bytes larger than the text length, and only the first len + 1
            // bytes are written to the file.
            html.GetRawBytes(byBuff, len + 2);   
            fos.write(byBuff, 0, len + 1);
            fos.flush();
            fos.close();  
        } catch (Throwable t) {
            t.printStackTrace(); 
        }  
        
        mInitWebView.clearCache(true);
        mInitWebView.loadUrl("file:///" + filePath.getAbsolutePath() + "/drm_splash.html");

    }

    public static void DisplayForIssueWithLocalDoc(int docId, int issue, Context context)
    {
        if(DRMDialog.mInstance != null)
            DRMDialog.mInstance.cancel();
        
        DRMDialog.mInstance = new DRMDialog(docId, issue, context);
        DRMDialog.mInstance.show();    
    }
    
    
    public static void DisplayForBlockedOpenWithLocalDoc(Context context, otFileOpenAttempt coreAttempt)
    {
        if(DRMDialog.mInstance != null)
            DRMDialog.mInstance.cancel();
        
        // The document id comes from the attempt's target document, and the issue is always the
        // blocked-access code.
        DRMDialog.mInstance = new DRMDialog(coreAttempt.GetTargetDocument().GetDocId(), DRMDialog.DRMInteractionBlockedAccess, context);
        // Set before show() so the interaction already has the attempt when the dialog appears.
        DRMDialog.mInstance.getInteraction().SetFileOpenAttemptOnSuccess(coreAttempt);
        DRMDialog.mInstance.show();    
    }
    
    public static void DisplayForIssueWithPotentialDownload(otArray arrOfArr, int issue, Context context)
    {
        if(DRMDialog.mInstance != null)
            DRMDialog.mInstance.cancel();

        DRMDialog.mInstance = new DRMDialog(arrOfArr, issue, context);
        DRMDialog.mInstance.getInteraction().SetNotificationOnSuccess(otNotificationCenter.ReloadStorePage, null);
        DRMDialog.mInstance.show();    
    }
    
    public DRMDialog(int docId, int drmIssue, Context context) {
        super(context);
        
        mDRMInteraction = new DRMInteraction(docId, drmIssue);
        init();
    }

    public DRMDialog(otArray arrayOfDocsToDownload, int drmIssue, Context context) {
        super(context);
        
        mDRMInteraction = new DRMInteraction(arrayOfDocsToDownload, drmIssue);
        init();
     }
    
    public DRMInteraction getInteraction() { return mDRMInteraction; }
    
    private void init()
    {
        
        // create the layout
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; the layout gets its parent only through setContentView below.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.drm_dialog, null, false);
        mInitWebView = (WebView)layout.findViewById(R.id.webView1);
        
        // puts up a loading message
        InitPleaseWait();
        
        mWebView = (WebView)layout.findViewById(R.id.webView2);
        // Hidden until DRMWebViewClient.onPageFinished, so the user sees the please-wait view
        // while the server page loads.
        mWebView.setVisibility(View.GONE);
        mWebView.setWebViewClient(new DRMWebViewClient(this));
        // Enabled because the server page runs scripts; the local please-wait view is left with
        // its default settings.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.clearCache(true);

        setContentView(layout);
        
        setTitle(LocalizedString.Get("Olive Tree Content Management"));
        
        // Runs last, after mWebView and its client are set, so the null check in loadBasePage
        // passes and link handling is in place.
        loadBasePage();
    }

    @Override
    protected void onStart()
    {
        // A new bridge is made on every start and released in onStop, so notifications reach the
        // dialog only while it is started.
        super.onStart();
        
        // create the bridge object
        mBridge = new OTBridgeObject(this);
        
        // set up notification handlers
        mBridge.RegisterForNotification(otNotificationCenter.LoginSuccess);
        mBridge.RegisterForNotification(otNotificationCenter.DRMManifestUpdated);

    }
    
    
    protected void onStop()
    {
        super.onStop();
        
        // get rid of notification handlers
        mBridge.UnregisterForNotification(otNotificationCenter.LoginSuccess);
        mBridge.UnregisterForNotification(otNotificationCenter.DRMManifestUpdated);

        // Releases the bridge made in onStart; the next onStart makes a fresh one.
        OT.Release(mBridge);
        
    }

    /**
     * Back first walks the server page history; only when there is none does the dialog close.
     */
    public void onBackPressed() 
    {
        // if we can go back, do so
        if(mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
    
    public void loadBasePage()
    {
        if(mWebView != null)
        {
            // The base page depends on the interaction's current data, so callers run ReloadData
            // before calling this again.
            otHTTPURL url = mDRMInteraction.GetURLForBasePage();
            otMelvoVioUrlManager.AppendStandardURLParameters(url);
            mWebView.loadUrl((url.ToOTString()).toString());            
        }
    }
    
    // NOTIFICATION HANDLING
    
    /** Handles notifications 
     * 
     * @param objSender - The core otObject that fired this notification
     * @param guidNotificationName - The name of the notification as a wchar_t string.
     * @param objUserObject - The core otObject that was sent along with the notification.
     */
    public void HandleNotification(otObject objSender, char[] guidNotificationName, otObject objUserObject)
    {
        // This branch is tested before the notification name, so either registered notification
        // lands here while a blocked-download dialog has a positive registration id and a loaded
        // page.
        if(mDRMInteraction.GetIssue() == DRMDialog.DRMInteractionBlockedDownload
                && mWebView.getUrl() != null 
                && mDocIdForRegistration > 0)
        {
            // a registration was requested for a certain doc,
            // so show the device management page for it
            mDRMInteraction.ReloadData();
            otString strURL = otMelvoVioUrlManager.GetServerDeviceManagementPageAsString();
            otMelvoVioUrlManager.AppendStandardURLParameters(strURL);
            // For example, id 42 appends "&docId=42" after the standard parameters.
            strURL.Append("&docId="+mDocIdForRegistration);
            mWebView.loadUrl((strURL).toString());
        }
        else if(otString.wstrcmp(guidNotificationName, otNotificationCenter.LoginSuccess.toCharArray()) == 0)
        {
            // we got a successful login - so let's refresh the drm data
            mDRMInteraction.ReloadData();
            loadBasePage();
        }
        else if(otString.wstrcmp(guidNotificationName, otNotificationCenter.DRMManifestUpdated.toCharArray()) == 0)
        {
            // A manifest update is recorded as a finished registration attempt before the data and
            // page are reloaded.
            mDRMInteraction.RegistrationAttempted();
            mDRMInteraction.ReloadData();
            loadBasePage();
        }
    }

    public OTBridgeObject getCoreBridge()
    {
        return mBridge;
    }
    
    /**
     * Inner class; mParent is the same dialog that builds it in init.
     */
    private class DRMWebViewClient extends WebViewClient {
        
        DRMDialog mParent;
        
        public DRMWebViewClient(DRMDialog parentDialog)
        {
            mParent = parentDialog;
        }
        
        
        /**
         * Returns true for links it handled, so the WebView does not load them; false lets the
         * WebView load the URL normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           
            boolean bNeedSpecialHandling=false;
            
            if(url.lastIndexOf("vendor.example") == -1 &&
                    url.lastIndexOf("staging.example") == -1 &&
                    url.lastIndexOf("test.example") == -1)
            {
                final String strSpecialPrefix = "ot://";
                if(url.startsWith(strSpecialPrefix))
                {
                    String strShortCode = url.substring(strSpecialPrefix.length());
                    bNeedSpecialHandling = true;
                    
                    if(strShortCode.startsWith("login"))
                    {
                        // The login dialog posts LoginSuccess on success, and HandleNotification
                        // answers that by reloading the data and the base page.
                        LoginDialog login_dlg = new LoginDialog(LoginDialog.STANDARD_EXPLANATION, mParent.getContext(), "www.vendor.example\0", otNotificationCenter.LoginSuccess.toCharArray());
                        login_dlg.show();
                    }
                    else if(strShortCode.startsWith("success"))
                    {
                        // send out a success notification
                        mParent.mDRMInteraction.SendSuccessNotificationIfSet();
                        mParent.dismiss();
                    }                   
                    else if(strShortCode.startsWith("registerDownload?docId="))
                    {
                        String strDocId = strShortCode.substring("registerDownload?docId=".length());
                        // Reset first so a missing or non-numeric id leaves 0 and no registration
                        // is sent.
                        mParent.mDocIdForRegistration = 0;
                        
                        try
                        {
                            // For example, "registerDownload?docId=42" parses to 42; "abc" throws,
                            // is swallowed, and leaves 0.
                            mDocIdForRegistration = Integer.parseInt(strDocId);
                        }
                        catch(Throwable t)
                        {
                            // just want to catch this here
                        }
                        
                        if(mParent.mDocIdForRegistration > 0)
                        {
                            // Registers a one-element array holding the id; the resulting
                            // notification is then handled with mDocIdForRegistration still set.
                            DRMManager.Instance().registerProducts(new ObjectArray(Long.class, new Long[]{ (long) mParent.mDocIdForRegistration }), null);
                        }
                    }
                    else if(strShortCode.startsWith("manageDevices"))
                    {
                        String strDocId = null;
                        // A plain "manageDevices" link also matches the outer check and opens the
                        // page with no document id.
                        boolean bNeedId = strShortCode.startsWith("manageDevices?docId=");
                        int docId = 0;
                        
                        if(bNeedId == true)
                        {
                            strDocId = strShortCode.substring("manageDevices?docId=".length());
                            
                            try
                            {
                                docId = Integer.parseInt(strDocId);
                            }
                            catch(Throwable t)
                            {
                                // just want to catch this here
                            }                            
                        }
                        
                        otString strURL = otMelvoVioUrlManager.GetServerDeviceManagementPageAsString();
                        otMelvoVioUrlManager.AppendStandardURLParameters(strURL);
                        // An id that is missing, non-numeric or not positive adds no docId
                        // parameter.
                        if(docId > 0)
                            strURL.Append("&docId="+docId);
                        
                        mParent.mWebView.loadUrl((strURL).toString());
                    }
                    else if(strShortCode.startsWith("showProductPage?docId="))
                    {
                        String strDocId = strShortCode.substring("showProductPage?docId=".length());
                        int docId = 0;
                        
                        try
                        {
                            // Parse failures leave docId at 0, so nothing is posted and the dialog
                            // stays open.
                            docId = Integer.parseInt(strDocId);
                        }
                        catch(Throwable t)
                        {
                            // just want to catch this here
                        }       

                        if(docId > 0)
                        {
                            otString strURL = new otString(otMelvoVioUrlManager.GetServerAtomStoreBaseAsString());
                            strURL.Append("?command=GetProductsWithDocument&docId="+docId);
                            
                            // Posted on the main thread with the store URL as data, and the dialog
                            // is dismissed once the store page is requested.
                            otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(null, otNotificationCenter.LoadStorePage, strURL);
                            
                            // Releases this method's reference to the string after posting it.
                            OT.Release(strURL);
                            
                            mParent.dismiss();
                        }   
                        
                    }
                        
                }
            }
            
            // Equivalent to returning bNeedSpecialHandling: false for unhandled URLs, true
            // otherwise.
            if(!bNeedSpecialHandling)
                return bNeedSpecialHandling;
            
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            // Clearing history after a data:text page means Back in onBackPressed cannot return to
            // pages loaded before it.
            if(url.startsWith("data:text"))
                mWebView.clearHistory();
            
            // The first finished page reveals the server view, and it stays visible afterwards.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        
        
        
    }

}
