package quabevio.melvovio.messaging;

/** A screen's connection to the download message bus. */
public class DownloadController {
    private final MessageBus bus;

    public DownloadController(MessageBus bus) {
        this.bus = bus;
    }

    public void Attach(StatusObserver observer, MessageType type) {
        bus.attach(observer, type);
    }

    public void Notify(ActionMessage message) {
        bus.send(message);
    }
}
