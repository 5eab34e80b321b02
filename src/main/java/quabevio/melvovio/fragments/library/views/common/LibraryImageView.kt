/*
 * Draws library cover art and the small controls layered on it: cover images from a library item,
 * a stored document, a bitmap or a server URL; download, store and audio corner icons; count
 * badges; and a circular download-progress overlay. The item and document cover paths work out a
 * document type, pick a fallback drawable with getGenericMissingResource and hand off to the
 * parameter-level LibraryImage, which loads through Coil and adds the book overlay for some types.
 * DownloadOverlay keeps its own animated state and is meant to be stacked over a cover of the same
 * ILibraryImage size.
 */
package quabevio.melvovio.fragments.library.views.common

import android.graphics.Bitmap
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.ILibraryImage
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import kotlin.math.max
import unnamed.BookCoverImage
import unnamed.DocumentProduct
import unnamed.ManagedObject

@Composable
fun CancelDownloadLibraryCorner(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Icon(
        painter = painterResource(id = QuabeVioTheme.icons.otCancelCircle),
        contentDescription = null,
        modifier = modifier.clickable(onClick = onClick),
        tint = QuabeVioTheme.colors.otLibraryCancelDownloadIconColor
    )
}

/**
 * Stacks two icons in a Box sized by its content: the corner triangle tinted as the background,
 * with the download arrow pinned to its top-end. The whole Box takes the click.
 */
@Composable
fun DownloadLibraryCorner(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier.clickable(onClick = onClick), contentAlignment = Alignment.TopStart) {
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otBookCornerTriangle),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otLibraryDownloadCornerBg
        )
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otDownloadArrowWithBar),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otLibraryDownloadCornerIconColor,
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}

/**
 * Darkens a width×height area and clears a pie wedge as value goes from 0 to 1. Once the sweep
 * reaches 360 it animates two clear circles outward until the whole area is transparent. The value
 * is expected in 0..1, since it is multiplied by 360 for the sweep angle.
 */
@Composable
fun DownloadOverlay(type: ILibraryImage, value: Float) {
    val density = LocalDensity.current

    // Starting diameters are converted to pixels once. With no remember key, a later change of
    // type does not reset them.
    val innerCircleDiameter: MutableState<Float> = remember {
        mutableStateOf(density.run { type.downloadArcSize.dp.toPx() })
    }
    val outerCircleDiameter: MutableState<Float> = remember {
        mutableStateOf(density.run { type.downloadOuterArcSize.dp.toPx() })
    }


    // Both diameters animate with the default spring, so when the finish listener enlarges them
    // they grow smoothly rather than jumping.
    val innerCircleDiameterState = animateFloatAsState(innerCircleDiameter.value)

    val outerCircleDiameterState = animateFloatAsState(outerCircleDiameter.value)
    // Twice the larger side is wide enough for a circle centred on the canvas to cover every
    // corner. For example, a 100×150 dp area gives a diameter of 300 dp, and its radius of 150 dp
    // exceeds the half-diagonal of about 90 dp.
    val arcSize = density.run {
        max(type.width, type.height).dp.toPx() * 2
    }

    // A value of 0 snaps straight to 0 degrees so the arc never visibly sweeps backwards. Any
    // other value tweens over 100 ms.
    val arcPercentState = animateFloatAsState(
        value * 360,
        animationSpec = if (value == 0f) snap() else tween(100),
        finishedListener = { finishedValue ->
            // Once the progress arc completes, grow both circles past the image bounds
            if (finishedValue == 360f) {
                innerCircleDiameter.value = arcSize
                outerCircleDiameter.value = arcSize
            }
        })


    // The alpha just under 1 makes the canvas draw into its own layer. Src-blended transparent
    // pixels then replace the dark rectangle within that layer instead of being drawn over it.
    Canvas(
        modifier = Modifier
            .size(type.width.dp, type.height.dp)
            .graphicsLayer(alpha = 0.99f)
    ) {

        // Only width / 2 is used, as the horizontal centre of the circles.
        val canvasQuadrantSize = size.width

        val outerCircleSize = outerCircleDiameterState.value
        drawRect(color = MelvoVioCustomColors.OT_BLACK_1_B3, size = Size(size.width, size.height))
        // Transparent with BlendMode.Src erases a wedge starting at 12 o'clock. Its diameter is
        // the outer circle, and it grows clockwise with progress.
        drawArc(
            color = Color.Transparent,
            startAngle = -90f,
            sweepAngle = arcPercentState.value,
            useCenter = true,
            topLeft = Offset(
                x = (canvasQuadrantSize / 2 - outerCircleSize / 2),
                y = (size.height / 2 - outerCircleSize / 2)
            ),
            size = Size(outerCircleSize, outerCircleSize),
            blendMode = BlendMode.Src
        )

        // The stroke is centred on the outer circle's edge and is outer − inner wide. It clears a
        // ring from radius inner/2 to outer − inner/2. For example, outer 60 px and inner 40 px
        // clear radii 20 to 40. When both reach arcSize the width becomes 0 and only the full
        // wedge remains.
        drawArc(
            color = Color.Transparent,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = true,
            topLeft = Offset(
                x = canvasQuadrantSize / 2 - outerCircleSize / 2,
                y = size.height / 2 - outerCircleSize / 2
            ),

            size = Size(outerCircleSize, outerCircleSize),
            blendMode = BlendMode.Src,
            style = Stroke(width = outerCircleDiameterState.value - innerCircleDiameterState.value)
        )
    }
}

