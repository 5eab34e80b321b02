package quabevio.melvovio.fragments.study.viewModels

import core.otRelatedContent.entity.RCEntityDatabase
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.QuabeVioApplication
import unnamed.AppServices
import unnamed.FileDirectory
import unnamed.LazyValue
import unnamed.MultiCallback

/**
 * The split window's Lookup over the entity database the store serves (product 17530, installed in the settings
 * folder as its download puts it there): a word of the sample Bible finds its topic.
 */
@RunWith(RobolectricTestRunner::class)
class LookupViewModelTest {
    @Test
    fun aWordOfTheSampleBibleFindsItsTopic() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val installed = File((AppServices.getSettings() as FileDirectory).file, "otEntityDatabase.sqlite")
        File("stubs/example/store/files/store/downloads/17530/otEntityDatabase.sqlite").copyTo(installed, true)
        // the engine's entity database is one instance for the process: opened afresh on this file, and again after
        val instance = RCEntityDatabase::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        instance.set(null, LazyValue(MultiCallback(11)))
        try {
            val lookup = LookupViewModel()
            lookup.lookupStateModel.value.onQueryChanged("light")
            assertEquals(listOf("Light"), lookup.lookupStateModel.value.entities.map { it.GetTitle() })
        } finally {
            installed.delete()
            instance.set(null, LazyValue(MultiCallback(11)))
        }
    }
}
