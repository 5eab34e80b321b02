/*
 * Marks template details as owned or not owned; only two states.
 */
package quabevio.melvovio.fragments.nrp.data

enum class TemplateDetailsTypeEnum {
    OWNED,
    NOT_OWNED
}
