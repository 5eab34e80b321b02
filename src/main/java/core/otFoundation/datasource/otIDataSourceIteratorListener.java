/*
 * Receives each file an iterator reports, together with its type code.
 */
package core.otFoundation.datasource;

import unnamed.TokenSource;
import unnamed.NamedItem;

public interface otIDataSourceIteratorListener extends TokenSource
{
  public void FileFound(NamedItem theHandle, int theType);
}
