/*
 * Turns a stored target into a parameterless callback: kind 0 builds a class content map, and any
 * other kind builds cross-reference sections.
 */
package core.otRelatedContent.entity;

import unnamed.CallbackB;
import unnamed.OTBaseObject;

public final class EntityNodeInvoker implements CallbackB
{
	public final int kind;
	public final OTBaseObject target;

	public EntityNodeInvoker(OTBaseObject target, int kind)
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object invoke_2()
	{
		int kind = this.kind;
		OTBaseObject obj = this.target;
		switch (kind)
		{
			case 0:
			{
				return RCEntity.EntityClassDataProvider.buildContentMap((RCEntity.EntityClassDataProvider) obj);
			}

			// Every nonzero kind lands here, so target must be an EntityXrefsNode or the cast
			// throws.
			default:
			{
				return RCEntity.EntityXrefsNode.buildSections((RCEntity.EntityXrefsNode) obj);
			}

		}
	}

}
