/*
 * Classifies a message as video, link, image or text by checking which URL fields its data
 * carries.
 */
package quabevio.melvovio.messaging.data

import unnamed.Message2
import unnamed.MessageReadReporter

enum class MessageTypeEnum {
    TEXT,
    IMAGE,
    LINK,
    VIDEO;

    companion object {
        // A video URL wins over a link, a link over an image; otherwise the message is plain text.
        fun getMessageTypeEnumFromMessage(message: Message2): MessageTypeEnum {
            // The cast throws ClassCastException if the message is not a MessageReadReporter; the
            // fields are then read from its data by key.
            val data = (message as MessageReadReporter).data
            // A key counts only when its value is non-null, non-empty and has no text "null"
            // anywhere in it, so a video_url of "null" falls through to the url check.
            if (data.GetString("video_url") != null && !data.GetString("video_url").contains("null") && !data.GetString(
                    "video_url"
                )
                    .equals("", ignoreCase = true)
            ) {
                return VIDEO
            }
            if (data.GetString("url") != null && !data.GetString("url").contains("null") && !data.GetString(
                    "url"
                ).equals("", ignoreCase = true)
            ) {
                return LINK
            }
            return if (data.GetString("image_url") != null && !data.GetString("image_url")
                    .contains("null") && !data.GetString(
                    "image_url"
                ).equals("", ignoreCase = true)
            ) {
                IMAGE
            } else {
                TEXT
            }
        }
    }
}
