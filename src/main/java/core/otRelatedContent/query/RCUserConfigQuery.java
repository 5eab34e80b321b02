/*
 * builds the result sections for the current location. SetLocation stores the ranges, and
 * GetSections later walks the provider's section configs and turns each enabled one into a
 * concrete section chosen by its type number, then may append a store-links section. SetLocation
 * must come first, or GetSections throws. Both methods, and GetLocation, hold _lock, so a location
 * change cannot happen midway through building sections. The sections only receive the ranges
 * here; their data is loaded later through LoadData.
 */
package core.otRelatedContent.query;

import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.config.RCSectionConfig;
import core.otRelatedContent.config.RCUserQueryProvider;
import core.otRelatedContent.entity.IEntitiesProvider;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCStoreItem;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCBookListSection;
import core.otRelatedContent.results.RCContentListSection;
import core.otRelatedContent.results.RCEntitySection;
import core.otRelatedContent.results.RCItemsSection;
import core.otRelatedContent.results.RCSection;
import core.otRelatedContent.results.RCTagsSection;
import core.otRelatedContent.results.RCUserNotesSection;

import java.util.Iterator;

import unnamed.AnnotationManager;
import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.LocalizerHolder;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.TaskListener;

public class RCUserConfigQuery extends OTBaseObject implements IRCLocationQuery
{
    /**
     * guards mLocation and keeps GetSections and SetLocation from running at once.
     */
    private Object _lock = new Object();
    private IRCQueryProvider mProvider;
    private TaskListener mAnnotationsProvider;
    private IEntitiesProvider mEntitiesProvider;
    private IRCQueryRanges mLocation;

    /**
     * uses the shared provider singleton, annotation manager and entity database.
     */
    public RCUserConfigQuery() {
        this(RCUserQueryProvider.Instance());
    }

    public RCUserConfigQuery(IRCQueryProvider provider) {
        this(provider, AnnotationManager.getInstance(), RCEntityDatabase.Instance());
    }

    public RCUserConfigQuery(IRCQueryProvider provider, TaskListener annotations, IEntitiesProvider entities) {
        if (provider == null) {
            throw new otArgumentNullException("provider");
        }

        if (annotations == null) {
            throw new otArgumentNullException("annotations");
        }

        if (entities == null) {
            throw new otArgumentNullException("entities");
        }

        mProvider = provider;
        mAnnotationsProvider = annotations;
        mEntitiesProvider = entities;
        // stays null until SetLocation, which GetSections checks.
        mLocation = null;
    }

    @Override
    public String GetItemIdentifier() {
        return "RCUserConfigQuery";
    }

    @Override
    public IRCQueryRanges GetLocation() {
        synchronized (_lock) {
            return mLocation;
        }
    }

    @Override
    public ObjectArray GetSections(CancellationToken token) {
        // the token is required because it is polled between section configs.
        if (token == null) {
            throw new otArgumentNullException("token");
        }
        synchronized (_lock) {
            if (mLocation == null) {
                // thrown with the name "location" when SetLocation was never called.
                throw new otArgumentNullException("location");
            }
            RCSection item;
            ObjectArray configs = mProvider.GetSections();
            ItemList ret = new ItemList(IRCSection.class);
            // the ranges are read once and shared by every section built below.
            ObjectArray ranges = mLocation.GetRanges();
            Iterator configIterator = configs.iterator();

            while (configIterator.hasNext()) {
                IRCQuerySection section = (IRCQuerySection) configIterator.next();
                // checked after taking each config; sections built before cancellation are kept.
                if (token.cancelRequested.get()) {
                    break;
                }
                if (section.IsEnabled()) {
                    item = null;
                    // 1 gives a book list, 2 an entity section, 3 a content list, 4 user notes and
                    // 5 tags; any other number leaves item null, so that config adds nothing.
                    switch (section.GetSectionType()) {
                        case 1: {
                            ObjectArray xrefs = section.GetContentClasses();
                            item = new RCBookListSection(section, ranges, xrefs);
                            break;
                        }
                        case 2: {
                            RCSectionConfig sc = asType(section, RCSectionConfig.class);
                            // the entity type comes from RCSectionConfig's content type; configs
                            // of another class use 0.
                            int type = sc != null ? (int) sc.GetContentType() : 0;

                            item = new RCEntitySection(mProvider, mEntitiesProvider, type, ranges);
                            break;
                        }
                        case 3: {
                            ObjectArray xrefs = section.GetContentClasses();
                            item = new RCContentListSection(section, ranges, xrefs);
                            break;
                        }
                        case 4: {
                            item = new RCUserNotesSection(mAnnotationsProvider, ranges);
                            break;
                        }
                        case 5: {
                            item = new RCTagsSection(mAnnotationsProvider, ranges);
                        }
                    }
                    if (item != null) {
                        ret.add(item);
                    }
                }
            }
            // skipped on cancellation; reads the singleton provider's store-link setting, not the
            // injected mProvider.
            if (!token.cancelRequested.get() && RCUserQueryProvider.Instance().ShowStoreLinks()) {
                ret.add(new RCItemsSection(LocalizerHolder.localizer.getStringResource("rg_get_more"), new IRCItem[]{RCStoreItem.Make()}));
            }
            return ret.toTypedArray();
        }
    }

    @Override
    public String GetSubtitle() {
        return null;
    }

    @Override
    public String GetTitle() {
        return LocalizerHolder.localizer.getStringResource("resource_guide");
    }

    @Override
    public boolean SetLocation(IRCQueryRanges location) {
        if (location == null) {
            throw new otArgumentNullException("location");
        }

        synchronized (_lock) {
            // returns false and keeps the old location when the new one is equal, so the caller
            // can tell whether anything changed.
            if (mLocation != null && mLocation.Equals(location)) {
                return false;
            }

            mLocation = location;
            return true;
        }
    }
}
