package core.otEPubBuilder.builder;

/**
 * The builder-definition fetcher the object graph hands out.
 */
public class BuilderDefinitionFetcher implements IBuilderDefinitionFetcher {
}
