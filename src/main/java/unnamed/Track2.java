package unnamed;

/**
 * A track of an audio book's database ("Tracks" rows), as ProductModel lists them.
 */
public interface Track2 extends DataEntity {
}
