package core.otRelatedContent.items;

import unnamed.ContentLocation;
import unnamed.DocumentContentItem;

public interface IRCBookContent extends IRCItem {

  ContentLocation GetLocation();

  DocumentContentItem GetDocument();

  String GetHtmlFragment();
}
