package unnamed

/** The string with its placeholders filled from args, as TextString.formatToText fills them. */
fun String.formatToText(vararg args: Any?): TextString = TextString.formatToText(this, *args)
