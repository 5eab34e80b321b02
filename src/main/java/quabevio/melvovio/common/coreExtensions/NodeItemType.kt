package quabevio.melvovio.common.coreExtensions

/** The verse chooser's grouping of a navigation node (see LocatedTitledItem.getNodeType). */
enum class NodeItemType {
    Introduction,
    OldTestament,
    NewTestament,
    General
}
