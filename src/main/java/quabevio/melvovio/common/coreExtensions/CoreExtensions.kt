/*
 * Turns a Fragment2's entries into two lists: words cut from each entry's "lemma" text, and
 * strings from its "strongs" value, which may be one text sequence or a QueryResult2 of them. Both
 * lists come back empty when entries is null.
 */
package quabevio.melvovio.common.coreExtensions

import unnamed.Fragment2
import unnamed.MutableOTString
import unnamed.OTBaseObject
import unnamed.OTTextSequence
import unnamed.QueryResult2
import unnamed.TextUtils2

fun Fragment2.decodeParsing(): Pair<MutableList<String>, MutableList<String>> {
    val code = mutableListOf<String>()
    val english = mutableListOf<String>()

    val words = entries?.toList();

    if (words != null) {
        for (queryResultItem in words) {
            val strongsMaybe = queryResultItem.getByString("strongs")
            val strongsJavaString = mutableListOf<String>()
            val strongsList = mutableListOf<OTBaseObject>()

            // Only OTTextSequence members of a QueryResult2 are kept, and any other kind is
            // dropped.
            if (strongsMaybe is QueryResult2) {
                for (otb in strongsMaybe) {
                    if (otb is OTTextSequence) {
                        strongsJavaString.add(otb.toJavaString())
                    }
                }
            } else if (strongsMaybe is OTTextSequence) {
                strongsJavaString.add(strongsMaybe.toJavaString())
            }

            val lemmaMaybe = queryResultItem.getByString("lemma")

            // strongsList gets at most this one lemma, and a lemma that isn't an OTTextSequence is
            // skipped below.
            if (lemmaMaybe != null) {
                strongsList.add(lemmaMaybe)
            }

            for (lm in strongsList) {
                if (lm is OTTextSequence) {

                    // keep only the part before the first '_', then trim it
                    val wordWithSymbols = MutableOTString(TextUtils2.unescapeHtml(lm, null))
                    // For example, an unescaped lemma "grace_2" keeps "grace", and with no '_' the
                    // whole text is only trimmed.
                    val index = wordWithSymbols.indexOfChar('_', 0)
                    if (index >= 0) {
                        wordWithSymbols.setSubstring(0, index)
                    }

                    wordWithSymbols.trimWhitespace()
                    wordWithSymbols.trimPunctuation()

                    // finally, the located word should be in most cases the lemma of the parsing
                    val word = wordWithSymbols.buffer.toString()

                    code.add(word)
                }
            }

            // The two lists are not index-aligned, because one entry can add a lemma with no
            // strongs strings or with several of them, so callers can't pair them by position.
            if (strongsJavaString.size > 0) {
                english.addAll(strongsJavaString)
            }

        }
    } else {
        english.clear()
    }

    return Pair(code, english)

}
