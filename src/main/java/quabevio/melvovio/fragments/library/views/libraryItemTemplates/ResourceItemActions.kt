package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import quabevio.melvovio.fragments.library.models.Resource2

/**
 * A resource row's action: a downloaded resource is handed on to open; one not downloaded reports
 * its title instead (the caller offers the download).
 */
fun onResourceItemAction(
    onResource: (Resource2) -> Unit,
    onNotDownloaded: (String?) -> Unit,
    resource: Resource2
) {
    if (resource.downloaded) {
        onResource(resource)
    } else {
        onNotDownloaded(resource.title)
    }
}
