package unnamed;

/**
 * One in-house inbox message (MessageReadReporter): its id, whether it was read, and raising its
 * read level.
 */
public interface Message2 {
    long getId();

    boolean isRead();

    void markRead(int readLevel);
}
