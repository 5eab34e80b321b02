package quabevio.melvovio.messaging;

/** Kinds of download status messages an observer can attach to. */
public enum MessageType {
    KILL,
    DOWNLOAD_DISPLAY_STATUS,
    ERROR
}
