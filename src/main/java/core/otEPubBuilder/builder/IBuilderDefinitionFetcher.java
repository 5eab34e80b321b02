package core.otEPubBuilder.builder;

/**
 * The EPub builder's source of build definitions, supplied by the app's object graph. No caller
 * in the tree asks it for anything yet.
 */
public interface IBuilderDefinitionFetcher {
}
