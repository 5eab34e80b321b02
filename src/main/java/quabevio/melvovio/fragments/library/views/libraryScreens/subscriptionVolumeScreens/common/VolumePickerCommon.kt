package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.SubscriptionVolume
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.themes.QuabeVioTheme

import kotlin.math.floor

import unnamed.Subscription2 as Subscription

@Composable
fun SlotOverview(
    subscription: Subscription?,
    volumesLockedIn: List<SubscriptionVolume>,
    volumesChosen: Map<Long, ILibraryProduct>,
    navToStorePage: (Long, ProductFormEnum) -> Unit,
) {
    // A missing subscription renders nothing, not even the empty slot grid.
    if (subscription == null)
        return
    val padding = 3.dp

    val totalSlots = subscription.getInt64AtColumnNamed("selection_slot_count")
    val configuration = LocalConfiguration.current
    val rowSize = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp + (padding)
    // Dividing Dp by Dp gives a plain Float. For example, a 360dp screen and an 80dp slot plus 3dp
    // padding give 360 / 83 ≈ 4.34.
    val slotsPerRow = configuration.screenWidthDp.dp / rowSize
    // Locked-in volumes count against the total even when the row check below hides them. If
    // locked and chosen together exceed the total, this is negative and the loop at the end draws
    // no empty slots.
    val emptySlotsCount = totalSlots - volumesLockedIn.size - volumesChosen.size
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalArrangement = Arrangement.spacedBy(5.dp),
        maxItemsInEachRow = floor(slotsPerRow).toInt()
    ) {
        // Locked-in volumes are only shown when all slots fit in fewer than three rows
        if (totalSlots < (slotsPerRow * 3)) {

            volumesLockedIn.forEach {
                LockedInLot(volume = it, {
                    navToStorePage(it.productId, it.productFormEnum)
                }, padding)
            }
        }
        volumesChosen.forEach { (id, volume) ->
            ChosenSlot(
                id = id,
                product = volume,
                navigateToStore = {
                    navToStorePage(id, volume.productForm ?: ProductFormEnum.UNKNOWN)
                },
                padding
            )
        }

        for (i in 0 until emptySlotsCount) {
            UnselectedSlot(padding)
        }
    }
}

@Composable
private fun ChosenSlot(
    id: Long,
    product: ILibraryProduct?,
    navigateToStore: () -> Unit,
    padding: Dp
) {
    Box(
        modifier = Modifier
            .clickable(onClick = navigateToStore)
            .padding(horizontal = padding),
        contentAlignment = Alignment.TopStart,
    ) {
        // A null product is drawn with the E_TEXT image URL and placeholder.
        val productForm = product?.productForm ?: ProductFormEnum.E_TEXT
        val imagePath = StoreUtils.requestBitmapUrlForProductForm(
            id,
            productForm
        )
        val placeholderImage = getGenericMissingResource(productForm)
            LibraryImage(
                id = id,
                imagePath = imagePath,
                placeholderImage = placeholderImage,
                documentType = ProductFormEnum.getDocumentTypeForEnum(productForm),
                width = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
                height = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp,
            )
        // The icon is centred over the cover and has no content description, so accessibility
        // services skip it.
        Icon(
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center),
            tint = QuabeVioTheme.colors.otAccentColor,
            imageVector = Icons.Default.CheckCircle,
            contentDescription = null
        )
    }
}

@Composable
private fun LockedInLot(
    volume: SubscriptionVolume,
    navigateToStore: () -> Unit,
    padding: Dp
) {
    // Size comes before padding here, so the padding sits inside the fixed slot box.
    // UnselectedSlot pads first, so its padding adds outside the slot size.
    Box(
        modifier = Modifier
            .size(
                LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
                LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp
            )
            .clickable(onClick = navigateToStore)
            .padding(horizontal = padding),
        contentAlignment = Alignment.TopStart,
    ) {
        LibraryImage(
            id = volume.productId,
            imagePath = volume.coverImagePath,
            placeholderImage = getGenericMissingResource(volume.doc?.getDocumentType() ?: 1),
            documentType = volume.doc?.getDocumentType() ?: 1,
            width = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
            height = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp,
        )
        Icon(
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center),
            tint = QuabeVioTheme.colors.otBlack,
            imageVector = Icons.Default.Lock,
            contentDescription = null
        )
    }
}

@Composable
private fun UnselectedSlot(padding: Dp) {
    Box(
        modifier = Modifier
            .padding(horizontal = padding)
            .size(
                LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.width.dp,
                LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT.height.dp
            )
            .background(QuabeVioTheme.colors.otDrawerDivider),
        contentAlignment = Alignment.TopStart,
    ) {}
}
