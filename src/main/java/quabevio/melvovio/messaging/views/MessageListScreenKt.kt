/*
 * Draws the messages screen: a scaffold whose top bar offers back navigation and a settings icon,
 * and whose body shows exactly one of four states read from MessageListStateModel. Those states
 * are a consent notice, a lazy list of message cards, an empty-state placeholder, or a loading
 * spinner. Each card reads its image URL, title and text from the message's data through a
 * MessageReadReporter cast, and a tap on a card navigates to the detail screen with the message id
 * as a string. The consent notice builds annotated text with a tagged link range, and
 * handleSettingsLinkClick turns taps inside that range into a launch of the advanced settings.
 */
package quabevio.melvovio.messaging.views

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.messaging.data.MessageListStateModel
import quabevio.melvovio.messaging.data.MessageTypeEnum
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey
import quabevio.melvovio.settings.SettingsLauncher
import quabevio.melvovio.themes.QuabeVioTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import unnamed.MessageReadReporter
import unnamed.Message2
import java.util.Locale

/**
 * Shows the message's "image_url" picture at a 16:9 ratio, cropped to fill. A centred play icon is
 * drawn on top only when the message resolves to the VIDEO type.
 */
@Composable
fun MessageImage(message: Message2) {
    Box {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data((message as MessageReadReporter).data.GetString("image_url"))
                .build(),
            contentDescription = null,
            modifier = Modifier.aspectRatio(16f / 9f),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )
        // The icon is declared after the image inside the Box, so it is drawn above the picture.
        val messageType = MessageTypeEnum.getMessageTypeEnumFromMessage(message)
        if (messageType == MessageTypeEnum.VIDEO) {
            Icon(
                painter = painterResource(QuabeVioTheme.icons.otPlayVideoBubbleIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                tint = QuabeVioTheme.colors.otPlayBubbleIconColor
            )
        }
    }
}

/**
 * Card for one list entry: the image, then the title in at most 1 line and the body text in at
 * most 3 lines, both cut off with an ellipsis. A missing "title" or "text" value becomes an empty
 * string, so the card still lays out. A tap anywhere on the card calls onClick.
 */
@Composable
private fun MessageItem(
    message: Message2,
    onClick: () -> Unit
) {
    val color = QuabeVioTheme.colors.otWhiteOrBlack
    // All four CardColors slots get the same colour, so container and content colours stay the
    // same whether the card is enabled or disabled.
    Card(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp),
        colors = CardColors(color, color, color, color),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
    ) {
        Column(
            modifier = Modifier
                .then(Modifier)
        ) {
            MessageImage(message)

            Spacer(
                modifier = Modifier
                    .height(20.dp)
            )

            Text(
                text = (message as MessageReadReporter).data.GetString("title") ?: "",
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 18.sp,
                fontWeight = FontWeight(700),
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )

            Text(
                text = message.data.GetString("text") ?: "",
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )

            Spacer(
                modifier = Modifier
                    .height(10.dp)
            )
        }
    }
}

/**
 * The body branches are checked in order, so the first condition that matches decides what is
 * shown.
 */
