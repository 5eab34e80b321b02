/*
 * Lists the search operators shown on the help screens. Each operator has a stable id, the text it
 * adds to the search, how that text joins the query, and the rows of its info screen. Description
 * and Example resolve their string resources only when given a Context, so the explanations follow
 * that Context's locale. Each row comes back as a pair: the text as typed, with its localized
 * explanation. getEnumFromId turns a stored id back into a Command.
 */
package quabevio.melvovio.fragments.search.data

import android.content.Context
import androidx.annotation.StringRes
import quabevio.melvovio.R

/** How a command joins the search text: added after it, or wrapped around it. */
enum class CommandType
{
    // Each INSERT entry below has command text ending in "( )", and no APPEND entry does.
    APPEND,
    INSERT
}

/** One row of a command's info screen. */
sealed interface CommandItem

/** The command text with its explanation (paragraphs joined by a blank line). */
class Description(private val commandText: String, @StringRes private vararg val descriptionRes: Int) : CommandItem
{
    // Each resource becomes one paragraph, joined by blank lines; for example, AND's two
    // definitions give "first\n\nsecond". If no resource ids are passed, the explanation is an
    // empty string.
    fun getDescription(context: Context): Pair<String, String> =
        Pair(commandText, descriptionRes.joinToString("\n\n") { context.getString(it) })
}

/** A sample search with what it finds. */
class Example(private val search: String, @StringRes private val exampleRes: Int) : CommandItem
{
    // The search text is shown exactly as written and is not localized; only the explanation of
    // what it finds comes from resources.
    fun getExample(context: Context): Pair<String, String> = Pair(search, context.getString(exampleRes))
}

/**
 * The search operators the search engine reads (see QueryProcessor): the text is what is added to
 * the search, INSERT commands put the search text inside their parentheses.
 */
