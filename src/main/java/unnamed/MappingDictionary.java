/*
 * Looks up dictionary lemmas for a word across the mapper databases found in the install folder.
 * The constructor opens each install file whose name starts with ot_Mapper, ignoring case, and
 * keeps the open databases in mappers. lookupLemmas then queries them in order and merges the
 * answers into a set.
 */
package unnamed;

import java.util.HashSet;

public class MappingDictionary extends OTBaseObject
{
  public static MappingDictionary instance;
  public final JsonArray mappers = new JsonArray();

  public MappingDictionary()
  {
    ObjectArray files = ((FileDirectory)AppServices.getApplicationData().GetInstallFolder()).listFiles();
    int count = files.length;

    for(int index = 0; index < count; ++index)
    {
      DatabaseFile file = (DatabaseFile)files.elements[(int)((long)index)];
      String fileName = file.GetName();
      TextString name = new TextString(fileName);
      if(name.startsWithIgnoreCase("ot_Mapper"))
      {
        Database database = new Database();
        database.Open(file, 1);
        this.mappers.addItem(database);
      }
    }

  }

  /**
   * Returns an empty array for a null word. Each database is first asked for the normalized word
   * as a lemma form. Only while nothing has been found yet is the word also searched as an
   * inflected form, so once any database yields a lemma the later ones get only the exact query.
   * The set drops duplicates, and the result order follows HashSet iteration, so it is not fixed.
   */
  public final ObjectArray lookupLemmas(String word)
  {
    ItemList lemmas = new ItemList(String.class);
    if(word == null)
    {
      return lemmas.toTypedArray();
    }

    JsonSet found = new JsonSet(new String[0]);
    ValueArray parameters = ValueArray.fromString(TextUtils3.normalize(word, true));
    QueryResult2 databases = this.mappers;
    int count = databases.items.size();

    for(int index = 0; index < count; ++index)
    {
      Database database = OTBaseObject.asType(databases.get((long)index), Database.class);
      if(database != null)
      {
        Disposable exactQuery = database.rawQuery("select lemma_form from mappings where lemma_form = ?", parameters);
        if(exactQuery != null)
        {
          try
          {
            SqliteRowCursor cursor = (SqliteRowCursor)exactQuery;
            // The exact query reads at most the first row.
            if(cursor.isReadable())
            {
              TextString lemma = cursor.readString(0);
              if(lemma != null)
              {
                found.add(lemma.value);
              }
            }
          }
          catch(Throwable e)
          {
            exactQuery.Dispose();
            throw e;
          }

          exactQuery.Dispose();
        }

        // Fall back to inflected forms while no lemma has been found yet.
        if(found.items.size() == 0)
        {
          Disposable inflectedQuery = database.rawQuery("select lemma_form from mappings where inflected_form = ?", parameters);
          if(inflectedQuery != null)
          {
            try
            {
              SqliteRowCursor cursor = (SqliteRowCursor)inflectedQuery;
              // The inflected query collects a lemma from each row it returns.
              while(cursor.hasRow())
              {
                TextString lemma = cursor.readString(0);
                if(lemma != null)
                {
                  found.add(lemma.value);
                }
              }
            }
            catch(Throwable e)
            {
              inflectedQuery.Dispose();
              throw e;
            }

            inflectedQuery.Dispose();
          }
        }
      }
    }

    for(String lemma : (HashSet<String>)found.items)
    {
      lemmas.add(lemma);
    }

    return lemmas.toTypedArray();
  }
}
