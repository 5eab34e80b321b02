/*
 * Static one-line wrappers around android.media.MediaParser and its InputReader: reading bytes,
 * getting the input length, casting an object to an InputReader, setting two Boolean parser
 * parameters to true and advancing the parser. Each call passes straight through, so exceptions
 * such as IOException reach the caller unchanged.
 */
package unnamed;

import android.media.MediaParser;

import java.io.IOException;

public abstract class MediaParserHelper {
	public static int readBytes(MediaParser.InputReader inputReader, byte[] buffer, int offset, int length) throws IOException {
		return inputReader.read(buffer, offset, length);
	}

	public static long getInputLength(MediaParser.InputReader inputReader) {
		return inputReader.getLength();
	}

	/**
	 * Throws ClassCastException when object is not an InputReader; null passes through as null.
	 */
	public static MediaParser.InputReader toInputReader(Object object) {
		return (MediaParser.InputReader) object;
	}

	public static void enableTrackTypeExposure(MediaParser parser) {
		parser.setParameter("android.media.mediaparser.eagerlyExposeTrackType", Boolean.TRUE);
	}

	public static void enableInBandCrypto(MediaParser parser) {
		parser.setParameter("android.media.mediaparser.inBandCryptoInfo", Boolean.TRUE);
	}

	public static void advanceParser(MediaParser parser, MediaParser.SeekableInputReader seekableInputReader) throws IOException {
		parser.advance(seekableInputReader);
	}
}
