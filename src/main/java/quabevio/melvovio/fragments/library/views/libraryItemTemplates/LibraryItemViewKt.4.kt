package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.models.Video

// Static entry points that forward to the lambda bodies of the library item views and menus.
object LibraryItemViewKt {

    @JvmStatic
    fun callBookSetLibraryItemViewLambda355(
        bookSet: BookSet,
        viewMode: LibraryViewModeEnum,
        isSelection: Boolean,
        isSelected: Boolean,
        downloadStates: Map<*, *>,
        index: Int,
        onSelect: (BookSet) -> Unit,
        onDismiss: () -> Unit,
        onRename: (Any?, Any?) -> Unit,
        onShare: (Any?, Any?) -> Unit,
        onDownload: (BookSet) -> Unit,
        onDetail: (BookSet) -> Unit,
        onOpen: (BookSet) -> Unit,
        onEdit: (BookSet) -> Unit,
        onRemove: (BookSet) -> Unit,
        onReset: () -> Unit,
        changed: Int,
        defaults: Int,
        composer: Composer,
        force: Int
    ): Unit = BookSetLibraryItemView_lambda_355(
        bookSet,
        viewMode,
        isSelection,
        isSelected,
        downloadStates,
        index,
        onSelect,
        onDismiss,
        onRename,
        onShare,
        onDownload,
        onDetail,
        onOpen,
        onEdit,
        onRemove,
        onReset,
        changed,
        defaults,
        composer,
        force,
    )

