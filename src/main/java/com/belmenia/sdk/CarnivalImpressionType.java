package com.belmenia.sdk;

public enum CarnivalImpressionType {
    IMPRESSION_TYPE_STREAM_VIEW(2000),
    IMPRESSION_TYPE_DETAIL_VIEW(2001),
    IMPRESSION_TYPE_IN_APP_VIEW(2002)
    ;

    private int code;

    /**
     * Construct a CarnivalImpressionType with the specified enum int value.
     *
     * @param code int enum value for the CarnivalImpressionType
     */
    private CarnivalImpressionType(int code) {
        this.code = code;
    }

    /**
     * Codes are fixed per constant, so reordering the constants does not change them, unlike
     * ordinal().
     */
    final protected int getCode() {
        return code;
    }
}
