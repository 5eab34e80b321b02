package core.otFoundation.object;

/**
 * An object kept in a pool and handed out again: the pool holds one retain, so a retain count of
 * 1 marks it free, and PrepareForReuse clears it before it goes out again.
 */
public abstract class otPoolableObject extends otObject
{
	public abstract void PrepareForReuse();
}
