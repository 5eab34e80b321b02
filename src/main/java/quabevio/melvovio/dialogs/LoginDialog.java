/*
 * Builds a login dialog whose email and password fields are prefilled from the password manager,
 * checks the credentials through that manager on a worker thread and, on success, records them and
 * notifies listeners. Ok checks an existing login and Register passes the create-account flag.
 * Both hand a ValidateRunnable to a new thread, which posts VALID_MESSAGE or INVALID_MESSAGE to
 * RefreshViewHandler on the dialog's thread. On VALID_MESSAGE, persist starts a persistRunnable
 * that posts the success notification and sends PERSIST_COMPLETE_MESSAGE back. The dialog then
 * closes, informs the settings handler, and either offers a restart of the main activity or
 * signals the store handler. The mValidating flag is set by the button handlers and cleared by the
 * handler, so only one validation runs at a time.
 */
package quabevio.melvovio.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity;
import quabevio.melvovio.util.LocalizedString;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.settings.otSettingManager;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.util.otOliveTreeUrlManager;

/**
   Dialog for logging in to (or registering) an Olive Tree account.
*/

public class LoginDialog extends AlertDialog
{  
	/**
	 * HTML prompt texts meant for the constructor's html_prompt; their <br/> renders because
	 * StatusURL inserts text without escaping it.
	 */
	public static String STANDARD_EXPLANATION = "In order to purchase books you will need to log in to your Olive Tree account.<br/>If you do not have an account, fill in a username and password and click [Register] below!";

	public static String VIEW_EXPLANATION = "In order to view your purchase books you will need to log in to your Olive Tree account.<br/>If you do not have an account, fill in a username and password and click [Register] below!";

	/**
	 * Values of Message.what understood by RefreshViewHandler; persistRunnable sends 1, and
	 * ValidateRunnable sends 2 or 3.
	 */
	public static final int PERSIST_COMPLETE_MESSAGE = 1;
	
   public static final int VALID_MESSAGE = 2;
	
	public static final int INVALID_MESSAGE = 3;
   
	private String url = null;
	
	private WebView web_view = null;
	
   private TextView username_label = null;
   
   private EditText username_input = null;
    
   private TextView password_label = null;
    
   private EditText password_input = null;

	private Button new_account_button = null;
	
   private Button save_button = null;
   
   private Button cancel_button = null;
   /**
    * Notification name posted after a successful save; when null, no notification is posted.
    */
   private char[] successNotification = null;
   
	private boolean login_successful = false;
	
	private boolean should_check = false;

   /**
    * Created in the constructor, so it delivers messages on the thread that built the dialog; the
    * worker threads reach the views only through it.
    */
   protected RefreshViewHandler mRefreshViewHandler = null;
   protected Handler mAccountSettingsHandler = null;
   /**
    * Public and set from outside; when a login finishes without the restart prompt, it receives an
    * empty message with what 444.
    */
   public Handler mStoreWebHandler = null;
   
   private String RetString = new String();
	
   /**
    * Written by ValidateRunnable before the credentials are applied; a nonzero value, together
    * with changed(), triggers the restart prompt.
    */
   private long old_customer_id = 0;  
   
   /**
    * lookup captures the start values and persist captures the end values; changed() compares the
    * two pairs.
    */
   private String mStartUserName = null;
   private String mStartUserPassword = null;
   private String mEndUserName = null;
   private String mEndUserPassword = null;
   
   private Boolean didCancel = false;
   
   /**
    * True from a button click until INVALID_MESSAGE, PERSIST_COMPLETE_MESSAGE or the empty-field
    * branch of persist, so repeated clicks start no extra threads.
    */
   private boolean mValidating = false;
   
   /**
    * Set only when the dialog was opened from HoneycombSettingsActivity; that activity is finished
    * before the restart.
    */
   private HoneycombSettingsActivity settings = null;
	
