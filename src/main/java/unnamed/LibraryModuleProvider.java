package unnamed;

import com.melvovio.bible.bridge.BibleAppModule;

import core.otBook.library.otLibrary;
import core.otFoundation.application.android.AppModuleBase;

/**
 * Supplies a library identity on demand. Kind 0 uses AppModuleBase's default, and any other kind
 * uses BibleAppModule.
 */
public final class LibraryModuleProvider implements ObjectAction {
    public final int kind;
    public final otLibrary library;

    public LibraryModuleProvider(otLibrary otlibrary, int kind) {
        this.kind = kind;
        this.library = otlibrary;
    }

    @Override // unnamed.ObjectAction
    public final Object perform() {
        switch (this.kind) {
            case 0:
                return AppModuleBase.defaultLibraryIdentity(this.library);
            default:
                return BibleAppModule.libraryIdentity(this.library);
        }
    }
}
