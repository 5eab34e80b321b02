package quabevio.melvovio.fragments.accountStatus.models

/** The steps of the delete-account screen: the warning, then the request's outcome. */
enum class DeleteAccountViewStateEnum
{
    WARNING_OVERVIEW,
    REQUEST_RECEIVED,
    ERROR_OCCURRED
}
