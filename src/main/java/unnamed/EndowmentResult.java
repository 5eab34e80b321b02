package unnamed;

/**
 * The store's answer to a subscription endowment registration: its JSON body.
 */
public final class EndowmentResult extends OTBaseObject {
    public final ValueNode response;

    public EndowmentResult(ValueNode response) {
        this.response = response;
    }
}