@Composable
fun EditFavorites(
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Chooses the filled icon when isFavorite is true and the outlined one otherwise. The caller
    // owns the state and flips it in onToggleFavorite.
    Image(painter = painterResource(
        id = if (isFavorite) QuabeVioTheme.icons.otFavoritesFilled
        else QuabeVioTheme.icons.otFavoritesOutlined
    ), contentDescription = null, modifier = modifier.clickable(onClick = onToggleFavorite))
}

@Composable
fun LibraryBadge(
    onBadgeClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The minimum size keeps a short badge at least a 16 dp circle. Clipping before clickable
    // keeps the ripple inside the circle.
    Row(
        modifier = modifier
            .defaultMinSize(16.dp, 16.dp)
            .background(QuabeVioTheme.colors.otBadgeColor, shape = CircleShape)
            .clip(CircleShape)
            .padding(4.dp, 0.dp)
            .clickable(onClick = onBadgeClicked),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    )
    {

    }
}


/**
 * Adapts an ILibraryItem to the parameter-level LibraryImage. It turns the dim flag into alpha 0.4
 * and the shadow flag into a 10 dp or 0 dp elevation.
 */
@Composable
fun LibraryImage(
    libraryItem: ILibraryItem,
    libraryImageEnum: LibraryImageEnum,
    shouldDim: Boolean = false,
    addShadow: Boolean = true
) {
    val imageAlpha = if (shouldDim) 0.4f else 1.0f
    val shadowRadius = if (addShadow) 10.dp else 0.dp
    // Read once per item. A later change to the item's document type does not refresh the fallback
    // image or the overlay.
    val productType = remember(libraryItem) { libraryItem.otDocument.documentType }
    // Keyed on the type alone, so items of the same type reuse the chosen drawable.
    val errorRes = remember(productType) { getGenericMissingResource(productType) }
    
    LibraryImage(
        productId = libraryItem.productId,
        imagePath = libraryItem.imageFilePath,
        errorRes = errorRes,
        documentType = productType,
        width = libraryImageEnum.width.dp,
        height = libraryImageEnum.height.dp,
        alpha = imageAlpha,
        shadowElevation = shadowRadius
    )
}

/**
 * Loads imagePath with Coil into a fixed-size box. The same fallback drawable is used while
 * loading and on failure, and the book overlay is added on top for the text document types.
 */
