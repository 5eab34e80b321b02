package core.otBook.library.drm;

import core.otBook.library.otDocument;
import core.otBook.library.util.DocumentDefinition;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.network.otHTTPURL;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.util.otFileHandler;
import core.otReader.util.otFileOpenAttempt;
import core.otReader.util.otOliveTreeUrlManager;

import unnamed.DrmInfo;

public class DRMInteraction extends otObject
{
	public static char[] ClassName(){ return "DRMInteraction\0".toCharArray(); }
	public char[] GetClassName() { return "DRMInteraction\0".toCharArray(); }
	
	/**
	 * Issue codes stored in mIssue and changed by ReloadData.
	 */
	public static int DRMInteractionGeneral = 0;
	public static int DRMInteractionBlockedAccess = 1;
	public static int DRMInteractionGracePeriod = 2;
	public static int DRMInteractionTrialPeriod = 3;
	public static int DRMInteractionBlockedDownload = 4;
	public static int DRMInteractionExplicitAuthorizationRequired = 5;
	public static int DRMInteractionPromptBeforeUse = 6;
	
	protected int mIssue;
	
	protected long mDocId;
	protected otArray<otDocument> mBlockedDocs;
	protected boolean mRegistrationAttempted;
	protected int mCustomerId;
	
	protected otObject mSuccessNotificationData;
	protected otString mSuccessNotificationName;
	
	protected otString mBasePageHTML;
	
	public DRMInteraction(long docId, int issue)
	{
		mIssue = issue;
		mDocId = docId;
		mBlockedDocs = null;
		mRegistrationAttempted = false;
		mBasePageHTML = null;
	}
	
	/**
	 * Batch form. mDocId stays 0, so ReloadData never re-checks this interaction.
	 */
	public DRMInteraction(otArray<otDocument> blockedDocs, int issue)
	{
		mIssue = issue;
		mBlockedDocs = blockedDocs;
		mDocId = 0;
		mRegistrationAttempted = false;
		mBasePageHTML = null;
	}
	
	/**
	 * The name and data are kept until SendSuccessNotificationIfSet posts them. The data may be
	 * null.
	 */
	public void SetNotificationOnSuccess(char[] notificationName, otObject dataOrNull)
	{
		mSuccessNotificationName = new otString(notificationName);
		mSuccessNotificationData = dataOrNull;
	}
	
	/** The same, for a notification name given as the center's String constant. */
	public void SetNotificationOnSuccess(String notificationName, otObject dataOrNull)
	{
		SetNotificationOnSuccess(notificationName.toCharArray(), dataOrNull);
	}
	
	public void SetFileOpenAttemptOnSuccess(otFileOpenAttempt fileOpenAttempt)
	{
		otFileHandler.Instance();
		SetNotificationOnSuccess(otNotificationCenter.ReopenDocument, fileOpenAttempt);
	}
	
	public int GetIssue()
	{
		return mIssue;
	}
	
	public void RegistrationAttempted()
	{
		mRegistrationAttempted = true;
	}
	
	/**
	 * Only a single document that was blocked is checked again. If access is now allowed, the
	 * issue becomes trial or grace period when the policy has a timer, or prompt before use when
	 * its violation action is 2. Without a matching policy the issue stays blocked and no
	 * notification is sent.
	 */
	public void ReloadData()
	{
		if(mDocId > 0 && mIssue == DRMInteractionBlockedAccess)
		{
			// Access is no longer blocked, so switch to a trial, grace period or prompt issue depending on the applicable policy
			if(!DRMManager.Instance().ShouldBlockAccessToDocument(mDocId))	// Now allowed...
			{
				DrmInfo docDefn = DRMManager.Instance().GetBestMatchDRMPolicyForDocument(mDocId);
				if(docDefn != null)  // there is a document_definition for this document so let's see if there is a grace period or trial period on it
				{
					// The policy entry's expiry date is its timer; a policy without one has no timer.
					if(docDefn.processor != null && docDefn.processor.query != null)
					{
						if(docDefn.trial)
						{
							mIssue = DRMInteractionTrialPeriod;
							SendSuccessNotificationIfSet();
						}
						else
						{
							mIssue = DRMInteractionGracePeriod;
							SendSuccessNotificationIfSet();
						}
					}
					else if(docDefn.violationPolicy==2)
					{
						// the policy asks to prompt the user before use
						mIssue = DRMInteractionPromptBeforeUse;
						SendSuccessNotificationIfSet();
					}
				}
			}
		}
		// This runs in every case, so the next GetURLForBasePage call builds a fresh page.
		mBasePageHTML = null; // Clear cached page because it will have changed
	}
	
	public void SendSuccessNotificationIfSet()
	{
		if(mSuccessNotificationName!=null)
		{
			// The notification is posted on the main thread with this interaction as sender.
			otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(this, mSuccessNotificationName.GetWCHARPtr(), mSuccessNotificationData);
		}
	}
	
	/**
	 * Builds the DRM page URL for the blocked documents or the single document.
	 */
	public otHTTPURL GetURLForBasePage()
	{
		otHTTPURL url = new otHTTPURL(otOliveTreeUrlManager.GetServerDRMInteractionPageAsString());
		if(mBlockedDocs!=null)
		{
			// An empty blocked list returns the base URL with no parameters.
			if(mBlockedDocs.Length()>0) // Batch process mode
			{
				// Document ids are joined with commas, for example documents 12 and 34 give
				// "12,34".
				otString docIds = new otString();
				for(int i = 0, len=mBlockedDocs.Length(); i<len; ++i)
				{
					otDocument doc = (otDocument)(mBlockedDocs.GetAt(i) instanceof otDocument ? mBlockedDocs.GetAt(i) : null);
					if(docIds.Length()>0)
						docIds.Append(',');
					docIds.AppendInt64(doc.GetDocId());
				}
				url.SetParameter(docIds.GetWCHARPtr(),"docIds\0".toCharArray());
				url.SetParameter("no\0".toCharArray(),"hasPolicy\0".toCharArray());
			}
		}
		else
		{
			// activeStatus is sent only when a policy matches; otherwise hasPolicy is "no".
			DrmInfo docPolicy =  DRMManager.Instance().GetBestMatchDRMPolicyForDocument(mDocId); // Applicable document definition policy, if any
			url.SetParameter(mDocId, "docIds\0".toCharArray());
			if(docPolicy==null)
			{
				url.SetParameter("no\0".toCharArray(),"hasPolicy\0".toCharArray());
			}
			else
			{
				url.SetParameter(docPolicy.status, "activeStatus\0".toCharArray());
				url.SetParameter("yes\0".toCharArray(),"hasPolicy\0".toCharArray());
			}
		}
		return url;
	}

}
