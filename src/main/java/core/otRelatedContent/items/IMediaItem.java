/*
 * Read-only view of a related-content media entry: source and thumbnail providers, EPub location,
 * media type and idref.
 */
package core.otRelatedContent.items;

import core.otBook.location.otEPubLocation;

import unnamed.BookProvider;

public interface IMediaItem extends IRCItem {

  BookProvider GetSource();

  BookProvider GetThumbnail();

  otEPubLocation GetLocation();

  int GetMediaType();

  String GetIdref();
}