    /**
     * A one-line forwarder that passes the callback and the video on without reading either. The
     * same shape repeats for every entity type below.
     */
    @JvmStatic
    fun callVideoLibraryItemViewLambda153(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_154_lambda_153(action, video)

    /**
     * Takes the Boolean to use with the shared MutableState, which the plain state-only forwarders
     * further down do not. Both arguments go to the target as given.
     */
    @JvmStatic
    fun callBookSetLibraryItemViewLambda350(state: MutableState<Boolean>, value: Boolean): Unit =
        BookSetLibraryItemView_lambda_354_lambda_351_lambda_350(state, value)

    /**
     * Unlike the item view above, every menu callback here is () -> Unit, so the target receives
     * bookSet separately. Several of these callbacks share one type, so swapping any two of them
     * still compiles. Keep the argument order identical to the target's, including changed,
     * defaults, composer and force at the end.
     */
    @JvmStatic
    fun callBookSetOverflowMenuLambda457(
        expanded: Boolean,
        onDismissRequest: () -> Unit,
        bookSet: BookSet,
        onCreate: () -> Unit,
        onCompare: () -> Unit,
        onShare: () -> Unit,
        onExport: () -> Unit,
        onRestore: () -> Unit,
        onOpen: () -> Unit,
        onDetail: () -> Unit,
        onRemove: () -> Unit,
        onCheckUpdate: () -> Unit,
        changed: Int,
        defaults: Int,
        composer: Composer,
        force: Int
    ): Unit = BookSetOverflowMenu_lambda_457(
        expanded,
        onDismissRequest,
        bookSet,
        onCreate,
        onCompare,
        onShare,
        onExport,
        onRestore,
        onOpen,
        onDetail,
        onRemove,
        onCheckUpdate,
        changed,
        defaults,
        composer,
        force,
    )

    @JvmStatic
    fun callResourceOverflowMenuLambda362(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_363_lambda_362(onClick)

    @JvmStatic
    fun callVideoLibraryItemViewLambda180(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_181_lambda_180(action, video)

    @JvmStatic
    fun callSubscriptionLibraryItemViewLambda196(
        action: (SubscriptionLibraryItem) -> Unit,
        item: SubscriptionLibraryItem
    ): Unit = SubscriptionLibraryItemView_lambda_214_lambda_197_lambda_196(action, item)

    @JvmStatic
    fun callResourceLibraryItemViewLambda85(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_86_lambda_85(action, resource)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda275(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_276_lambda_275(action, bible)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda222(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_223_lambda_222(action, bible)

    @JvmStatic
    fun callResourceOverflowMenuLambda381(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_382_lambda_381(onClick)

    /**
     * This menu forwarder has no defaults argument, unlike callBookSetOverflowMenuLambda457.
     * Callers must pass exactly changed, composer and force after the callbacks. onSelect is the
     * only callback here that takes two untyped arguments.
     */
    @JvmStatic
    fun callStudyBibleOverflowMenuLambda411(
        expanded: Boolean,
        onDismissRequest: () -> Unit,
        bible: StudyBible,
        onImport: () -> Unit,
        onSelect: (Any?, Any?) -> Unit,
        onRestore: () -> Unit,
        onDownload: () -> Unit,
        onMap: () -> Unit,
        onSync: () -> Unit,
        onRemove: () -> Unit,
        changed: Int,
        composer: Composer,
        force: Int
    ): Unit = StudyBibleOverflowMenu_lambda_411(
        expanded,
        onDismissRequest,
        bible,
        onImport,
        onSelect,
        onRestore,
        onDownload,
        onMap,
        onSync,
        onRemove,
        changed,
        composer,
        force,
    )

    /**
     * Takes a Context in place of a callback. Whatever the target does with it happens on the
     * caller's Context, which is not stored here.
     */
    @JvmStatic
    fun callVideoOverflowMenuLambda425(context: Context, video: Video): Unit =
        VideoOverflowMenu_lambda_426_lambda_425(context, video)

    @JvmStatic
    fun callVideoLibraryItemViewLambda137(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_138_lambda_137(action, video)

    @JvmStatic
    fun callResourceLibraryItemViewLambda45(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_46_lambda_45(action, resource)

    @JvmStatic
    fun callResourceLibraryItemViewLambda116(action: (Resource2) -> Unit): Unit =
        ResourceLibraryItemView_lambda_130_lambda_117_lambda_116(action)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda261(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_262_lambda_261(action, bible)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda226(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_227_lambda_226(action, bible)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda265(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_266_lambda_265(action, bible)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda238(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_239_lambda_238(action, bible)

    @JvmStatic
    fun callResourceLibraryItemViewLambda106(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_107_lambda_106(action, resource)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda346(action: (BookSet) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_347_lambda_346(action, bookSet)

    @JvmStatic
    fun callBookSetOverflowMenuLambda442(onClick: () -> Unit): Unit =
        BookSetOverflowMenu_lambda_443_lambda_442(onClick)

    @JvmStatic
    fun callVideoLibraryItemViewLambda176(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_177_lambda_176(action, video)

    @JvmStatic
    fun callResourceLibraryItemViewLambda83(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_84_lambda_83(action, resource)

    /**
     * This is one of only two forwarders that return a value: the String the target produces for
     * this resource. It is not Unit like the rest.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda19(action: (Resource2) -> Unit, resource: Resource2): String =
        ResourceLibraryItemView_lambda_130_lambda_20_lambda_19(action, resource)

    @JvmStatic
    fun callVideoLibraryItemViewLambda143(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_144_lambda_143(action, video)

    @JvmStatic
    fun callBookSetOverflowMenuLambda440(onClick: () -> Unit): Unit =
        BookSetOverflowMenu_lambda_441_lambda_440(onClick)

    @JvmStatic
    fun callResourceOverflowMenuLambda364(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_365_lambda_364(onClick)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda297(action: (BookSet) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_298_lambda_297(action, bookSet)

    @JvmStatic
    fun callResourceLibraryItemViewLambda53(onClick: () -> Unit): Unit =
        ResourceLibraryItemView_lambda_130_lambda_54_lambda_53(onClick)

    /**
     * Carries expanded and index alongside the resource and click callback. All four reach the
     * target in the order given, and index is not checked or adjusted on the way.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda128(
        expanded: Boolean,
        index: Int,
        resource: Resource2,
        onItemClick: (Resource2) -> Unit
    ): Unit = ResourceLibraryItemView_lambda_130_lambda_129_lambda_128(expanded, index, resource, onItemClick)

    /**
     * action takes two untyped arguments, so nothing here checks what the target hands to it. Only
     * the resource is supplied by the caller.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda104(action: (Any?, Any?) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_105_lambda_104(action, resource)

    /**
     * Takes only the shared MutableState, with no value. Any change to it is decided by the target
     * alone.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda96(state: MutableState<Boolean>): Unit =
        ResourceLibraryItemView_lambda_130_lambda_97_lambda_96(state)

    @JvmStatic
    fun callResourceOverflowMenuLambda356(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_357_lambda_356(onClick)

    @JvmStatic
    fun callResourceOverflowMenuLambda379(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_380_lambda_379(onClick)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda230(state: MutableState<Boolean>): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_231_lambda_230(state)

    @JvmStatic
    fun callResourceLibraryItemViewLambda49(state: MutableState<Boolean>): Unit =
        ResourceLibraryItemView_lambda_130_lambda_50_lambda_49(state)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda328(action: (Any?, Any?) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_329_lambda_328(action, bookSet)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda295(state: MutableState<Boolean>): Unit =
        BookSetLibraryItemView_lambda_354_lambda_296_lambda_295(state)

    @JvmStatic
    fun callVideoOverflowMenuLambda429(onClick: () -> Unit): Unit =
        VideoOverflowMenu_lambda_430_lambda_429(onClick)

    /**
     * Takes both a no-argument onClick and the resource action. Both are forwarded, so the order
     * of the two callbacks must match the target.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda37(
        onClick: () -> Unit,
        action: (Resource2) -> Unit,
        resource: Resource2
    ): Unit = ResourceLibraryItemView_lambda_130_lambda_38_lambda_37(onClick, action, resource)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda340(action: (BookSet) -> Unit): Unit =
        BookSetLibraryItemView_lambda_354_lambda_341_lambda_340(action)

    @JvmStatic
    fun callResourceLibraryItemViewLambda73(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_74_lambda_73(action, resource)

    /**
     * Same Context forwarding as callVideoOverflowMenuLambda425, here for a Resource2.
     */
    @JvmStatic
    fun callResourceOverflowMenuLambda377(context: Context, resource: Resource2): Unit =
        ResourceOverflowMenu_lambda_378_lambda_377(context, resource)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda311(state: MutableState<Boolean>): Unit =
        BookSetLibraryItemView_lambda_354_lambda_312_lambda_311(state)

    @JvmStatic
    fun callResourceLibraryItemViewLambda79(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_80_lambda_79(action, resource)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda332(action: (Any?, Any?) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_333_lambda_332(action, bookSet)

    /**
     * Video counterpart of callResourceLibraryItemViewLambda128, with the same four-argument
     * order.
     */
    @JvmStatic
    fun callVideoLibraryItemViewLambda192(
        expanded: Boolean,
        index: Int,
        video: Video,
        onItemClick: (Video) -> Unit
    ): Unit = VideoLibraryItemView_lambda_194_lambda_193_lambda_192(expanded, index, video, onItemClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda9(onClick: () -> Unit): Unit =
        ResourceLibraryItemView_lambda_130_lambda_10_lambda_9(onClick)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda338(action: (BookSet) -> Unit): Unit =
        BookSetLibraryItemView_lambda_354_lambda_339_lambda_338(action)

    @JvmStatic
    fun callResourceLibraryItemViewLambda124(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_125_lambda_124(action, resource)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda257(state: MutableState<Boolean>): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_258_lambda_257(state)

    @JvmStatic
    fun callStudyBibleOverflowMenuLambda392(onClick: () -> Unit): Unit =
        StudyBibleOverflowMenu_lambda_393_lambda_392(onClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda118(state: MutableState<Boolean>): Unit =
        ResourceLibraryItemView_lambda_130_lambda_119_lambda_118(state)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda319(action: (BookSet) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_320_lambda_319(action, bookSet)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda293(action: (Any?, Any?) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_294_lambda_293(action, bookSet)

    @JvmStatic
    fun callStudyBibleOverflowMenuLambda394(onClick: () -> Unit): Unit =
        StudyBibleOverflowMenu_lambda_395_lambda_394(onClick)

    @JvmStatic
    fun callSubscriptionLibraryItemViewLambda204(
        action: (SubscriptionLibraryItem) -> Unit,
        item: SubscriptionLibraryItem
    ): Unit = SubscriptionLibraryItemView_lambda_214_lambda_205_lambda_204(action, item)

    @JvmStatic
    fun callVideoOverflowMenuLambda412(onClick: () -> Unit): Unit =
        VideoOverflowMenu_lambda_413_lambda_412(onClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda120(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_121_lambda_120(action, resource)

    @JvmStatic
    fun callVideoLibraryItemViewLambda188(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_189_lambda_188(action, video)

    @JvmStatic
    fun callVideoLibraryItemViewLambda161(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_162_lambda_161(action, video)

    @JvmStatic
    fun callStudyBibleOverflowMenuLambda390(action: (Any?, Any?) -> Unit, bible: StudyBible): Unit =
        StudyBibleOverflowMenu_lambda_391_lambda_390(action, bible)

    @JvmStatic
    fun callResourceLibraryItemViewLambda47(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_48_lambda_47(action, resource)

    @JvmStatic
    fun callVideoOverflowMenuLambda420(onClick: () -> Unit): Unit =
        VideoOverflowMenu_lambda_421_lambda_420(onClick)

    /**
     * StudyBible counterpart of callResourceLibraryItemViewLambda128, with the same four-argument
     * order.
     */
    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda279(
        expanded: Boolean,
        index: Int,
        bible: StudyBible,
        onItemClick: (StudyBible) -> Unit
    ): Unit = StudyBibleLibraryItemView_lambda_281_lambda_280_lambda_279(expanded, index, bible, onItemClick)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda252(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_253_lambda_252(action, bible)

    @JvmStatic
    fun callVideoLibraryItemViewLambda190(state: MutableState<Boolean>, value: Boolean): Unit =
        VideoLibraryItemView_lambda_194_lambda_191_lambda_190(state, value)

    @JvmStatic
    fun callSubscriptionLibraryItemViewLambda202(
        action: (SubscriptionLibraryItem) -> Unit,
        item: SubscriptionLibraryItem
    ): Unit = SubscriptionLibraryItemView_lambda_214_lambda_203_lambda_202(action, item)

    @JvmStatic
    fun callBookSetOverflowMenuLambda451(onClick: () -> Unit): Unit =
        BookSetOverflowMenu_lambda_452_lambda_451(onClick)

    @JvmStatic
    fun callVideoOverflowMenuLambda422(onClick: () -> Unit): Unit =
        VideoOverflowMenu_lambda_423_lambda_422(onClick)

    @JvmStatic
    fun callVideoLibraryItemViewLambda145(state: MutableState<Boolean>): Unit =
        VideoLibraryItemView_lambda_194_lambda_146_lambda_145(state)

    @JvmStatic
    fun callVideoLibraryItemViewLambda163(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_164_lambda_163(action, video)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda315(onClick: () -> Unit): Unit =
        BookSetLibraryItemView_lambda_354_lambda_316_lambda_315(onClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda29(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_30_lambda_29(action, resource)

    @JvmStatic
    fun callResourceOverflowMenuLambda374(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_375_lambda_374(onClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda51(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_52_lambda_51(action, resource)

    /**
     * This returns a nullable Double from the target, so callers must handle null. It is the only
     * forwarder here whose result can be absent.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda35(action: (Resource2) -> Unit, resource: Resource2): Double? =
        ResourceLibraryItemView_lambda_130_lambda_36_lambda_35(action, resource)

    @JvmStatic
    fun callVideoLibraryItemViewLambda169(state: MutableState<Boolean>): Unit =
        VideoLibraryItemView_lambda_194_lambda_170_lambda_169(state)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda271(action: (StudyBible) -> Unit): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_272_lambda_271(action)

    @JvmStatic
    fun callResourceLibraryItemViewLambda7(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_8_lambda_7(action, resource)

    /**
     * Same Context forwarding as callVideoOverflowMenuLambda425, here for a BookSet.
     */
    @JvmStatic
    fun callBookSetOverflowMenuLambda449(context: Context, bookSet: BookSet): Unit =
        BookSetOverflowMenu_lambda_450_lambda_449(context, bookSet)

    @JvmStatic
    fun callResourceOverflowMenuLambda370(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_371_lambda_370(onClick)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda254(state: MutableState<Boolean>): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_255_lambda_254(state)

    @JvmStatic
    fun callResourceLibraryItemViewLambda61(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_62_lambda_61(action, resource)

    @JvmStatic
    fun callResourceLibraryItemViewLambda11(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_12_lambda_11(action, resource)

    @JvmStatic
    fun callVideoLibraryItemViewLambda178(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_179_lambda_178(action, video)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda259(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_260_lambda_259(action, bible)

    @JvmStatic
    fun callResourceLibraryItemViewLambda91(state: MutableState<Boolean>): Unit =
        ResourceLibraryItemView_lambda_130_lambda_92_lambda_91(state)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda244(state: MutableState<Boolean>): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_245_lambda_244(state)

    @JvmStatic
    fun callResourceLibraryItemViewLambda67(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_68_lambda_67(action, resource)

    @JvmStatic
    fun callVideoLibraryItemViewLambda182(action: (Video) -> Unit): Unit =
        VideoLibraryItemView_lambda_194_lambda_183_lambda_182(action)

    /**
     * This takes no arguments at all. Whatever the target does depends on nothing passed in from
     * the caller.
     */
    @JvmStatic
    fun callSubscriptionLibraryItemViewLambda212(): Unit =
        SubscriptionLibraryItemView_lambda_214_lambda_213_lambda_212()

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda228(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_229_lambda_228(action, bible)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda324(state: MutableState<Boolean>): Unit =
        BookSetLibraryItemView_lambda_354_lambda_325_lambda_324(state)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda330(action: (BookSet) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_331_lambda_330(action, bookSet)

    /**
     * BookSet counterpart of callResourceLibraryItemViewLambda37. onClick comes before action,
     * matching the target.
     */
    @JvmStatic
    fun callBookSetLibraryItemViewLambda301(
        onClick: () -> Unit,
        action: (BookSet) -> Unit,
        bookSet: BookSet
    ): Unit = BookSetLibraryItemView_lambda_354_lambda_302_lambda_301(onClick, action, bookSet)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda334(action: (BookSet) -> Unit, bookSet: BookSet): Unit =
        BookSetLibraryItemView_lambda_354_lambda_335_lambda_334(action, bookSet)

    @JvmStatic
    fun callResourceOverflowMenuLambda358(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_359_lambda_358(onClick)

    @JvmStatic
    fun callStudyBibleOverflowMenuLambda386(action: (Any?, Any?) -> Unit, bible: StudyBible): Unit =
        StudyBibleOverflowMenu_lambda_387_lambda_386(action, bible)

    @JvmStatic
    fun callResourceLibraryItemViewLambda71(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_72_lambda_71(action, resource)

    @JvmStatic
    fun callResourceLibraryItemViewLambda57(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_58_lambda_57(action, resource)

    @JvmStatic
    fun callResourceLibraryItemViewLambda21(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_22_lambda_21(action, resource)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda344(action: (BookSet) -> Unit): Unit =
        BookSetLibraryItemView_lambda_354_lambda_345_lambda_344(action)

    @JvmStatic
    fun callStudyBibleLibraryItemViewLambda248(action: (StudyBible) -> Unit, bible: StudyBible): Unit =
        StudyBibleLibraryItemView_lambda_281_lambda_249_lambda_248(action, bible)

    @JvmStatic
    fun callStudyBibleOverflowMenuLambda407(onClick: () -> Unit): Unit =
        StudyBibleOverflowMenu_lambda_408_lambda_407(onClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda63(state: MutableState<Boolean>): Unit =
        ResourceLibraryItemView_lambda_130_lambda_64_lambda_63(state)

    @JvmStatic
    fun callBookSetOverflowMenuLambda434(onClick: () -> Unit): Unit =
        BookSetOverflowMenu_lambda_435_lambda_434(onClick)

    /**
     * Resource2 counterpart of callBookSetLibraryItemViewLambda350, with the state first and the
     * Boolean second.
     */
    @JvmStatic
    fun callResourceLibraryItemViewLambda126(state: MutableState<Boolean>, value: Boolean): Unit =
        ResourceLibraryItemView_lambda_130_lambda_127_lambda_126(state, value)

    @JvmStatic
    fun callBookSetLibraryItemViewLambda305(onClick: () -> Unit): Unit =
        BookSetLibraryItemView_lambda_354_lambda_306_lambda_305(onClick)

    @JvmStatic
    fun callResourceOverflowMenuLambda360(onClick: () -> Unit): Unit =
        ResourceOverflowMenu_lambda_361_lambda_360(onClick)

    @JvmStatic
    fun callResourceLibraryItemViewLambda110(action: (Resource2) -> Unit, resource: Resource2): Unit =
        ResourceLibraryItemView_lambda_130_lambda_111_lambda_110(action, resource)

    @JvmStatic
    fun callVideoLibraryItemViewLambda155(action: (Video) -> Unit, video: Video): Unit =
        VideoLibraryItemView_lambda_194_lambda_156_lambda_155(action, video)
}
