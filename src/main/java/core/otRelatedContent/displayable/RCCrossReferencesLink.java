/*
 * Presents a related-content entity as a cross-references entry. Setting the entity copies its
 * title and assigns a fixed cross-references icon. The verse locations and the content-tab data
 * string both come straight from the entity, and restoring from a dictionary looks the entity up
 * by its "entityId" value.
 */
package core.otRelatedContent.displayable;

import core.otFoundation.image.otImage;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.location.RCCrossReferencesGroup;

import unnamed.OTBaseObject;
import unnamed.OTTextSequence;
import unnamed.MutableOTString;
import unnamed.QueryResult2;
import unnamed.ObjectHashMap;

public class RCCrossReferencesLink extends RCDisplayable
{
    protected RCEntity mEntity;

    public RCCrossReferencesLink()
    {
        super();
        mEntity = null;
    }

    public RCCrossReferencesLink(RCEntity entity)
    {
        super();

        mEntity = null;
        SetEntity(entity);
    }

    public RCEntity GetEntity() {return mEntity;}
    public void SetEntity(RCEntity entity)
    {
        // Passing the entity already held does nothing. Passing null clears the entity but keeps
        // the previous title and icon.
        if(mEntity != entity)
        {
            mEntity = null;
            mEntity = entity;

            //Set the title & icon as appropriate.
            if(mEntity!=null)
            {
                MutableOTString title = new MutableOTString();
                title.appendString(mEntity.GetTitle());
                SetTitle(title.toString());

                MutableOTString iconStr = new MutableOTString();
                iconStr.appendString("cross_references_icon.png");
                mIcon = otImage.GetNamedImage(iconStr);
            }
        }
    }

    @Override
    public otImage GetIcon()
    {
        // Falls back to the base icon while no entity has set one.
        if(mIcon == null) return super.GetIcon();
        return mIcon;
    }

    public QueryResult2 GetCrossReferenceLocations()
    {
        return mEntity != null ? mEntity.GetVerseLocationsForEntity() : null;
    }

    @Override
    public MutableOTString GetDataStringForContentTab()
    {
        //we want the exact same data str
        return mEntity.GetDataStringForContentTab();
    }

    @Override
    public void InitFromDataDictionary(ObjectHashMap contentTabInfo)
    {
        OTTextSequence entityId = OTBaseObject.asType(contentTabInfo.getByString("entityId"), OTTextSequence.class);
        // A missing entityId leaves the current entity unchanged, and the base title and subtitle
        // keys are not read here.
        if(entityId != null)
            SetEntity(RCEntity.EntityForIdentifier(entityId.toJavaString()));
    }

}
