/*
 * Conflict delegate that acts only on changes to the annotation table whose annotation_type_id has
 * its lowest bit set. It saves both the local and the incoming version as recovered rows tagged
 * conflict_local and conflict_incoming. A failed insert is logged and does not stop the other
 * insert or raise an error.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

public class ConflictAnnotationRecovery
    extends OTBaseObject
    implements ConflictDelegate
{
    public final void recoverConflictAnnotations(AttributeSet2 incomingChanges,
                                        AttributeSet2 localChanges,
                                        Database database)
    {
        //we only care about annotations
        if (AnnotationRecord.TableName().equalsString(incomingChanges.name, true))
        {
            // Reached only when the change set's name matches the annotation table name, ignoring
            // case; changes to other tables return without any action.
            PlainBaseModel type = incomingChanges.findItem("annotation_type_id");
            // Bit test example: type 3 (binary 11) and type 1 pass, while types 2 and 0 are
            // skipped.
            long longType = type.asLong();

            //Only concerned about type bit 1
            if ((longType & 1) == 1)
            {
                DateTimeValue currentTime = new DateTimeValue();
                // The timestamp is read once so that both recovered rows carry the same time.
                double now = currentTime.epochSeconds();
                if (!DatabaseTables.insertRecoveredAnnotation(localChanges, "conflict_local", now, database))
                {
                    otLogger.Instance().LogError(String.format("Failed to write recovered local annotation record for annotation %d", localChanges.getIdValue()));
                }
                // The incoming insert is attempted even when the local one failed, so a single
                // failure loses at most one side.
                if (!DatabaseTables.insertRecoveredAnnotation(incomingChanges, "conflict_incoming", now, database))
                {
                    otLogger.Instance().LogError(String.format("Failed to write recovered incoming annotation record for annotation %d", incomingChanges.getIdValue()));
                }
            }
        }
    }
}