enum class Command(val id: Int, val command: String, val type: CommandType, val items: List<CommandItem>)
{
    /**
     * Ids run from 0 to 10 in declaration order, and getEnumFromId depends on them. If two entries
     * shared an id, only the first would ever be found. Every items list starts with its
     * Description, followed by Examples.
     */
    AND(0, "AND", CommandType.APPEND, listOf(
        Description("AND", R.string.search_and_definition_01, R.string.search_and_definition_02),
        Example("love AND faith", R.string.search_and_example_01),
        Example("love AND faith AND hope", R.string.search_and_example_02),
        Example("grace AND peace", R.string.search_and_example_05),
        Example("\"son of man\" AND glory", R.string.search_and_example_06))),
    OR(1, "OR", CommandType.APPEND, listOf(
        Description("OR", R.string.search_or_definition),
        Example("love OR charity", R.string.search_or_example_01),
        Example("Peter OR Simon OR Cephas", R.string.search_or_example_02))),
    /**
     * The examples put space-separated terms between the parentheses, matching the "( )" of the
     * command text.
     */
    ALL(2, "ALL ( )", CommandType.INSERT, listOf(
        Description("ALL ( )", R.string.search_all_definition_01, R.string.search_all_definition_02),
        Example("ALL ( love faith )", R.string.search_all_example_01),
        Example("ALL ( love faith hope )", R.string.search_all_example_02),
        Example("ALL ( grace peace )", R.string.search_all_example_05),
        Example("ALL ( \"son of man\" glory )", R.string.search_all_example_06))),
    ANY(3, "ANY ( )", CommandType.INSERT, listOf(
        Description("ANY ( )", R.string.search_any_definition_01, R.string.search_any_definition_02),
        Example("ANY ( love charity )", R.string.search_any_example_01),
        Example("ANY ( Peter Simon Cephas )", R.string.search_any_example_02))),
    /**
     * Only GROUP's examples, and the last WITHIN_NN_WORDS example, combine an operator with others
     * (OR, AND, THEN, FOLLOWED BY).
     */
    GROUP(4, "GROUP ( )", CommandType.INSERT, listOf(
        Description("GROUP ( )", R.string.search_group_definition_01),
        Example("GROUP ( love OR charity ) AND faith", R.string.search_group_example_01),
        Example("GROUP ( grace peace ) THEN mercy", R.string.search_group_example_02),
        Example("GROUP ( Peter OR Simon ) FOLLOWED BY Jesus", R.string.search_group_example_04))),
    THEN(5, "THEN", CommandType.APPEND, listOf(
        Description("THEN", R.string.search_then_definition_01, R.string.search_then_definition_02, R.string.search_then_definition_03),
        Example("faith THEN works", R.string.search_then_example_01),
        Example("love THEN faith THEN hope", R.string.search_then_example_04),
        Example("\"in the beginning\" THEN God", R.string.search_then_example_07))),
    FOLLOWED_BY(6, "FOLLOWED BY", CommandType.APPEND, listOf(
        Description("FOLLOWED BY", R.string.search_followed_by_desc_01, R.string.search_followed_by_desc_02,
            R.string.search_followed_by_desc_03, R.string.search_followed_by_desc_04),
        Example("Lord FOLLOWED BY God", R.string.search_followed_by_example_01),
        Example("faith FOLLOWED BY hope", R.string.search_followed_by_example_02),
        Example("love FOLLOWED BY one FOLLOWED BY another", R.string.search_followed_by_example_03))),
    /**
     * The appended text has the fixed count 5, while the Description shows the placeholder "WITHIN
     * nn WORDS". The first definition paragraph is shared with WITHIN_VV_VERSES.
     */
    WITHIN_NN_WORDS(7, "WITHIN 5 WORDS", CommandType.APPEND, listOf(
        Description("WITHIN nn WORDS", R.string.search_within_definition_01, R.string.search_within_word_desc_02,
            R.string.search_within_word_desc_03, R.string.search_within_word_desc_04),
        Example("love WITHIN 5 WORDS faith", R.string.search_within_words_example_01),
        Example("grace WITHIN 3 WORDS peace", R.string.search_within_words_example_02),
        Example("Jesus WITHIN 10 WORDS wept", R.string.search_within_words_example_03),
        Example("light WITHIN 2 WORDS darkness", R.string.search_within_words_example_04),
        Example("GROUP ( love OR charity ) WITHIN 5 WORDS faith", R.string.search_within_words_example_06))),
    /**
     * The appended text carries 1 as its count; the examples range from 0 to 3 verses.
     */
    WITHIN_VV_VERSES(8, "WITHIN 1 VERSES", CommandType.APPEND, listOf(
        Description("WITHIN vv VERSES", R.string.search_within_definition_01, R.string.search_within_verse_desc_02,
            R.string.search_within_verse_desc_03, R.string.search_within_verse_desc_04),
        Example("love WITHIN 1 VERSES faith", R.string.search_within_verses_example_01),
        Example("grace WITHIN 2 VERSES peace", R.string.search_within_verses_example_02),
        Example("Jesus WITHIN 3 VERSES wept", R.string.search_within_verses_example_03),
        Example("light WITHIN 0 VERSES darkness", R.string.search_within_verses_example_04))),
    /**
     * WILDCARD and STAR are APPEND like the joining operators, yet their examples use them inside
     * single words. The two share one example resource family: 01 to 05 belong to "?", 06 to 11 to
     * "*".
     */
    WILDCARD(9, "?", CommandType.APPEND, listOf(
        Description("?", R.string.search_wildcard_definition),
        Example("l?ve", R.string.search_wildcard_star_example_01),
        Example("m?n", R.string.search_wildcard_star_example_02),
        Example("s?ng", R.string.search_wildcard_star_example_03),
        Example("b??d", R.string.search_wildcard_star_example_04),
        Example("?ord", R.string.search_wildcard_star_example_05))),
    STAR(10, "*", CommandType.APPEND, listOf(
        Description("*", R.string.search_star_definition),
        Example("lov*", R.string.search_wildcard_star_example_06),
        Example("*ness", R.string.search_wildcard_star_example_07),
        Example("be*ed", R.string.search_wildcard_star_example_08),
        Example("pray*", R.string.search_wildcard_star_example_09),
        Example("*ful", R.string.search_wildcard_star_example_10),
        Example("rejoic*", R.string.search_wildcard_star_example_11)));

    /**
     * The lookup is a linear scan of the entries. An unknown id, such as -1 or 11, also returns
     * AND, so callers cannot tell it apart from id 0.
     */
    companion object
    {
        /** The command with this id; ids that match none give AND. */
        fun getEnumFromId(id: Int): Command = entries.firstOrNull { it.id == id } ?: AND
    }
}
