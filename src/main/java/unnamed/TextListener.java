package unnamed;

/**
 * The type the audio screens hold an audio book's product model under (ProductModel implements
 * it); they cast to ProductModel for its members.
 */
public interface TextListener extends LibraryItem {
}
