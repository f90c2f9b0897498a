/*
 * Produces the display name and tooltip for a filter. User filters keep their own name and get no
 * tooltip. Built-in filters are matched by name against four known names and given translated
 * text. Built-in names also get a translated prefix.
 */
package jaltalio;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class FilterLabels
{
   /**
    * This shared instance is public and not final, so callers may reassign it.
    */
   public static FilterLabels INSTANCE = new FilterLabels();

   public String localizedName(Filter2 filter)
   {
      String name = filter.getName();
      if (filter.isBuiltIn())
      {
         // Built-in
         switch (name)
         {
            case "Layout":
               name = LocalizedMessages.translateGlobal(MessageKey.builtin_layout_filter_name);
               break;
            case "Visual Preferences":
               name = LocalizedMessages.translateGlobal(MessageKey.builtin_visual_preferences_filter_name);
               break;
            case "Annotations":
               name = LocalizedMessages.translateGlobal(MessageKey.builtin_annotations_filter_name);
               break;
            case "Commented Elements":
               name = LocalizedMessages.translateGlobal(MessageKey.builtin_commented_elements_filter_name);
               break;
         }

         name = LocalizedMessages.translateGlobal(MessageKey.built_in_filter_prefix) + name;
      }

      return name;
   }

   public String getTooltip(Filter2 filter)
   {
      // Returns null for user filters and for built-in filters whose names are not listed below.
      if (!filter.isBuiltIn())
         return null;

      switch (filter.getName())
      {
         case "Layout":
            return LocalizedMessages.translateGlobal(MessageKey.builtin_layout_filter_tooltip);
         case "Visual Preferences":
            return LocalizedMessages.translateGlobal(MessageKey.builtin_visual_preferences_filter_tooltip);
         case "Annotations":
            return LocalizedMessages.translateGlobal(MessageKey.builtin_annotations_filter_tooltip);
         case "Commented Elements":
            return LocalizedMessages.translateGlobal(MessageKey.builtin_commented_elements_filter_tooltip);
      }

      return null;
   }
}
