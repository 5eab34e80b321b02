package unnamed;

/**
 * One product policy of a customer's DRM manifest: the product id, the content key, the
 * registration expiry (processor), whether the copyright shows inline, the violation policy
 * (0 none, 1 block, 2 prompt, 3 prompt then block, 4 ignore) and the install status
 * (1 active, -1 temporary, 0 inactive). trial marks a time limit of type "trial" (a grace period
 * otherwise); only the XML manifest names the type.
 */
public final class DrmInfo extends OTBaseObject {
    public final long id;
    public final String key;
    public final QueryProcessor processor;
    public final boolean inlineCopyright;
    public final int violationPolicy;
    public final int status;
    public boolean trial;

    public DrmInfo(long id, String key, QueryProcessor processor, boolean inlineCopyright, int violationPolicy, int status) {
        this.id = id;
        this.key = key;
        this.processor = processor;
        this.inlineCopyright = inlineCopyright;
        this.violationPolicy = violationPolicy;
        this.status = status;
    }
}
