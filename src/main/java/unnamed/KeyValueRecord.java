/*
 * Holds a name and a numeric id as plain public fields, with no logic.
 */
package unnamed;

public final class KeyValueRecord
extends OTBaseObject {
    public String recordName;
    public long recordId;
}