@Composable
fun MessageListScreen(
    messagesStateModel: MessageListStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    Scaffold(
        topBar = {
            BasicTopBarWithDividerAndActionButton(
                title = stringResource(R.string.messages),
                onBackArrow = onBack,
                trailing = {
                    val originalSettings = stringResource(R.string.settings)
                    Icon(
                        modifier = Modifier.absolutePadding(right = 16.dp).size(24.dp).clickable(onClick = {
                            onNavigate(MessagesScreenNavKey.MessageSettingsScreen)
                        }).align(Alignment.CenterEnd),
                        imageVector = Icons.Default.Settings,
                        contentDescription = originalSettings,
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                }
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
        ) {
            // Consent is checked first, so a consent value of 1 shows the notice even when
            // messages are already loaded.
            if (messagesStateModel.consent == 1) {
                NoConsent()
            } else if (messagesStateModel.messages?.isNotEmpty() == true) {
                LazyColumn {

                    // Items are keyed by message id, so a row keeps its state when the list
                    // changes. LazyColumn rejects duplicate keys, so ids must be unique within the
                    // list.
                    itemsIndexed(
                        messagesStateModel.messages,
                        key = { _, message -> (message as MessageReadReporter).id }
                    ) { index, item ->
                        Column {
                            // Spacing example for 3 messages: index 0 gets 7dp above it, indices 0
                            // and 1 get 7dp below, and index 2, the last, gets 20dp below.
                            if (index == 0) {
                                Spacer(Modifier.height(7.dp))
                            }
                            // The list element type allows null. The !! assertion makes a null
                            // entry throw here instead of drawing an empty card.
                            MessageItem(
                                message = item!!,
                                onClick = {
                                    onNavigate(
                                        MessagesScreenNavKey.MessageDetailScreen(
                                            messageId = (item as MessageReadReporter).id.toString()
                                        )
                                    )
                                }
                            )
                            if (index != messagesStateModel.messages.lastIndex) {
                                Spacer(Modifier.height(7.dp))
                            } else {
                                Spacer(Modifier.height(20.dp))
                            }
                        }
                    }
                }
            } else if (messagesStateModel.messages?.isNotEmpty() == false || !messagesStateModel.messagesEnabled) {
                NoMessages(messagesStateModel.messagesEnabled)
            } else {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

/**
 * Shows a handshake image and a centred sentence. The settings phrase inside that sentence is
 * underlined, drawn in the accent colour and tagged "manage_settings", so a tap on it opens
 * settings.
 */
@Composable
private fun NoConsent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(QuabeVioTheme.icons.otPrivacyHandshakeIcon),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 90.dp)
                .size(128.dp)
        )

        Spacer(modifier = Modifier.height(25.dp))

        // Both strings are lowercased with Locale.ROOT before the search, so the phrase is found
        // even when its capitals differ from the sentence, and the result does not depend on the
        // device locale.
        val string = stringResource(R.string.privacy_currently_unable_to_receive_messages)
        val clickableText = stringResource(R.string.app_consent_manage_privacy_settings)
        val locale = Locale.ROOT
        val stringLowercase = string.lowercase(locale)
        val clickableLowercase = clickableText.lowercase(locale)

        // Range of the settings phrase inside the message, which becomes the clickable link
        val start: Int = stringLowercase.indexOf(clickableLowercase)
        // The end offset uses the length of the original phrase. For example, a phrase of length
        // 24 found at index 30 gives the range 30 to 54.
        val end = start + clickableText.length

        val annotatedText = buildAnnotatedString {
            // The base span style and the centring paragraph style are pushed before the text is
            // appended, so both cover the whole sentence. The link style is then added on top for
            // start to end only.
            pushStyle(
                SpanStyle(
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            )
            pushStyle(style = ParagraphStyle(textAlign = TextAlign.Center))
            append(string)
            addStyle(
                style = SpanStyle(
                    color = QuabeVioTheme.colors.otAccentColor,
                    textDecoration = TextDecoration.Underline
                ), start = start, end = end
            )
            addStringAnnotation(
                tag = "manage_settings",
                annotation = "a-link-could-go-here",
                start = start,
                end = end
            )
        }
        // The context is read here, in composition, because LocalContext.current cannot be read
        // inside the click lambda.
        val context = LocalContext.current

        ClickableText(
            modifier = Modifier.padding(horizontal = 25.dp),
            text = annotatedText,
            onClick = { handleSettingsLinkClick(annotatedText, context, it) })
    }
}

/**
 * Asks the annotated text for "manage_settings" annotations at the tapped character offset.
 * Settings are launched only when one is found; the annotation's string value is never read, so
 * only its presence matters.
 */
fun handleSettingsLinkClick(annotatedText: AnnotatedString, context: Context, offset: Int) {
    annotatedText.getStringAnnotations(tag = "manage_settings", start = offset, end = offset)
        .firstOrNull()?.let {
            SettingsLauncher.launchAdvancedSettings(context)
        }
}

/**
 * The "no current messages" headline is always shown. The second line, about updating content,
 * appears only when messages are disabled, and a placeholder image closes the column.
 */
@Composable
private fun NoMessages(messagesEnabled: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 16.dp).padding(top = 20.dp),
            text = stringResource(R.string.messages_no_current_messages),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontWeight = FontWeight(700),
            textAlign = TextAlign.Center
        )

        if (!messagesEnabled) {
            Text(
                modifier = Modifier.padding(horizontal = 16.dp).padding(top = 20.dp),
                text = stringResource(R.string.messages_no_content_you_can_update),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center
            )

        }

        Spacer(modifier = Modifier.height(30.dp))
        Image(
            painter = painterResource(QuabeVioTheme.icons.otMessagesPlaceholder),
            contentDescription = null
        )
    }
}