@Composable
fun LibraryImage(
    productId: Long?,
    imagePath: Any?,
    errorRes: Int,
    documentType: Int,
    width: Dp,
    height: Dp,
    alpha: Float = 1.0f,
    shadowElevation: Dp = 10.dp
) {

    Box(
        modifier = Modifier.size(width = width, height = height), 
        contentAlignment = Alignment.TopStart
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imagePath)
                .diskCacheKey(productId?.toString()
                    ?: System.currentTimeMillis().toString())
                .diskCachePolicy(CachePolicy.ENABLED)
                .error(errorRes)
                .placeholder(errorRes)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .shadow(shadowElevation)
                .alpha(alpha),
            contentScale = ContentScale.FillBounds
        )

        // These are the same codes that getGenericMissingResource treats as text products.
        if (documentType == 1 || documentType == 5) {
            Image(
                painter = painterResource(id = R.drawable.store_book_overlay),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}

/**
 * Shows an already decoded bitmap at the enum's size with a fixed 10 dp shadow. The white
 * background shows behind any transparent pixels.
 */
@Composable
fun LibraryImageBitmap(
    bitmap: Bitmap,
    type: LibraryImageEnum,
    shouldAddOverlay: Boolean
) {
    Box(
        modifier = Modifier.size(width = type.width.dp, height = type.height.dp), 
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.fillMaxSize(), 
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .shadow(10.dp)
                    .background(MelvoVioCustomColors.OT_WHITE_4),
                contentScale = ContentScale.FillBounds
            )
            // Whether to overlay is left to the caller here, not derived from a document type.
            if (shouldAddOverlay) {
                Image(
                    painter = painterResource(id = R.drawable.store_book_overlay),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }
}

/**
 * Same flow as the ILibraryItem version, but the document must be a DocumentProduct. Any other
 * ManagedObject makes the cast throw ClassCastException.
 */
@Composable
fun LibraryImageFromOtDocument(
    doc: ManagedObject,
    type: LibraryImageEnum,
    shouldDim: Boolean = false,
    addShadow: Boolean = true
) {
    val imageAlpha = if (shouldDim) 0.4f else 1.0f
    val shadowRadius = if (addShadow) 10.dp else 0.dp
    val productType = remember(doc) { (doc as DocumentProduct).documentType }
    val errorRes = remember(productType) { getGenericMissingResource(productType) }
    
    LibraryImage(
        productId = doc.GetObjectId(),
        imagePath = BookCoverImage.findCoverFile(doc as DocumentProduct)?.file?.absolutePath,
        errorRes = errorRes,
        documentType = productType,
        width = type.width.dp,
        height = type.height.dp,
        alpha = imageAlpha,
        shadowElevation = shadowRadius
    )
}

/**
 * Loads a remote cover keyed by its URL. It chooses the audio or book fallback from the image
 * enum, while the overlay depends only on isBook.
 */
@Composable
fun LibraryImageServerUrl(
    url: String,
    libraryImageEnum: LibraryImageEnum,
    shouldDim: Boolean = false,
    addShadow: Boolean = true,
    isBook: Boolean
) {
    val isAudioProduct =
        LibraryImageEnum.isImageTypeAudioOrVideo(libraryImageEnum)
    // Despite its name this holds the alpha value, 0.4 when dimmed.
    val shouldDimImage = if (shouldDim) {
        0.4f
    } else {
        1.0f
    }
    // Used below as the shadow elevation, not as a stroke.
    val strokeWidth = if (addShadow) {
        10.dp
    } else {
        0.dp
    }
    val errorAudioBookImage =
        if (isAudioProduct) {
            R.drawable.generic_missing_audio_cover
        } else {
            R.drawable.generic_missing_book_cover
        }
    Box(modifier = Modifier.size(width = libraryImageEnum.width.dp, height = libraryImageEnum.height.dp), contentAlignment = Alignment.TopStart) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {

            AsyncImage(
                model = ImageRequest.Builder(context = LocalContext.current)
                    .data(data = url)
                    .diskCacheKey(url)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .shadow(strokeWidth)
                    .alpha(shouldDimImage),
                placeholder = painterResource(id = errorAudioBookImage),
                error = painterResource(id = errorAudioBookImage),
                contentScale = ContentScale.FillBounds

            )
            if (isBook) {
                Image(
                    painter = painterResource(id = R.drawable.store_book_overlay),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }
}

/**
 * Same two-icon corner layout as DownloadLibraryCorner, with audio-specific colours and the
 * three-circle arrow icon.
 */
@Composable
fun ManageAudioLibraryCorner(onClick: () -> Unit, modifier: Modifier =Modifier) {
    Box(modifier = modifier.clickable(onClick = onClick), contentAlignment = Alignment.TopStart) {
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otBookCornerTriangle),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otLibraryManageAudioCornerBg
        )
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otDownloadArrowWith3Circles),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otLibraryManageAudioCornerIconColor,
            modifier = Modifier.align(Alignment.TopEnd)
        )
    }
}

