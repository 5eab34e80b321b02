/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package quabevio.melvovio.views.overlay;

class PopupWindowOverlay$1 {}
