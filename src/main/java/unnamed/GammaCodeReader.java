package unnamed;

/**
 * Reads Elias gamma codes: the scanner looks for the run of clear bits that gives a code's width,
 * over the same bytes as the reader.
 */
public final class GammaCodeReader extends BitBuffer {
    public final BitBuffer scanner = new BitBuffer();
}
