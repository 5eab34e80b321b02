/*
 * Encodes a byte buffer and count with Base64Encoder and wraps the resulting string in
 * EncodedData. Each call also logs a marker line through StackLogger.
 */
package com.melvovio.bible.bridge;

import core.otFoundation.application.android.AndroidBridge;

import unnamed.Base64Encoder;
import unnamed.EncodedData;
import unnamed.StackLogger;

public class AndroidDecoderDelegate implements AndroidBridge.DecoderDelegate {
    @Override
    public EncodedData encode64(byte[] buffer, int count) {
        StackLogger.getInstance().logCallerMessage(" ----------------------------------- >>");
        String result = Base64Encoder.encode(buffer, count);
        return EncodedData.fromString(result);
    }
}
