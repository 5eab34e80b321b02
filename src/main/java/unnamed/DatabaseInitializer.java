/*
 * Groups several small factories in one class, with kind deciding what each interface method
 * produces. invoke_2 either builds a table definition with ComposeHelpers.createConfiguredNode and
 * then addColumn, or creates a named subfolder under an application folder. invoke_4 wraps a row
 * id and a DatabaseAccess into a record, steps a SqliteStatement, or reads one anchor row into an
 * EPUB location, and invoke_3 adds columns to a table model. The no-argument invoke and the
 * one-argument invoke ignore kind.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otData.sql.Sqlite3;
import core.otFoundation.analytics.otAnalyticsReporter;
import core.otFoundation.application.android.IoC;

public final class DatabaseInitializer implements Invoker4, VoidAction, CallbackB, Transform,
        ValueCallback2 {
    public final int kind;

    /**
     * kind is not checked here; a value with no matching case reaches the default branch of each
     * method that switches on it.
     */
    public DatabaseInitializer(final int kind){
        this.kind=kind;

    }


    @Override
    public void invoke(){
        otAnalyticsReporter.runPostAsyncNoOp();
    }


    @Override
    public Object invoke_2(){
        // Fifteen listed kinds each build one fixed object; every other kind, including those only
        // invoke_4 handles, builds the audio_clips table keyed by start_time.
        switch (kind){
            case 8:

                return IoC.Graph().getApplicationData();

            case 18:
                // Each table starts from its name and a first named column, then gains columns in
                // the order added; in these addColumn calls the first argument is 1 only for Name,
                // ShortName, title and content and 2 for the rest.
                TableModel registerBooks =ComposeHelpers.createConfiguredNode(
                        "Books",2,
                        "Number",true,0);
                registerBooks.addColumn(1,0,"Name");
                registerBooks.addColumn(1,0,"ShortName");
                registerBooks.addColumn(2,0,"SortIndex");

                return registerBooks;

            case 20:
                final TableModel chapterNamespaceTable =ComposeHelpers.createConfiguredNode(
                        "Chapters",
                        2, "Number", true, 0);
                chapterNamespaceTable.addColumn(2, 0, "SortIndex");
                return chapterNamespaceTable;
            case 22:
                final TableModel columnTableModel =ComposeHelpers.createConfiguredNode("Verses", 2, "Reference", true, 0);

                columnTableModel.addColumn(2, 0, "Start");
                columnTableModel.addColumn(2, 0, "Duration");
                columnTableModel.addColumn(2, 0, "SortIndex");
                return columnTableModel;


            case 17:
                return ComposeHelpers.createConfiguredNode("Authors", 1, "Name", true, 0);


            case 15:
                // Folder cases cast the folder to FileDirectory and call createDirectory with 3
                // and a name: analytics, config, managed_data, libraries and readingplans go under
                // the local folder, Logs under the temporary folder and common under the user
                // data.
                return ((FileDirectory)AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "analytics");
            case 14:
                return ((FileDirectory)AppServices.getApplicationData().GetTemporaryFolder()).createDirectory(3, "Logs");
            case 13:
                return ((FileDirectory)AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "config");
            case 16:
                final TableModel namespaceTable2 =
                        ComposeHelpers.createConfiguredNode("audio_annotations",2,
                                "product_id",true,0);
                namespaceTable2.addColumn(1, 0, "title");
                namespaceTable2.addColumn(1, 0, "content");
                namespaceTable2.addColumn(2, 0, "created_date");
                namespaceTable2.addColumn(2, 0, "modified_date");
                namespaceTable2.addColumn(2, 0, "deleted_date");
                namespaceTable2.addColumn(2, 0, "annotation_type");
                namespaceTable2.addColumn(2, 0, "icon");
                return namespaceTable2;
            case 10:
                return ((FileDirectory)AppServices.getUserData()).createDirectory(3, "common");
            default:
                final TableModel t =
                        ComposeHelpers.createConfiguredNode("audio_clips",2,
                                "start_time",true,0);
                t.addColumn(2,0,"end_time");
                return t;
            case 1:
                final TableModel registerAnchors =ComposeHelpers.createConfiguredNode("anchors",
                        1, "anchor", true, 0);
                registerAnchors.addColumn(2, 0, "spine_item_id");
                registerAnchors.addColumn(2, 0, "spine_item_offset");
                registerAnchors.addColumn(2, 0, "block_id");
                registerAnchors.addColumn(2, 0, "word_id");
                return registerAnchors;
            case 3:
                // anchor_refs alone passes 2 as the last createConfiguredNode argument, and its
                // word_id column alone passes 2 as the second addColumn argument where every other
                // column passes 0.
                final TableModel namespaceTable =ComposeHelpers.createConfiguredNode(
                        "anchor_refs",2, "block_id", true, 2);
                namespaceTable.addColumn(2,2, "word_id");

                return namespaceTable;
            case 11:
                return ((FileDirectory)AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "managed_data");
            case 9:
                return ((FileDirectory)AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "libraries");
            case 12:
                return ((FileDirectory)AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "readingplans");
        }
    }


    @Override
    public Object invoke_4(Object databaseAccess, final Object n) {

        // Argument order depends on kind: 21, 19, 25 and the default take the Long row id as n and
        // the DatabaseAccess first, while 27 and 23 take them the other way round; a swapped call
        // throws ClassCastException.
        switch (kind){
            case 24:
                // Kinds 24 and 28 give false for a null statement without calling step, and
                // otherwise the result of step.
                return n != null && ((SqliteStatement)n).step();

            case 21:
                return new ColumnSet(((Long)n), ((DatabaseAccess) databaseAccess) );
            case 19:
                return new ChapterRecord(((Long)n), ((DatabaseAccess)databaseAccess));
            case 27:
                return new AudioTrack2(((Long)databaseAccess), ((DatabaseAccess)n));
            case 25:
                return new BookRecord2(((Long)n), ((DatabaseAccess)databaseAccess));
            case 23:
                return new ColumnSet(((Long)databaseAccess), ((DatabaseAccess)n));

            case 28:
                return n != null && ((SqliteStatement)n).step();
            case 2:

                // Only the first row is read, and nothing is built unless column 4 is positive. A
                // positive column 0 yields an otEPubLocation from column 4, column 0 minus 1 and
                // column 1. A positive column 2 yields a word location from columns 4, 2 and 3,
                // which is attached to that location or returned alone when there is none.
                // Example: columns 0 to 4 holding 3, 7, 5, 9, 12 give otEPubLocation(12, 2, 7)
                // carrying word location (12, 5, 9). With column 0 at 0, only the word location
                // comes back; otherwise the result is null.
                otEPubLocation anchorLocation = null;

                if(n!=null){
                    //Extracts otEPubLocation properties:
                    if (((SqliteStatement)n).step()) {
                        long spineItemId = Sqlite3.sqlite3_column_int64
                                (((SqliteStatement)n).handle, 4);
                        if (spineItemId > 0L) {

                            // Attempts to create otEPubLocation
                            long verseNumber = Sqlite3.sqlite3_column_int64
                                    (((SqliteStatement) n).handle, 0);
                            if (verseNumber > 0L) {
                                long verseIndex = Sqlite3.sqlite3_column_int64
                                        (((SqliteStatement) n).handle, 1);
                                anchorLocation = new otEPubLocation(spineItemId, verseNumber - 1L, verseIndex);
                            }

                            // Extracts condition of otEPUbWordLocation:
                            long wordOffset = Sqlite3.sqlite3_column_int64
                                    (((SqliteStatement) n).handle, 2);
                            if (wordOffset > 0L) {
                                otEPubWordLocation wordLocation = otEPubWordLocation.create(spineItemId,
                                        wordOffset, Sqlite3.sqlite3_column_int64
                                                (((SqliteStatement) n).handle, 3));
                                if (anchorLocation == null) {
                                    return wordLocation;
                                } else {
                                    anchorLocation.SetWordLocation(wordLocation);
                                }
                            }
                        }
                    }
                }

                return anchorLocation;
            default:
                return new NarratorRecord(((Long)n), ((DatabaseAccess)databaseAccess));
        }

    }

    @Override
    public Object invoke(final Object o){
        // True only for a product kind of 8; an argument that is not a DocumentProduct throws
        // ClassCastException.
        return ((DocumentProduct) o).getProductKind() == 8;
    }

    @Override
    public void invoke_3(Object n) {
        // Kinds 5 and 4 change the table model passed in. Every other kind ignores the argument
        // and repeats addColumn for set_volume_id on the static
        // AnnotationLocationRecord.tableModel each time it runs.
        switch (kind){
            default:
                AnnotationLocationRecord.tableModel.addColumn(2,0,"set_volume_id");
                break;
            // pen_thickness defaults to 1 and highlight_type to 0, both added with the same
            // leading 2 and 0 arguments.
            case 5:
                ((TableModel)n).addColumnWithDefault(2, 0, Long.valueOf(1L), "pen_thickness");
                ((TableModel)n).addColumnWithDefault(2, 0, Long.valueOf(0L), "highlight_type");
                break;
            case 4:
                ((TableModel)n).addTextColumn(1,"content_style","");
                break;

        }
    }

}
