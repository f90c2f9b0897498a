package jaltalio;

public class SubsystemFilter extends FilterBase
{
   public SubsystemFilter(String name, FilterMode mode, boolean enabled)
   {
      super(name, mode, DEFAULT_OPTIONS, enabled);
   }

   @Override
   public boolean matches(ChangeSet cs)
   {
      ModelElement se = cs.getElement();
      if (se instanceof ModelContainer)
      {
         // Looks two levels up, so the element's parent and grandparent must not be null.
         ModelElement uns = se.getParent().getParent();
         if (uns instanceof Block)
         {
            // Subsystem sub-objects match, but a nested Subsystem block does not, so subsystems
            // themselves stay visible.
            Block unssf = (Block) uns;
            if (ModelUtils.isSubsystem(unssf))
            {
               /* This is a sub-object of a subsystem. We must exclude it if it is not
                * also a subsystem object.
                */
               if (se instanceof Block && se.getType().equals("Subsystem"))
               {
                  return false;
               }
               return true;
            }
            else
            if (uns.getType().equals("Subsystem"))
            {
               // One level further out: a Subsystem-typed block whose own grandparent is a
               // subsystem.
               ModelElement unsp = uns.getParent().getParent();
               if (unsp instanceof Block && ModelUtils.isSubsystem((Block) unsp))
               {
                  /* This is a sub-object of a subsystem, which is in a parent subsystem. We must exclude it if
                   * it is not also a subsystem object.
                   */
                  if (se instanceof Block && se.getType().equals(unsp.getType()))
                  {
                     return false;
                  }
                  return true;
               }
            }
         }
      }

      // Anything outside a subsystem never matches, whatever the filter mode.
      return false;
   }
}
