/*
 * Matches change sets by whether their element is a subsystem element, with the filter's mode
 * deciding the direction.
 */
package jaltalio;

public class ModeFilter extends FilterBase
{
   public ModeFilter(String name, FilterMode mode, boolean enabled)
   {
      super(name, mode, DEFAULT_OPTIONS, enabled);
   }

   @Override
   public boolean matches(ChangeSet cs)
   {
      boolean test = ModelUtils.isSubsystemElement(cs.getElement());
      // Exclude matches subsystem elements, and Include matches the others. Any other mode never
      // matches.
      return (mode == FilterMode.Exclude && test) || (mode == FilterMode.Include && !test);
   }
}
