package core.otFoundation.datasource;

import unnamed.LibraryItem;
import unnamed.NamedItem;

public interface otIDataSourceIteratorListener extends LibraryItem
{
  /**
   * Called by FireFileFoundEvent with the item and type it was given.
   */
  public void FileFound(NamedItem theHandle, int theType);
}
