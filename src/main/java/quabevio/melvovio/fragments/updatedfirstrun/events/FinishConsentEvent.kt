/*
 * An empty class whose instances carry no data beyond their type.
 */
package quabevio.melvovio.fragments.updatedfirstrun.events

class FinishConsentEvent
