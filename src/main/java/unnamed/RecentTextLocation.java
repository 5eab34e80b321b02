/*
 * Keeps one reading position per device in recent_text_locations and turns it back into book
 * locations. getOrCreateForDevice keys its row by the device id hash alone and seeds a default
 * verse. findByObject mixes in a product's id and only finds rows that already exist.
 * resolveLocation picks a product's starting location from such a row or, for collections, from
 * the newest history event of their members. ensureIgnoredRecord and isIgnoredCurrent share a side
 * record, under the same object id, that remembers a sequence number.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.device.otDevice;

import java.util.ArrayList;

public final class RecentTextLocation extends ManagedObject {
   /**
    * This is the shared schema, built once by TableModel(). GetTableName reads it directly and
    * finds it set, because the constructor has already called TableName().
    */
   public static TableModel model;
   public final otLibrary library;

   public RecentTextLocation(long objectId, otLibrary library) {
      super(objectId, TableName(), library != null ? library.GetManagedDataContext() : null);
      this.library = library;
   }

   /**
    * Looks up this product's row on this device but never creates one. The id is HashUtil.hashLong
    * of the product's object id and the device id hash. Returns null when the product, library or
    * context is missing or no row exists.
    */
   public static RecentTextLocation findByObject(DocumentProduct product) {
      TextString deviceId = new TextString(otDevice.Instance().GetUniqueId());
      otLibrary library = otLibrary.getInstance();
      if (product != null && library != null) {
         DataContext context = library.GetManagedDataContext();
         if (context != null) {
            long deviceHash = deviceId.GetHash();
            long objectId = HashUtil.hashLong(product.GetObjectId(), deviceHash);
            if (context.objectExists(objectId, TableName(), false)) {
               return new RecentTextLocation(objectId, library);
            }
         }
      }

      return null;
   }

   /**
    * Kind 5 resolves the word location in this device's row through the product's BookComponent.
    * Kind 6 searches history events, but only for collections whose orderIndex is 2. Any other
    * kind, or a missing piece on either path, returns null.
    */
   public static AbstractLongValue resolveLocation(DocumentProduct product) {
      if (product.getProductKind() == 5) {
         RecentTextLocation recent = findByObject(product);
         if (recent != null) {
            ProductContext content = product.getContent();
            BookComponent component;
            if (content == null) {
               component = null;
            } else {
               component = OTBaseObject.asType(content.getManager(), BookComponent.class);
            }

            if (component != null) {
               BookLocation location = recent.GetLocation();
               if (location != null) {
                  return component.resolveComponentWordLocation(location.getWordLocation());
               }
            }
         }
      } else if (product.getProductKind() == 6) {
         HistoryEventManager manager = HistoryEventManager.getInstance();
         long objectId = product.GetObjectId();
         ProductComponentList collection = otLibrary.getInstance().getCollection(objectId);
         HistoryEvent event;
         if (collection != null && collection.orderIndex == 2) {
            // Builds the comma-separated IN list from each component's component_product_id, e.g.
            // ids 11, 12 and 30 give "11,12,30". The first flag keeps a comma off the front.
            MutableOTString productIds = new MutableOTString("");
            ArrayList elements = collection.elementList.items;
            int size = elements.size();
            boolean first = true;
            int index = 0;
            while (index < size) {
               Object element = elements.get(index);
               index++;
               ManagedObject component = (CollectionComponent) element;
               if (!first) {
                  productIds.appendString(",");
               } else {
                  first = false;
               }

               productIds.appendLong(component.getInt64AtColumnNamed("component_product_id"));
            }

            TextString query = TextString.format("SELECT id FROM %1$s WHERE %2$s IN (%3$s) ORDER BY %4$s DESC", HistoryEvent.TableName().value, "productId", productIds.buffer.toString(), "timestamp");
            DataContext context = manager.GetManagedDataContext();
            SqliteRowCursor cursor = context == null ? null : context.database.openCursor(query);
            event = null;
            try {
               // take the newest history event that still resolves
               while (cursor != null && cursor.hasRow()) {
                  event = manager.getHistoryEvent(cursor.readLong(0));
                  if (event != null) {
                     break;
                  }
               }
            } finally {
               // The cursor is disposed whether the loop breaks, ends or throws.
               if (cursor != null) {
                  cursor.Dispose();
               }
            }
         } else {
            event = null;
         }

         if (event != null) {
            return (AbstractLongValue) event.GetLocation();
         }
      }

      return null;
   }

   /**
    * Returns this device's row, creating it inside one transaction if it is absent. Unlike
    * findByObject, the id is the device id hash alone. Returns null without a library or context,
    * or when createObject reports failure.
    */
   public static RecentTextLocation getOrCreateForDevice() {
      TextString deviceId = new TextString(otDevice.Instance().GetUniqueId());
      otLibrary library = otLibrary.getInstance();
      RecentTextLocation recent = null;
      if (library != null) {
         DataContext context = library.GetManagedDataContext();
         if (context != null) {
            long objectId = deviceId.GetHash();
            context.beginTransaction();
            boolean exists = context.objectExists(objectId, TableName(), false);
            // When the row exists the condition is simply true. Otherwise it is createObject's
            // result, so a failed create skips the record and returns null.
            if (!exists ? context.createObject(objectId, null, TableName()) : exists) {
               recent = new RecentTextLocation(objectId, library);
               // A book of 0 marks a fresh row, which is seeded with book 43, chapter 1, verse 1.
               // An existing position is left as it is.
               if (recent.getInt64AtColumnNamed("book") == 0L) {
                  recent.putInt64AtColumnNamed("book", 43L);
                  recent.putInt64AtColumnNamed("chapter", 1L);
                  recent.putInt64AtColumnNamed("verse", 1L);
               }

               // The device id is written and the row saved on every call, whether the row is new
               // or not.
               recent.putStringAtColumnNamed("device_id", deviceId);
               recent.Save();
            }

            context.endTransaction();
         }
      }

      return recent;
   }

   /**
    * Built on first call and cached in model. Each attachValue call hands the configured
    * definition to the model and returns the object the next column is written into. The last
    * column, device_id, is added with addColumn, and product_id separately with addTypedColumn.
    */
   public static TableModel TableModel() {
      if (model == null) {
         model = new TableModel("recent_text_locations", true);
         SqlColumnDefinition column = new SqlColumnDefinition();
         column.columnName = "doc_id_version";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "block_id";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "word_id";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "book";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "chapter";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "verse";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         column.columnName = "window_id";
         column.dataType = 2;
         column.notNull = true;
         column.autoIncrement = false;
         column = ComposeHelpers.attachValue(model, column);
         // device_id is the only column written as a string and gets type 1. The columns read as
         // Int64 use 2.
         column.columnName = "device_id";
         column.dataType = 1;
         column.notNull = true;
         column.autoIncrement = false;
         model.addColumn(column);
         model.addTypedColumn(2, 0, "product_id");
      }

      return model;
   }

   public static TextString TableName() {
      return TableModel().GetTableName();
   }

   /**
    * Ensures a record with this object's id exists in the ignored-locations table and stores the
    * current sequence number in it. isIgnoredCurrent then holds until that number changes. Does
    * nothing without a data context or when createObject fails.
    */
   public final void ensureIgnoredRecord() {
      DataContext context = this.mManagedDataContext;
      if (context != null) {
         boolean exists = context.objectExists(this.GetObjectId(), AppDataRecord.getIgnoredLocationsTable().GetTableName(), false);
         if (!exists ? this.mManagedDataContext.createObject(this.GetObjectId(), null, AppDataRecord.getIgnoredLocationsTable().GetTableName()) : exists) {
            ManagedObject record = new AppDataRecord(this.GetObjectId(), this.library);
            record.putInt64AtColumnNamed("ignored_sequence_number", this.getSequenceNumber());
            record.Save();
         }
      }
   }

   /**
    * A word location needs product_id nonzero, block_id above 0 and word_id at least 0, and a
    * verse location needs book above 0. With both, the word location carrying the verse is
    * returned. A seeded row with book 43 and block 0 gives the verse location alone, and with
    * neither the result is null.
    */
   public final BookLocation GetLocation() {
      long productId = this.getInt64AtColumnNamed("product_id");
      long blockId = this.getInt64AtColumnNamed("block_id");
      long wordId = this.getInt64AtColumnNamed("word_id");
      int book = (int)this.getInt64AtColumnNamed("book");
      int chapter = (int)this.getInt64AtColumnNamed("chapter");
      int verse = (int)this.getInt64AtColumnNamed("verse");
      otEPubWordLocation wordLocation;
      if (productId != 0L && blockId > 0L && wordId >= 0L) {
         wordLocation = otEPubWordLocation.create(productId, blockId, wordId);
      } else {
         wordLocation = null;
      }

      if (book > 0) {
         otVerseLocation verseLocation = new otVerseLocation(productId, book, chapter, 0L, verse);
         if (wordLocation != null) {
            wordLocation.setVerseLocation(verseLocation);
            return wordLocation;
         }

         return verseLocation;
      }

      return wordLocation;
   }

   @Override
   public final TextString GetTableName() {
      return model.GetTableName();
   }

   /**
    * True only when the ignored-locations record exists and holds the sequence number this object
    * reports now.
    */
   public final boolean isIgnoredCurrent() {
      DataContext context = this.mManagedDataContext;
      return context != null && context.objectExists(this.GetObjectId(), AppDataRecord.getIgnoredLocationsTable().GetTableName(), false)
            && new AppDataRecord(this.GetObjectId(), this.library).getInt64AtColumnNamed("ignored_sequence_number") == this.getSequenceNumber();
   }
}
