package core.otRelatedContent.displayable;

import core.otFoundation.image.otImage;
import core.otRelatedContent.entity.RCEntity;

import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.OTTextSequence;
import unnamed.ObjectHashMap;

/**
 * The displayable that shows an entity in a related-content list: the entity's title and subtitle,
 * the icon of its type. Opening it lists the entity's content locations.
 */
public class RCEntityLink extends RCDisplayable
{
    protected RCEntity mEntity;

    public RCEntityLink(RCEntity entity)
    {
        super();
        mEntity = null;
        SetEntity(entity);
    }

    public RCEntity GetEntity() {return mEntity;}

    public void SetEntity(RCEntity entity)
    {
        if(mEntity != entity)
        {
            mEntity = entity;
            if(mEntity != null)
            {
                SetTitle(mEntity.GetTitle());
                SetSubtitle(mEntity.GetSubtitle());
                mCaption = mEntity.GetCaption();
            }
        }
    }

    @Override
    public otImage GetIcon()
    {
        if(mIcon == null && mEntity != null && mEntity.GetType() != null) return mEntity.GetType().GetIcon();
        return super.GetIcon();
    }

    /** The entity's own data string ("entityId:" and its identifier). */
    @Override
    public MutableOTString GetDataStringForContentTab()
    {
        return mEntity.GetDataStringForContentTab();
    }

    @Override
    public void InitFromDataDictionary(ObjectHashMap contentTabInfo)
    {
        OTTextSequence entityId = OTBaseObject.asType(contentTabInfo.getByString("entityId"), OTTextSequence.class);
        if(entityId != null)
            SetEntity(RCEntity.EntityForIdentifier(entityId.toJavaString()));
    }
}
