package unnamed;

/**
 * Declares no fields, so instances carry only the base object's state.
 */
public final class EmptyRecord extends OTBaseObject {

    public EmptyRecord() {
        // Implicit call to super class constructor
    }
}
