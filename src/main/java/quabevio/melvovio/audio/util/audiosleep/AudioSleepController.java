package quabevio.melvovio.audio.util.audiosleep;

/**
 * The app-wide audio sleep controller. The main activity makes it once at start; the sleep timer
 * itself runs per player (audioV2.sleep.SleepTimerController).
 */
public class AudioSleepController {

    private static AudioSleepController sInstance;

    private AudioSleepController() {
    }

    public static synchronized AudioSleepController getInstance() {
        if (sInstance == null) {
            sInstance = new AudioSleepController();
        }
        return sInstance;
    }
}