	public LoginDialog( String html_prompt, Context context, String _url, char[] _successNotification) 
	{  	
		super(context);  
		if (context instanceof HoneycombSettingsActivity)
		{
			HoneycombSettingsActivity _settings = (HoneycombSettingsActivity)context;
			settings = _settings;
		}
		
		mRefreshViewHandler = new RefreshViewHandler();
		
		url = _url;
		
		successNotification = _successNotification;
		
		RelativeLayout layout = (RelativeLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.account_login_dialog, null);
	   
		username_label = (TextView)layout.findViewById(R.id.username_label);
		username_label.setText(LocalizedString.Get("Email Address:"));
	   username_input = (EditText)layout.findViewById(R.id.username_edit);	
	   // Enables Register only when both fields hold text; the password watcher repeats the same
	   // check, so the field edited last decides.
	   username_input.addTextChangedListener(new TextWatcher() 
		{		
			public void afterTextChanged(Editable s) 
			{
				String username = username_input.getText().toString();
				String password = password_input.getText().toString();
				new_account_button.setEnabled(username.length() > 0 && password.length() > 0);
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after)  
			{
		   }
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
		   }
		});
		
		
		password_label = (TextView)layout.findViewById(R.id.passwd_label);
		password_label.setText(LocalizedString.Get("Password:"));
	   password_input = (EditText)layout.findViewById(R.id.passwd_text);
	   password_input.addTextChangedListener(new TextWatcher() 
		{		
			public void afterTextChanged(Editable s) 
			{					
				String username = username_input.getText().toString();
				String password = password_input.getText().toString();
				new_account_button.setEnabled(username.length() > 0 && password.length() > 0 );
		   }
			public void beforeTextChanged(CharSequence s, int start,int count, int after) 
			{
		   }
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
		   }
		});	

		new_account_button = (Button)layout.findViewById(R.id.newAccountBtn);	
		new_account_button.setText(LocalizedString.Get("Register"));
		// Starts disabled; the setText calls in lookup later fire the watchers and may enable it.
		new_account_button.setEnabled(false);
		new_account_button.setOnClickListener(new View.OnClickListener() 
		{
		   public void onClick(View v) 
			{
				String username = username_input.getText().toString();
		   	String password = password_input.getText().toString();
				
				// Each click starts a new thread unless a validation is already running.
				if (mValidating)
					return;
				mValidating = true;
				// true is passed on as the create-account flag of
				// AttemptToSetMelvoVioUsernameAndPassword.
				ValidateRunnable verify_task = new ValidateRunnable(username,password, true);
				new Thread(verify_task).start();
		   }
		});		
		
		save_button = (Button)layout.findViewById(R.id.saveAccountInfo);
		save_button.setText(LocalizedString.Get("Ok"));
		save_button.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String username = username_input.getText().toString();
				String password = password_input.getText().toString();
				// Ok does no empty-field check here; persist makes that check only after
				// validation succeeds.
				if (mValidating)
					return;
				mValidating = true;
				ValidateRunnable verify_task = new ValidateRunnable(username,password, false);
				new Thread(verify_task).start();
			}
		});	
		
		cancel_button = (Button) layout.findViewById(R.id.cancel);
		cancel_button.setText(LocalizedString.Get("Cancel"));
		cancel_button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				didCancel = true;
				cancel();
			}
		});
		
		web_view = (WebView)layout.findViewById(R.id.webView1);
		
		web_view.setWebViewClient(new AccountWebViewClient());
		web_view.loadDataWithBaseURL(null,StatusURL(html_prompt),"text/html","utf-8",null);
  	
		setIcon(android.R.drawable.ic_dialog_alert);
   	setTitle(LocalizedString.Get("Login"));
   	setIcon(R.drawable.ic_launcher);
		username_input.requestFocus();
		this.setView(layout);	
		
		// Must run last: its setText calls fire the watchers, which read password_input and
		// new_account_button, so both must already be assigned.
		lookup();
	}

	/**
	 * The handler set here is sent what 1 with the typed user name when PERSIST_COMPLETE_MESSAGE
	 * arrives; with none set, that step is skipped.
	 */
	public void SetSettingsHandler(Handler handler)
	{
		mAccountSettingsHandler = handler;
	}
	
	//////////////////////////////////////////////////////////////////////////////
   /**
      Fill the inputs with the login and password stored in the password manager
   */
   private void lookup() 
   {
      otPasswordManager my_password_manager = otReaderSettings.Instance().GetPasswordManager();
      otString my_user_name = my_password_manager.GetMelvoVioUserName();

      // A null stored value becomes an otString built from a lone NUL character, so the toString
      // calls below always have an object.
      if( my_user_name == null ) my_user_name = new otString( "\0".toCharArray() );
		otString my_user_password = my_password_manager.GetMelvoVioPassword();
		
		if( my_user_password == null ) my_user_password = new otString( "\0".toCharArray() );

		username_input.setText( my_user_name.toString() );
      password_input.setText( my_user_password.toString() );

		username_input.requestFocus();
		username_input.selectAll();
		
		// Taken after the fields are filled, so changed() can tell whether the saved values differ
		// from those loaded.
		mStartUserName = my_user_name.toString();
		mStartUserPassword = my_user_password.toString();
   }
	
	public boolean changed()
	{
		boolean retval = false;
		
		try
		{
			// Before persist has run, the end values are null; the resulting exception is caught
			// and false is returned. Example: loaded "a"/"x" and saved "b"/"x" give true.
			if (!(mEndUserName.contentEquals(mStartUserName) && mEndUserPassword.contentEquals(mStartUserPassword)))
				retval = true;
		}
		catch (Throwable ex)
		{}
		return retval;
	}
	
	public boolean didcancel()
	{
		return didCancel;
	}
	
	//////////////////////////////////////////////////////////////////////////////
   /**
      Remember the entered login and password and post the login success notification
   */
   private void persist() 
   {
   	String username = username_input.getText().toString();
		String password = password_input.getText().toString();
		
		// Recorded before the empty check, so changed() sees the typed values even when nothing is
		// saved.
		mEndUserName = username;
		mEndUserPassword = password;
		
      // Both fields need at least one character; otherwise mValidating is cleared here, because no
      // PERSIST_COMPLETE_MESSAGE will come to clear it.
      if ((username != null) && (username.length() >= 1) && (password != null) && (password.length() >= 1))
		{
			persistRunnable persist = new persistRunnable(username,password);
			if (successNotification != null)
				persist.setLoginSuccessNotification(successNotification);
			new Thread(persist).start();
		}
		else
		{
			mValidating = false;
			Toast.makeText(getContext(),LocalizedString.Get("Both a username and password are required."), Toast.LENGTH_SHORT).show();
		}
   }

		
	//////////////////////////////////////////////////////////////////////////////
   /**
     Wrap the given text in a simple HTML page
   */
   public String StatusURL( String text )
   {
	   // Example: "Hi" becomes "<html><head></head><body ><p>Hi</p></body></html>"; text is
	   // inserted unescaped, so markup in it is rendered.
	   String htmlString = new String();
	   htmlString += "<html><head></head>";
	   htmlString += "<body >";
	   htmlString += "<p>";	
	   htmlString += text;
	   htmlString += "</p>";
	   htmlString += "</body></html>";	
	
	   return htmlString;
   }

   
	
	//////////////////////////////////////////////////////////////////////////////
	/**
		Client that shows load errors as the prompt text
	*/
	private class AccountWebViewClient extends WebViewClient 
	{
		boolean once = true;
		
		public AccountWebViewClient() 
		{
			super();
		}
		
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{ 
		   // Returning false lets this WebView load a link clicked in the prompt itself, instead
		   // of handing it to another app.
		   return false;	
		}
		
		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )  
		{ 
		   // Replaces the failed page with the error description, using the same wrapper as the
		   // prompt.
		   view.loadDataWithBaseURL( null, StatusURL( description ), "text/html", "utf-8", null );
		}
	}
	//////////////////////////////////////////////////////////////////////////////

      protected class RefreshViewHandler extends Handler
      {
      
         /**
          * Runs on the thread that owns the handler, so it may update views that the worker
          * threads must not touch.
          */
         @Override
         public void handleMessage(Message msg)
         {
            switch( msg.what )
            {
               case VALID_MESSAGE:
               {
                  // mValidating stays true on this path until persist's thread sends
                  // PERSIST_COMPLETE_MESSAGE.
                  web_view.loadDataWithBaseURL(null,StatusURL(LocalizedString.Get("Login Validated.<p>Saving... Closing...")),"text/html","utf-8",null);
                  persist();
                  AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                  builder.setMessage(LocalizedString.Get("User Name and Password have been Validated."))
                     .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int id) {
                              // Settings are written only when this alert's Close is pressed: the
                              // don't-save flag is cleared first, then the file is saved.
                              otSettingManager.Instance().SetDontSaveSettings(false);
                              otSettingManager.Instance().SaveSettingsToFile();
                  }});
                  AlertDialog alert = builder.create();
                  alert.show();
               }
                  break;
                  
               case INVALID_MESSAGE:
                  mValidating = false;
                  web_view.loadDataWithBaseURL(null,StatusURL(LocalizedString.Get("The username or password was invalid.<br/>If you do not have an account, fill in a username and password and click \"Register\".")),"text/html","utf-8",null);
                  break;
                  
               case PERSIST_COMPLETE_MESSAGE:
               {
                  // The login dialog closes here, while the validated alert shown for
                  // VALID_MESSAGE can still be on screen.
                  dismiss();
                  mValidating = false;
						// Evaluated after persist has set the end values, so it reflects what was
						// saved.
						Boolean ischanged = changed();
						
						if (mAccountSettingsHandler != null)
						{
							Message msgSend = Message.obtain();
							msgSend.replyTo = null;
							msgSend.obj = (Object)username_input.getText().toString();
							msgSend.what = 1;
							mAccountSettingsHandler.sendMessage(msgSend);
						}
						
						// The restart is offered only when a customer id existed before validation
						// and the credentials differ from those loaded; otherwise the store
						// handler, if set, is signalled.
						if ((old_customer_id != 0) && ischanged)
						{
                     AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                     // Not cancelable, so the only way out is Close, which performs the restart.
                     builder.setMessage(LocalizedString.Get("Bible+ will now close and reinitialize your Annotations"))
                        .setCancelable(false)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener()
                           {
                              public void onClick(DialogInterface dialog, int id)
                              {
										// The settings activity is finished and settings saved
										// before the main activity is started with the reboot
										// extra.
										if (settings != null)
											settings.finish();
										otSettingManager.Instance().SetDontSaveSettings(false);
										otSettingManager.Instance().SaveSettingsToFile();
										
										
										Intent i = new Intent(getContext(), QuabeVioActivity.class);
										
										// QuabeVioActivity is started with the "generic-reboot"
										// extra set to true.
										i.putExtra( "generic-reboot", true );
										getContext().startActivity( i );
                              }
                           });
                        AlertDialog alert = builder.create();
                        alert.show();
						}
						else if (mStoreWebHandler != null)
						{
							mStoreWebHandler.sendEmptyMessage(444);
						}
               }
                  break;
                  
            }
         }
      }

      /**
       * Runs on its own thread. It posts the notification through PostNotificationOnMainThread,
       * then reports completion to RefreshViewHandler.
       */
      private class persistRunnable implements Runnable
      {
         private String mUsername;
         private String mPassword;
			private char[] successNotification;
         
         public persistRunnable( String username, String password )
         {
            mUsername = username;
            mPassword = password;
				successNotification = null;
         }
         
			public void setLoginSuccessNotification(char[] loginSuccess)
			{
				successNotification = loginSuccess;
			}
         public void run()
         {
				// The char array is turned into the notification name with new String.
				if (successNotification != null)
					otNotificationCenter.Instance().PostNotificationOnMainThread(null, new String(successNotification));
            Message msg = Message.obtain();
            msg.what = PERSIST_COMPLETE_MESSAGE;
            msg.replyTo = null;
            msg.obj = null;
            
            mRefreshViewHandler.sendMessage( msg );
         }
         
      }

   
   private class ValidateRunnable implements Runnable
   {
      private String mUsername;
      private String mPassword;
      private boolean mCreateAccount = false;

      public ValidateRunnable( String username, String password, boolean create_new_account )
      {
         mUsername = username;
         mPassword = password;
         mCreateAccount = create_new_account;
      }
   
      public void run()
      {
         // Switches the URL manager to secure URLs before the credential check; this is static,
         // shared state.
         otOliveTreeUrlManager.SetUseSecureUrl( true );
         otPasswordManager password_manager = otReaderSettings.Instance().GetPasswordManager();
			// Read before the attempt, so the id belongs to the account in use before the new
			// credentials are applied.
			old_customer_id = otReaderSettings.Instance().GetPasswordManager().GetMelvoVioCustomerId(false);
				
         // Each string gets a trailing NUL before being wrapped in otString; the third argument
         // selects registration or a plain login.
         boolean success = password_manager.AttemptToSetMelvoVioUsernameAndPassword( new otString(mUsername + '\0'), new otString(mPassword + '\0'), mCreateAccount );
                  
         Message msg = Message.obtain(); 
         msg.replyTo = null; 
         msg.obj = null; 
         if (success)
            msg.what = VALID_MESSAGE; 
         else 
            msg.what = INVALID_MESSAGE; 
         
         // The result goes back through RefreshViewHandler because this worker thread must not
         // touch the views.
         mRefreshViewHandler.sendMessage( msg ); 
      }
      
      
   }

}
