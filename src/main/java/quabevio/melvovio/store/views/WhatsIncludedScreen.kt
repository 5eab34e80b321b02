/*
 * Builds a Compose screen listing the volumes of a product. It collects four state flows from the
 * state model: the download listener, prices, owned product ids and currency. While the model is
 * loading, the top bar shows a spinner and the body stays empty. Once loading ends, it shows
 * either an error message or a lazy list. The list has a header with the title and volume count,
 * then one WhatsIncludedItem per volume. Each item's actions are routed back to the state model or
 * to the navigation callbacks supplied by the caller.
 */
package quabevio.melvovio.store.views

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinner
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.stateModels.WhatsIncludedScreenStateModel
import quabevio.melvovio.store.views.common.WhatsIncludedItem
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The lint suppression covers the String.format call on the volume count text, which runs without
 * an explicit Locale.
 */
@SuppressLint("DefaultLocale")
@Composable
fun WhatsIncludedScreen(
    stateModel: WhatsIncludedScreenStateModel,
    onOpenDocInMain: (productId: Long) -> Unit,
    onNavigateToProductDetails: (productId: Long, productForm: ProductFormEnum) -> Unit,
    onBackPressed: () -> Unit
) {
    // Each collectAsStateWithLifecycle call collects only while the lifecycle is at least STARTED,
    // and reading .value here makes the screen recompose whenever the flow emits.
    val downloadListener = stateModel.downloadListener.collectAsStateWithLifecycle().value
    val prices = stateModel.prices.collectAsStateWithLifecycle().value
    // This flow is collected with an explicit initial value, so every volume is treated as not
    // owned until the first emission arrives.
    val ownedProductIds = stateModel.ownedInApp.collectAsStateWithLifecycle(emptySet()).value
    val currency = stateModel.currency.collectAsStateWithLifecycle().value

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                header = {
                    if (stateModel.loading) {
                        // The spinner takes the title's place in the top bar, so the bar never
                        // shows both at once.
                        LoadingSpinner(
                            color = QuabeVioTheme.colors.otAccentColor,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.volume_list),
                            modifier = Modifier.align(Alignment.Center),
                            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                            fontSize = getNonScaledSp(18),
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                },
                onAction = onBackPressed
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // The list is drawn only when loading has finished and both productDetail and volumes
            // are present; every other finished state falls through to the error branch below.
            if (!stateModel.loading && stateModel.productDetail != null && stateModel.volumes != null) {
                LazyColumn {
                    // header with the book set title and volume count
                    item {
                        // A null title makes this header item emit nothing, but the volume rows
                        // below are still listed.
                        stateModel.productDetail?.title?.let { bookSetTitle ->
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The 1:5:1 weights center the text column in five sevenths of the
                                // width. On a 350dp wide list, for example, the column gets 250dp
                                // and each spacer gets 50dp.
                                Spacer(modifier = Modifier.weight(1f))
                                Column(
                                    modifier = Modifier
                                        .weight(5f)
                                        .padding(top = 10.dp, bottom = 15.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = bookSetTitle,
                                        modifier = Modifier.fillMaxWidth(),
                                        color = QuabeVioTheme.colors.otBlackOrWhite,
                                        fontSize = getNonScaledSp(18),
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                        textAlign = TextAlign.Center,
                                        lineHeight = getNonScaledSp(20)
                                    )
                                    // The count comes from productDetail.bookSetVolumes rather
                                    // than from the volumes list rendered below. It is converted
                                    // to a string before being formatted into the resource text.
                                    // If bookSetVolumes is null, no count line is shown.
                                    stateModel.productDetail?.bookSetVolumes?.size?.let {
                                            size ->
                                        Text(
                                            text = stringResource(R.string.library_number_of_volumes)
                                                .format(
                                                    size.toString()
                                                ),
                                            modifier = Modifier.fillMaxWidth(),
                                            color = QuabeVioTheme.colors.otBlackOrWhite,
                                            fontSize = getNonScaledSp(14),
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.weight(1f))
                            }
                        }
                    }
                    // The actual items
                    itemsIndexed(
                        items = stateModel.volumes,
                        contentType = { _, _ -> null }) { index, volume ->
                        volume.productListItem?.let { productListItem ->
                            Column(
                                modifier = Modifier.padding(
                                    horizontal = 16.dp,
                                    vertical = 5.dp
                                ),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // This is reached only for volumes that have a productListItem;
                                // volumes without one render no row at all. The price may be null
                                // when the prices map has no entry for this productId. The five
                                // lambdas are passed positionally, so their order must follow
                                // WhatsIncludedItem's parameter order.
                                WhatsIncludedItem(
                                    volume,
                                    productListItem,
                                    downloadListener,
                                    prices[volume.productId],
                                    ownedProductIds.contains(volume.productId),
                                    currency,
                                    {
                                        // Each action captures this row's productId, so a click
                                        // always targets the volume it was drawn for.
                                        stateModel.onCancelDownload(volume.productId)
                                    },
                                    {
                                        // Starting a download is delegated to the state model;
                                        // progress comes back through the shared downloadListener
                                        // passed to every item.
                                        stateModel.onDownload(volume.productId)
                                    },
                                    {
                                        // Opening the document is left to the caller, which
                                        // receives only the productId.
                                        onOpenDocInMain(volume.productId)
                                    },
                                    {
                                        // The productListItem is read again when the click happens
                                        // rather than reusing the captured one; if it is null by
                                        // then, the click does nothing.
                                        volume.productListItem?.let { productListItem ->
                                            stateModel.onRegisterAndDownloadFreeProduct(
                                                productListItem,
                                            )
                                        }
                                    },
                                    {
                                        // When productListItem or its productForm is null,
                                        // ProductFormEnum.UNKNOWN is passed, so the callback
                                        // always receives a non-null form.
                                        onNavigateToProductDetails(
                                            volume.productId,
                                            volume.productListItem?.productForm
                                                ?: ProductFormEnum.UNKNOWN
                                        )
                                    }
                                )
                                // The spacer keeps a 5dp gap between the item and the divider, or
                                // between the item and the end of the list for the final row.
                                Spacer(modifier = Modifier.height(5.dp))
                                // don't show bottom divider for last item
                                if (index != stateModel.volumes.lastIndex) {
                                    // Dividers appear only between rows. With three volumes, for
                                    // example, indexes 0 and 1 get a divider and index 2, which
                                    // equals lastIndex, does not.
                                    OTHorizontalDivider()
                                }
                            }
                        }
                    }
                }
            } else if (!stateModel.loading && (stateModel.productDetail == null || stateModel.volumes == null)) {
                // This branch runs only after loading has finished with productDetail or volumes
                // missing. While loading is still true, neither branch matches and the body stays
                // blank under the spinner.
                LibrarySimpleFillScreenWithMessageText(stringResource(R.string.unknown_error))
            }
        }
    }
}
