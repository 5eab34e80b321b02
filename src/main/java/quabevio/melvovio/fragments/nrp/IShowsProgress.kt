package quabevio.melvovio.fragments.nrp

/** A screen that can cover itself with a progress indicator while a child loads. */
interface IShowsProgress {
    fun showProgress()
    fun hideProgress()
}
