package core.otReader.util;

import core.otBook.library.otDocument;
import unnamed.DrmInfo;
import core.otFoundation.object.otObject;
import core.otReader.textRendering.TextEngine;

/**
 * An open of a document that DRM blocked: the document, the engine that tried to open it and the
 * DRM policy that applies. It travels with the DRMBlockedAccess notification and, once the user
 * has resolved the issue, with ReopenDocument.
 */
public class otFileOpenAttempt extends otObject
{
	protected otDocument mTargetDocument;
	protected TextEngine mTargetEngine;
	protected DrmInfo mRelevantDocumentDefinition;

	public static char[] ClassName() { return "otFileOpenAttempt\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otFileOpenAttempt(otDocument targetDocument, TextEngine targetEngine)
	{
		mTargetDocument = targetDocument;
		mTargetEngine = targetEngine;
	}

	public otDocument GetTargetDocument() { return mTargetDocument; }

	public TextEngine GetTargetEngine() { return mTargetEngine; }

	public DrmInfo GetRelevantDocumentDefinition() { return mRelevantDocumentDefinition; }

	public void SetRelevantDocumentDefinition(DrmInfo definition) { mRelevantDocumentDefinition = definition; }
}
