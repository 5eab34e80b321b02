/*
 * Holds one fixed set of build identification values: major, minor, sub-minor and sub-sub-minor
 * numbers, two commit strings, a doc-builder id, the build date and an API version, all set by
 * field initializers. No method assigns these fields except finalize, so each getter returns the
 * value set at construction. String getters hand back the stored otString itself, so callers share
 * that object.
 */
package core.otReader.buildIdDiviner;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class BuildId extends otObject
{
	private int mMajorBuildId = 5;
	private int	mMinorBuildId = 4;
	private int mSubMinorBuildId = 0;
	private int mSubSubMinorBuildId = 110217;
	private otString mGoogleCommit = new otString("b73c5eb\0".toCharArray());
	private otString mCoreCommit = new otString("766b6e2\0".toCharArray());
	private int mDocBuilderId = 158;
	/**
	 * The dotted full-id string and the version-control string repeat the numeric fields as text,
	 * so a number change here has to be mirrored in these strings.
	 */
	private otString	mFullBuildIdString = new otString("5.4.0.110217\0".toCharArray());
	private otString	mVersionControlIdString = new otString("110217\0".toCharArray());
	private otString	mBuildDate = new otString("Tuesday, March 04, 2014 at 17:08:05\0".toCharArray());
	private otString	mApiVersion = new otString("1.6\0".toCharArray());

	/**
	 * Only the date, full-id and version-control strings are nulled; the other getters keep
	 * returning their values after this runs.
	 */
	public void finalize()
	{

		mBuildDate = null;
		mFullBuildIdString = null;
		mVersionControlIdString = null;
	}

	public int GetDocBuilderId()
	{
		return mDocBuilderId;
	}

	public int GetMajorBuildId()
	{
		return mMajorBuildId;
	}

	public int GetMinorBuildId()
	{
		return mMinorBuildId;
	}

	public int GetSubMinorBuildId()
	{
		return mSubMinorBuildId;
	}

	public int GetSubSubMinorBuildId()
	{
		return mSubSubMinorBuildId;
	}

	public otString GetFullBuildIdString()
	{
		return mFullBuildIdString;
	}

	public otString GetVersionControlIdString()
	{
		return mVersionControlIdString;
	}

	public otString GetBuildDateString()
	{
		return mBuildDate;
	}

    public otString GetApiVersion()
    {
      return mApiVersion;
    }

    public otString GetPlatformCommit()
    {
      return mGoogleCommit;
    }

    public otString GetCoreCommit()
    {
        return mCoreCommit;
    }
}
