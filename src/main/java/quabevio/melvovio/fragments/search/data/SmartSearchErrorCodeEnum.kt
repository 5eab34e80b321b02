package quabevio.melvovio.fragments.search.data

/**
 * Gives names to the numeric smart search error codes 1020–1024, with UNKNOWN (-1) as the
 * fallback.
 */
enum class SmartSearchErrorCodeEnum(val code : Int)
{
    NOT_LOGGED_IN(1020),
    TOKEN_LIMIT_EXCEEDED(1021),
    REQUEST_LIMIT_EXCEEDED(1022),
    QUERY_LENGTH_EXCEEDED(1023),
    EMPTY_QUERY(1024),
    UNKNOWN(-1);

    companion object
    {
        // A null code, or one that isn't listed (such as 500), gives UNKNOWN; the when lists each
        // number itself and doesn't read the code property.
        fun getEnumFromErrorCode(errorCode : Int?): SmartSearchErrorCodeEnum
        {
            return when (errorCode)
            {
                1020 -> NOT_LOGGED_IN
                1021 -> TOKEN_LIMIT_EXCEEDED
                1022 -> REQUEST_LIMIT_EXCEEDED
                1023 -> QUERY_LENGTH_EXCEEDED
                1024 -> EMPTY_QUERY
                else -> UNKNOWN
            }
        }
    }
}
