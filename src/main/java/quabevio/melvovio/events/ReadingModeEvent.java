package quabevio.melvovio.events;

/**
 * Posted on ReadingModeBus when the reading mode changes; id is ReadingModeThemeEnum's id.
 */
public class ReadingModeEvent {

    private final int mId;

    public ReadingModeEvent(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
