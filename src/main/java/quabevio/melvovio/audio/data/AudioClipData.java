/*
 * Holds one clip's track id, track length and start and end times in mutable fields. A copy
 * constructor duplicates all four values.
 */
package quabevio.melvovio.audio.data;

public class AudioClipData {

    int mTrackId;
    float mTrackLength;
    float mStartTime;
    float mEndTime;


    public AudioClipData(int trackId, float trackLength, float startTime, float endTime) {
        mTrackId = trackId;
        mTrackLength = trackLength;
        mStartTime = startTime;
        mEndTime = endTime;

    }

    public float getEndTime() {
        return mEndTime;
    }

    public float getStartTime() {
        return mStartTime;
    }


    public int getTrackId() {
        return mTrackId;
    }


    public float getTrackLength() {
        return mTrackLength;
    }

    public void setEndTime(float endTime) {
        mEndTime = endTime;
    }

    public void setStartTime(float startTime) {
        mStartTime = startTime;
    }

    public void setTrackId(int trackId) {
        mTrackId = trackId;
    }

    public void setTrackLength(float trackLength) {
        mTrackLength = trackLength;
    }

    /**
     * Copies each value through the source's getters, so later setter calls on either object leave
     * the other unchanged.
     */
    public AudioClipData(AudioClipData clipData) {
        this.mTrackId = clipData.getTrackId();
        this.mTrackLength = clipData.getTrackLength();
        this.mStartTime = clipData.getStartTime();
        this.mEndTime = clipData.getEndTime();
    }

}
