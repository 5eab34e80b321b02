package unnamed;

/**
 * A word position inside a book (otEPubWordLocation): the ends of a span whose words are counted
 * by BlockQueries.sumWordCount.
 */
public interface Location3 {
}
