/*
 * Wraps a random UUID made at construction and hashes it through its string form.
 */
package unnamed;

import java.util.UUID;

public class UniqueIdValue extends OTBaseObject {
    public final UUID uuid;

    public UniqueIdValue() {
        this.uuid = UUID.randomUUID();
    }

    @Override
    public final long GetHash() {
        return (long) this.uuid.toString().hashCode();
    }
}
