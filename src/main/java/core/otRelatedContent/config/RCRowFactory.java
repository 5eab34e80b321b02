package core.otRelatedContent.config;

import unnamed.Transform;

/**
 * Builds the object of a row id for RCUserQueryProvider's QueryRows: kind 0 an RCSectionConfig,
 * 1 an RCSetting, 2 the section (as IRCQuerySection) of the provider.
 */
public final class RCRowFactory implements Transform
{
    private final RCUserQueryProvider mProvider;
    private final int mKind;

    public RCRowFactory(RCUserQueryProvider provider, int kind)
    {
        mProvider = provider;
        mKind = kind;
    }

    @Override
    public Object invoke(Object rowId)
    {
        Long id = (Long) rowId;
        switch (mKind)
        {
            case 0:
                return RCUserQueryProvider.newSectionConfig(mProvider, id);
            case 1:
                return RCUserQueryProvider.newSetting(mProvider, id);
            default:
                return RCUserQueryProvider.newSection(mProvider, id);
        }
    }
}