@Composable
fun NewBookSetUpsellsAvailableBadgeWithTotalNewText(
    totalNewText: Int,
    onBadgeClicked: () -> Unit,
    modifier: Modifier
) {
    // Same circular badge styling as LibraryBadge, with the count drawn as text. A one-digit count
    // stays a 16 dp circle, and longer counts widen it into a pill.
    Row(
        modifier = modifier
            .defaultMinSize(16.dp, 16.dp)
            .background(QuabeVioTheme.colors.otBadgeColor, shape = CircleShape)
            .clip(CircleShape)
            .padding(4.dp, 0.dp)
            .clickable(onClick = onBadgeClicked),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center

    )
    {
        Text(
            text = totalNewText.toString(),
            color = QuabeVioTheme.colors.otWhiteOrBlack,
            fontSize = 13.sp,
            fontWeight = FontWeight.W600,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = 0.sp,
        )
    }
}

/**
 * The background tint can be overridden through color, while the store icon keeps its theme colour
 * and a fixed 20 dp size.
 */
@Composable
fun StoreLibraryCorner(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = QuabeVioTheme.colors.otLibraryStoreCornerBg
) {
    Box(modifier = modifier.clickable(onClick = onClick), contentAlignment = Alignment.TopStart) {
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otBookCornerTriangle),
            contentDescription = null,
            tint = color
        )
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otStore),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otLibraryStoreCornerIconColor,
            modifier = Modifier.size(20.dp).align(Alignment.TopEnd)
        )
    }
}


/**
 * Shows a short white label on a black rounded chip. Its size comes from the text and the 4 dp by
 * 1 dp padding.
 */
@Composable
fun VolumeText(text: String, fontSize: TextUnit, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        color = Color.Black
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
            color = Color.White,
            fontSize = fontSize,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Picks the placeholder drawable from a numeric document type. Unlisted codes fall back to the
 * generic book cover.
 */
fun getGenericMissingResource(documentType: Int): Int {
    return when (documentType) {
        // Text products
        1, 5 -> {
            R.drawable.generic_missing_book_cover
        }

        // Audio and Video products
        2, 7, 8 -> {
            R.drawable.generic_missing_audio_cover
        }
        // Book Sets
        3, 4 -> {
            R.drawable.generic_bookset_cover
        }
        // fallback
        else -> {
            R.drawable.generic_missing_book_cover
        }
    }
}

/**
 * Picks a placeholder from a ProductFormEnum. SUBSET and BOOK_SET get the book cover, AUDIO and
 * VIDEO the audio cover, and every other form the book cover.
 */
fun getGenericMissingResource(productFormEnum: ProductFormEnum): Int {
    return when (productFormEnum) {
        ProductFormEnum.SUBSET, ProductFormEnum.BOOK_SET -> {
            R.drawable.generic_missing_book_cover
        }
        ProductFormEnum.AUDIO, ProductFormEnum.VIDEO -> {
            R.drawable.generic_missing_audio_cover
        }
        else ->{
            R.drawable.generic_missing_book_cover
        }
    }
}
