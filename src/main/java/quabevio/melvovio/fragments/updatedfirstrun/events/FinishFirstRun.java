package quabevio.melvovio.fragments.updatedfirstrun.events;

/**
 * Posted on the first-run bus when a page ends the first run; names the page that ended it.
 */
public class FinishFirstRun
{
   private final String mSource;

   public FinishFirstRun(String source)
   {
      mSource = source;
   }

   public String getSource()
   {
      return mSource;
   }
}
