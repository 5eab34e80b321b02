/*
 * Abstract DataObject base, built with null, sharing one static lazy cache.
 */
package unnamed;

public abstract class SingletonHolder extends DataObject {
   public static final LazyValue cache = new LazyValue(new DbSetupTask(24));

   protected SingletonHolder() {
      super(null);
   }
}
