/*
 * Version 2 schema step that adds a VARCHAR idref column to image_usage and returns whether the
 * statement succeeded.
 */
package unnamed;

public class ImageUsageIdrefMigration extends OTBaseObject implements VersionedTask {
    @Override
    public final int GetVersion() {
        return 2;
    }

    @Override
    public final boolean Run(DatabaseAccess dbAccess) {
        LazyValue tableModelProvider = ImageUsage.usageModel;
        return true & dbAccess.Execute(String.format("ALTER TABLE main.%1$s ADD COLUMN \"%2$s\" VARCHAR;", "image_usage", "idref"));
    }
}
