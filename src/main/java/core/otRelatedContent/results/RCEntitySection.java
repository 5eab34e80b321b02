/*
 * lists the entities of one type found in the section's verse ranges, titled with that type's
 * plural title. The entity provider gets a factory that builds each RCEntity from a database
 * handle and id, binding it to the query provider. Items are capped at count + 2 and then folded
 * into count items plus a more item.
 */
package core.otRelatedContent.results;

import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.entity.IEntitiesProvider;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.query.IRCQueryProvider;

import java.util.Iterator;

import unnamed.CallbackAdapter;
import unnamed.CancellationToken;
import unnamed.DatabaseAccess;
import unnamed.ItemList;
import unnamed.ObjectArray;

public class RCEntitySection extends RCSection {
    private IRCQueryProvider mConfig;
    private IEntitiesProvider mProvider;
    private int mEntityType;

    public RCEntitySection(IRCQueryProvider config, IEntitiesProvider provider,
                           int entityType, ObjectArray ranges) {
        // the title is derived from the type before the null checks run.
        super(RCEntity.GetPluralTitle(entityType), ranges);
        if (config == null) {
            throw new otArgumentNullException("config");
        } else if (provider == null) {
            throw new otArgumentNullException("provider");
        } else {
            mConfig = config;
            mProvider = provider;
            mEntityType = entityType;
        }
    }

    /**
     * static bridge called by the factory lambda in LoadData.
     */
    public static RCEntity createEntity(RCEntitySection rcEntitySection, DatabaseAccess db, Long id) {
        return rcEntitySection.newEntity(db, id);
    }

    private RCEntity newEntity(DatabaseAccess db, Long id) {
        // the boxed id is unboxed, so a null id throws NullPointerException.
        return new RCEntity(id.longValue(), db, mConfig);
    }

    @Override
    public ObjectArray LoadData(int count, CancellationToken token) {
        ObjectArray entities = mProvider.GetEntities(mEntityType, GetVerseRanges(), (db, id) -> createEntity(this, (DatabaseAccess) db, (Long) id));
        ItemList ret = new ItemList(IRCItem.class);
        Iterator entityIterator = entities.iterator();
        while (entityIterator.hasNext()) {
            RCEntity entity = (RCEntity) entityIterator.next();
            // stops at count + 2; with count 4, a 6th entity ends the loop.
            if (ret.items.size() == count + 2) {
                break;
            }

            ret.add(entity);
        }

        // with count 4 and 6 entities, index 4 becomes the more item and index 5 is removed.
        if (ret.items.size() == count + 2) {
            ret.items.set(count, new RCMoreItem(this, count));
            ret.removeAt((long) (1 + count));
        }

        return ret.toTypedArray();
    }
}
