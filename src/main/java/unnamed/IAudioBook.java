package unnamed;

/**
 * An audio product as the player sees it: its product id, title and tracks.
 */
public interface IAudioBook extends LibraryItem {
    long GetProductId();

    String GetTitle();

    ObjectArray getTracks();
}
