/*
 * Holds an HTTP status, headers and body stream, and exposes the body as bytes, UTF-8 text or
 * parsed JSON. getBytes drains the stream once and caches the resulting ByteBuffer2, so getText,
 * getJson and copyFrom reuse that single read.
 */
package unnamed;

import core.otFoundation.text.otEncoding;

public final class CachedHttpResponse extends DisposableBase {
    public ByteBuffer2 cachedBytes;
    public ByteStream2 stream;
    public int statusCode;
    public PropertyBag headers = new PropertyBag();

    public CachedHttpResponse(ByteStream2 byteStream, int statusCode) {
        this.statusCode = statusCode;
        this.cachedBytes = null;
        this.stream = byteStream;
    }

    public final ByteSource3 getBytes() {
        ByteBuffer2 cached = this.cachedBytes;
        if (cached != null) {
            return cached;
        }
        ByteStream2 byteStream = this.stream;
        if (byteStream == null) {
            return null;
        }
        // A 10,000-byte body takes reads of 4096, 4096 and 1808 bytes, then one more read that
        // returns zero or less.
        byte[] buffer = new byte[4096];
        ByteBuffer2 result = new ByteBuffer2(0);
        while (true) {
            int count = byteStream.Read(buffer, 0, 4096);
            if (count <= 0) {
                this.cachedBytes = result;
                return result;
            }
            result.appendBytes(buffer, 0, count);
        }
    }

    @Override
    public final void Dispose(boolean disposing) {
        // Dispose(true) with the stream already null leaves any cached bytes in place.
        if (disposing && this.stream != null) {
            this.stream.Dispose();
            this.stream = null;
            this.cachedBytes = null;
        }
    }

    public final ValueNode getJson() {
        String text = getText();
        if (text == null) {
            return null;
        }
        return JsonValues.parse(text);
    }

    public final String getText() {
        ByteSource3 bytes = getBytes();
        if (bytes != null) {
            return otEncoding.Utf8().GetString(bytes);
        }
        return null;
    }

    public final void copyFrom(CachedHttpResponse other) {
        this.statusCode = other.statusCode;
        ByteSource3 bytes = other.getBytes();
        if (bytes != null) {
            // getBytes returns only a ByteBuffer2 or null, so this cast holds.
            ByteBuffer2 byteBuffer = (ByteBuffer2) bytes;
            // Only the first length bytes are exposed, and clearing cachedBytes makes this
            // object's next getBytes read the new stream.
            this.stream = new ByteArrayStream(byteBuffer.buffer, byteBuffer.length, false);
            this.cachedBytes = null;
        }
        // After this assignment both responses share one PropertyBag.
        this.headers = other.headers;
    }

    public final boolean isSuccessful() {
        int i = this.statusCode;
        return 200 <= i && i <= 299;
    }
}
