package unnamed;

/**
 * The sender a message reports its read level through (MessagesManager).
 */
public interface MessageSenderBase {
}
