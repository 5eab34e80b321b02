/*
 * Hands the store lookup to primaryLocator and the verse-location lookup to secondaryLocator,
 * returning null when that delegate is unset. tertiaryLocator is held but not read here.
 */
package unnamed;

import core.otBook.location.otVerseLocation;

public final class LocatorPair extends OTBaseObject implements Location2, VerseLocated, StoreProvider, TextSource {
  public VerseLocated secondaryLocator;
  public StoreProvider primaryLocator;
  public TextSource tertiaryLocator;

  @Override
  public final LexemeSource getStore() {
    return this.primaryLocator == null ? null : this.primaryLocator.getStore();
  }

  @Override
  public final otVerseLocation getVerseLocation() {
    return this.secondaryLocator == null ? null : this.secondaryLocator.getVerseLocation();
  }
}
