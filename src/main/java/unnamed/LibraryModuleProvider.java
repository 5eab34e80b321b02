package unnamed;

import com.melvovio.bible.bridge.BibleAppModule;

import core.otBook.library.otLibrary;

/**
 * Supplies a library identity on demand. Kind 0 uses the core module's default (the library itself), and any other kind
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
    public final Object invoke_2() {
        switch (this.kind) {
            case 0:
                // The core module's default identity: the library itself.
                return this.library;
            default:
                return BibleAppModule.libraryIdentity(this.library);
        }
    }
}
