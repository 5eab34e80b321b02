/*
 * The three kinds of section a DRSection can take.
 */
package quabevio.melvovio.fragments.nrp.repo

enum class DRSectionType {
    MyPlans,
    FeaturedTemplates,
    MyTemplates,
}
