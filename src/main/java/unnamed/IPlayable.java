package unnamed;

/**
 * Something the audio player can play: a track of an audio product.
 */
public interface IPlayable extends LibraryItem {
}
