/*
 * Base for walking resource files. Subclasses report each file they find through
 * FireFileFoundEvent, which passes the file and a type code to every live registered listener.
 * FindFileByName sets a name filter for the length of one FindFilesInKnownPaths call and clears it
 * in a finally block, so the filter is gone even if that call throws. In this class,
 * FindFilesInKnownPaths reports no files. It only lists the directories under the settings
 * directory and deletes leftover "_otpub" and "_otpub_tmp" directories.
 */
package core.otFoundation.datasource;

import core.otFoundation.util.otString;
import core.otFoundation.exception.otException;

import java.util.Iterator;

import unnamed.AndroidFileIterator;
import unnamed.AppServices;
import unnamed.Directory;
import unnamed.FileDirectory;
import unnamed.ItemList;
import unnamed.MutableOTString;
import unnamed.NamedItem;
import unnamed.OTBaseObject;
import unnamed.ObjectArray;
import unnamed.TextString;
import unnamed.WeakListenerList;

/**
* otIDataSourceIterator is a base class to iterate over the
* files stored in the resources directory.
*/
public class otIDataSourceIterator extends OTBaseObject
{
  protected WeakListenerList mListeners;
  /** While FindFileByName runs, only files of this name are reported. */
  protected String mNameFilter;

  public otIDataSourceIterator()
  {
    mListeners = new WeakListenerList(otIDataSourceIteratorListener.class);
  }

  static public otIDataSourceIterator CreateInstance()
  {
    return new AndroidFileIterator();
  }

  /**
   * Each call returns a new iterator, so listeners and a filter set on one are not seen by
   * another.
   */
  public static otIDataSourceIterator Instance()
  {
    return CreateInstance();
  }

  /** Reports only the files of the known paths that have this name. */
  public void FindFileByName(otString fileName)
  {
    // A null name clears the filter, so every file is reported.
    mNameFilter = fileName == null ? null : fileName.toString();
    try
    {
      FindFilesInKnownPaths();
    }
    finally
    {
      mNameFilter = null;
    }
  }

  public void AddListener(otIDataSourceIteratorListener theListener)
  {
    mListeners.addListener(theListener);
  }

  public void RemoveListener(otIDataSourceIteratorListener theListener)
  {
    mListeners.removeListener(theListener);
  }

  public void FireFileFoundEvent(NamedItem theNamedObject, int theType)
  {
    // A file's name must equal the filter exactly. With no filter set, every file passes.
    if (mNameFilter != null && !mNameFilter.equals(theNamedObject.GetName()))
      return;
    // Live listeners are fetched once before the loop, and null entries are skipped.
    ItemList liveListeners = mListeners.liveListeners();
    int size = liveListeners.items.size();
    
    for (int i=0; i<size; i++ )
    {
      otIDataSourceIteratorListener listener =
        (otIDataSourceIteratorListener)liveListeners.get(i);
      if (listener!=null)
        listener.FileFound(theNamedObject, theType);
    }
  }

  public void FindFilesInApplication()
  {
    // Subclasses must override this method; the base version always throws.
    throw new otException("Needs to be imlemented in derived classes!");
  }

  public void FindFilesInPath(Directory theDirectory)
  {
  }

  public void FindFilesInKnownPaths()
  {
    //--get all otpub resource file directories
    Directory resDir = AppServices.getSettings();
    // With no settings directory there is nothing to scan. The cast assumes the settings directory
    // is a FileDirectory.
    ObjectArray pubDirs = resDir!=null ? ((FileDirectory)resDir).listDirectories() : null;

    if (pubDirs!=null){
      Iterator iterator = pubDirs.iterator();
      while (iterator.hasNext())
      {
        NamedItem pubDir = (NamedItem)iterator.next();
        String name = pubDir.GetName();
        TextString otName = new TextString(name);
        // Example: a directory named "Foo_otpub" is deleted when a file "Foo.otpub" exists in the
        // settings directory; otherwise it is kept.
        if (otName.endsWithOption("_otpub", false))
        {
          String name2 = pubDir.GetName();
          String zipName = name2;
          MutableOTString otZipName = new MutableOTString(zipName);
          otZipName.replaceAllPattern("_otpub", ".otpub", false);
          zipName = otZipName.buffer.toString();

          //--see if the superset exists for this anthology
          if (((FileDirectory)resDir).getFile(zipName)!=null)
          { // found it!
            pubDir.delete();
          }
        }

        else if (otName.endsWithOption("_otpub_tmp", false))
        {
          pubDir.delete();
        }
      }
    }
  }
}
