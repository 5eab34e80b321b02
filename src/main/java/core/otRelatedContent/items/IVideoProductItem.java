/*
 * Related-content video track: product and track ids, track title, length in milliseconds, URL and
 * thumbnail image.
 */
package core.otRelatedContent.items;

import core.otFoundation.image.otImage;

import unnamed.LibraryItem;

public interface IVideoProductItem extends IRCItem, LibraryItem {

  long GetProductId();

  long GetTrackId();

  String GetTrackTitle();

  long GetLengthInMilliseconds();

  String GetUrl();

  otImage GetThumbnail();
}
