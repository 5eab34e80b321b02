/*
 * Runs schema migration version 3, which adds a TEXT column named productBuild to three tables in
 * the main schema by sending one SQL string with several statements through the given
 * DatabaseAccess.
 */
package unnamed;

public class AddProductBuildColumnMigration extends OTBaseObject implements VersionedTask {
    @Override
    public final boolean Run(DatabaseAccess database) {
        // reading these fields loads the record classes
        //noinspection ConstantConditions
        Object i =  ReadRange.factory;
        //noinspection ConstantConditions
        i =  ImageUsage.usageModel;
        //noinspection ConstantConditions
        i =  ReadXrefsRecord.cache;
        // Argument %4$s appears in all three statements, so every table gets the same quoted
        // column name, and the three table names fill %1$s to %3$s in order.
        String sql = String.format("" +
                        "            ALTER TABLE main.%1$s ADD COLUMN \"%4$s\" TEXT; " +
                        "            ALTER TABLE main.%2$s ADD COLUMN \"%4$s\" TEXT; " +
                        "            ALTER TABLE main.%3$s ADD COLUMN \"%4$s\" TEXT;",
                "read_ranges", "image_usage", "read_xrefs", "productBuild");
        return database.Execute(sql);
    }


    @Override
    public final int GetVersion() {
        return 3;
    }
}
