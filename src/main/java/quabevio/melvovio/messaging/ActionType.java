package quabevio.melvovio.messaging;

/** Requests a screen sends to the download side. CHECK asks for the current state of a download. */
public enum ActionType {
    CHECK
}
