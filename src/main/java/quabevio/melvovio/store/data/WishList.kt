/*
 * Wish list id and title read by Gson, with the title passed through
 * HtmlDecodingStringDeserializer.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable and default to null, so JSON missing either key leaves that field null.
 */
data class WishList (      @SerializedName("id")
                                    val id: Long? = null,

                                   @JsonAdapter(HtmlDecodingStringDeserializer::class)
                                   @SerializedName("title")
                                   val title: String?= null)
