package unnamed

/** The string with its placeholders filled from args, as TextString.formatToText fills them. */
fun String.formatToText(vararg args: Any?): String = TextString.formatToText(this, *args).value
