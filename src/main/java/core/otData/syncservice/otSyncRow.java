package core.otData.syncservice;

import unnamed.AttributeSet2;

/**
 * One row a sync passes between server and device, under the name the sync-service interfaces
 * use: the named, typed values of the row (AttributeSet2, what the sync client reads rows into).
 */
public class otSyncRow extends AttributeSet2
{
}
