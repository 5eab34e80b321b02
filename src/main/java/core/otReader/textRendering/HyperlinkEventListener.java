package core.otReader.textRendering;

import core.otBook.library.otDocument;

public interface HyperlinkEventListener {
    /**
     * Implementations must provide both overloads, since the interface declares no default bodies.
     */
    public void HyperlinkEventResponse(HyperlinkContext hyper, otDocument doc, TextEngine te, int type);

    // check-box needs to know if the box is checked so that it can save that information
    public void HyperlinkEventResponse(HyperlinkContext hyper, otDocument doc, TextEngine te, int type, boolean checkboxChecked);
}
