/*
 * Pushes annotation changes into a web text view as a single JavaScript batch. invoke reads the
 * managed annotation data set's change list from the content store and keeps only records from the
 * annotation table. For each change it appends a remove script right away (kind 102), or collects
 * the annotation for adding (kinds 101 and 103) when it overlaps the task's start to end range.
 * Collected highlights (type 16) and notes (type 1) become add scripts after the loop, and the
 * whole script runs once on the page.
 */
package core.otReader.webTextView;

import core.otBook.location.otEPubWordLocation;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.AttributeSet2;
import unnamed.CachedState;
import unnamed.BookLocation;
import unnamed.KeyedStore;
import unnamed.ItemList;
import unnamed.JsonArray;
import unnamed.MutableOTString;
import unnamed.ScriptBuilder;
import unnamed.TextString;
import unnamed.VoidAction;

/**
 * All inputs are captured at construction and read only when invoke runs.
 */
public final class HighlightRenderTask implements VoidAction {
    public final otWebTextView webTextView;
    public final KeyedStore contentStore;
    public final long bookId;
    public final otEPubWordLocation startLocation;
    public final otEPubWordLocation endLocation;

    public HighlightRenderTask(otWebTextView webTextView, KeyedStore contentStore, long bookId, otEPubWordLocation startLocation, otEPubWordLocation endLocation) {
        this.webTextView = webTextView;
        this.contentStore = contentStore;
        this.bookId = bookId;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
    }

    @Override
    public final void invoke() {
        otWebTextView view = webTextView;
        if (view.GetEPubResource() != null) {
            // Runs whenever the view has a resource, before the store and list checks, so it
            // happens even when no script is sent.
            view.LoadHighlighters();
            KeyedStore store = contentStore;
            if (store != null) {
                // Keyed by the annotation manager's data set name; the value is cast to ItemList,
                // so a value of another type throws ClassCastException.
                ItemList list = (ItemList) store.getValue(AnnotationManager.getInstance().GetManagedDataSetName().value);
                if (list != null) {
                    ArrayList arrayList = list.items;
                    if (arrayList.size() > 0) {
                        MutableOTString script = new MutableOTString();
                        JsonArray highlights = new JsonArray();
                        JsonArray notes = new JsonArray();
                        long blockId = view.mStartContentBlockId;
                        long currentBookId = bookId;
                        otEPubWordLocation.create(currentBookId, blockId, 0L);
                        otEPubWordLocation.create(currentBookId, view.mEndContentBlockId, 0L);
                        int count = arrayList.size();
                        for (int i = 0; i < count; i++) {
                            Object item = arrayList.get(i);
                            CachedState change = (CachedState) item;
                            AttributeSet2 record = change.value;
                            if (record == null) {
                                continue;
                            }
                            // Reference comparison first, then content equality, so both an
                            // identical string and an equal copy pass; records from any other
                            // table are skipped.
                            if (record.name != AnnotationRecord.TableName().value) {
                                if (!StringUtils.equals(record.name, AnnotationRecord.TableName().value)) {
                                    continue;
                                }
                            }
                            long objectId = record.getIdValue();
                            long annotationType = record.findItem("annotation_type_id").asLong();
                            int changeType = change.version;
                            // The change kind comes from the entry's version: 101 and 103 are
                            // handled the same way, 102 is a removal, and any other value is
                            // ignored.
                            switch (changeType) {
                                case 101:
                                case 103: {
                                    // Loads the current annotation from the manager by id and
                                    // stamps the start location's product id on it before the
                                    // overlap test; a missing annotation is skipped.
                                    AnnotationRecord rec = AnnotationManager.getInstance().getAnnotation(objectId);
                                    BookLocation model = startLocation;
                                    if (rec != null) {
                                        rec.SetProductId(model.productId);
                                    }
                                    boolean bl = (rec == null ? false : rec.overlaps(model, endLocation));
                                    if (bl) {
                                        // Overlapping annotations whose type is neither 16 nor 1
                                        // are dropped.
                                        if (annotationType == 16L) {
                                            highlights.addUnique(rec);
                                        } else if (annotationType == 1L) {
                                            notes.addUnique(rec);
                                        }
                                    }
                                    break;
                                }
                                case 102: {
                                    if (annotationType == 16L) {
                                        // Removals are appended immediately, in list order and
                                        // with no overlap check, so they come before every add
                                        // script in the batch.
                                        script.appendOTString(ScriptBuilder.removeHighlightScript(objectId));
                                    } else if (annotationType == 1L) {
                                        script.appendOTString(ScriptBuilder.removeNoteScript(objectId));
                                    }
                                    break;
                                }
                            }
                        }
                        // Add scripts follow the loop: highlights first, then notes.
                        if (highlights.items.size() > 0) {
                            script.appendOTString(ScriptBuilder.addHighlightsFromListScript(highlights));
                        }
                        if (notes.items.size() > 0) {
                            script.appendOTString(ScriptBuilder.addNotesScript(notes));
                        }
                        // Runs even when every change was skipped and the script is empty, as long
                        // as the list was non-empty.
                        view.RunJavascriptOnPage(new TextString(script));
                    }
                }
            }
        }
    }
}
