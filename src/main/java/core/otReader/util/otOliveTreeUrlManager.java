package core.otReader.util;

import core.otFoundation.util.otMelvoVioUrlManager;

/**
 * The service addresses under the name the reader, login and DRM code use; they are
 * otMelvoVioUrlManager's.
 */
public class otOliveTreeUrlManager extends otMelvoVioUrlManager
{
}
