/*
 * Supplies the colours used to draw diff results. One lazily created shared instance takes its
 * added, deleted and changed colours from the settings when it is built, and setters can replace
 * them later. The gray and contrast colours are not cached: each call asks whether dark mode is on
 * and picks the matching constant. The lookup methods map a change kind, conflict kind or change
 * state to one of these colours, and return nullColor for a null argument.
 */
package jaltalio;

import java.awt.Color;

public class ColorScheme
{
   /**
    * Each label object is also used directly as the ColorValue that getChangeKindColor returns. A
    * setter replaces the whole object rather than changing it.
    */
   public LabelText addedLabel;
   public LabelText deletedLabel;
   public LabelText changedLabel;

   /**
    * These two grays are a pair that getGrayColor chooses between by mode. The lighter one is used
    * on dark backgrounds.
    */
   private static final ColorValue MIDDLE_GRAY = new ColorValue(128, 128, 128);
   private static final ColorValue LIGHT_GRAY = new ColorValue(174, 174, 174);
   public static final ColorValue BLACK = new ColorValue(0, 0, 0);
   public static final ColorValue WHITE = new ColorValue(255, 255, 255);

   /**
    * Returned by every lookup method when its argument is null. It is black in both modes.
    */
   public final ColorValue nullColor = new ColorValue(0, 0, 0);
   public final ColorValue nullLightColor = new ColorValue(224, 224, 224);

   /**
    * Creates the shared instance when it is first asked for.
    */
   private static class ColorSchemeHolder
   {
      /**
       * The JVM runs this initializer once, on the first call to getInstance. The settings are
       * therefore read only when the scheme is first needed.
       */
      static final ColorScheme instance = new ColorScheme();
   }

   public static ColorScheme getInstance()
   {
      return ColorSchemeHolder.instance;
   }

   public Color getPrimaryColor()
   {
      // Dark mode is checked on every call, so a mode switch shows up on the next call without
      // rebuilding the scheme.
      return DarkModeChecker.isDarkMode() ? ThemeColors.PRIMARY_DARK : ThemeColors.PRIMARY_LIGHT;
   }

   public Color getSecondaryColor()
   {
      return DarkModeChecker.isDarkMode() ? ThemeColors.SECONDARY_DARK : ThemeColors.SECONDARY_LIGHT;
   }

   public Color getTertiaryColor()
   {
      return DarkModeChecker.isDarkMode() ? ThemeColors.TERTIARY_DARK : ThemeColors.TERTIARY_LIGHT;
   }

   public Color getAccentColor()
   {
      return DarkModeChecker.isDarkMode() ? ThemeColors.ACCENT_DARK : ThemeColors.ACCENT_LIGHT;
   }

   ColorScheme()
   {
      // The settings are read only here. Later changes to the settings reach this instance only
      // through the setAddedColor, setDeletedColor and setChangedColor methods.
      SimDiffSettings settings = SimDiffSettings.getInstance();

      this.addedLabel = new LabelText(settings.blockAddedBGColor.getValue());
      this.deletedLabel = new LabelText(settings.blockDeletedBGColor.getValue());
      this.changedLabel = new LabelText(settings.blockChangedBGColor.getValue());
   }

   public static ColorValue getGrayColor()
   {
      return DarkModeChecker.isDarkMode() ? LIGHT_GRAY : MIDDLE_GRAY;
   }

   public static ColorValue getContrastColor()
   {
      return DarkModeChecker.isDarkMode() ? WHITE : BLACK;
   }

   public void setAddedColor(String color)
   {
      addedLabel = new LabelText(color);
   }

   public void setDeletedColor(String color)
   {
      deletedLabel = new LabelText(color);
   }

   public void setChangedColor(String color)
   {
      changedLabel = new LabelText(color);
   }

   public Color getAddedColor()
   {
      return addedLabel.getColor();
   }

   public Color getDeletedColor()
   {
      return deletedLabel.getColor();
   }

   public Color getChangedColor()
   {
      return changedLabel.getColor();
   }

   public Color getUnchangedColor()
   {
      // Uses the same mode-dependent gray as UNCHANGED in the lookup methods.
      return getGrayColor().getColor();
   }

   /**
    * Same as {@link #getChangeKindColor(ChangeKind)}.
    */
   public ColorValue colorFor(ChangeKind changeKind)
   {
      return getChangeKindColor(changeKind);
   }

   /**
    * Same as {@link #getConflictKindColor(ChangeKind2)}.
    */
   public ColorValue colorFor(ChangeKind2 changeKind)
   {
      return getConflictKindColor(changeKind);
   }

   public ColorValue getChangeKindColor(ChangeKind changeKind)
   {
      // A null kind gives nullColor, which is black. Any constant not listed below falls through
      // to default and yields null.
      if (changeKind == null)
         return nullColor;

      switch (changeKind)
      {
         case ADDED:
            return addedLabel;
         case DELETED:
            return deletedLabel;
         case CHANGED:
            return changedLabel;
         case UNCHANGED:
            return ColorScheme.getGrayColor();
         default:
            return null;
      }
   }

   public ColorValue getConflictKindColor(ChangeKind2 changeKind)
   {
      if (changeKind == null)
         return nullColor;

      switch (changeKind)
      {
         // CONFLICT and CHANGED share one colour: white in dark mode, black otherwise.
         case CONFLICT:
         case CHANGED:
            return ColorScheme.getContrastColor();
         case UNCHANGED:
            return ColorScheme.getGrayColor();
         default:
            return null;
      }
   }

   public ColorValue getChangeStateColor(ChangeState changeState)
   {
      if (changeState == null)
         return nullColor;

      // Follows the same mapping as getConflictKindColor, applied to ChangeState values.
      switch (changeState)
      {
         case CONFLICT:
         case CHANGED:
            return ColorScheme.getContrastColor();
         case UNCHANGED:
            return ColorScheme.getGrayColor();
         default:
            return null;
      }
   }
}
