package jaltalio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

// File format filter for the Save As... dialog (used by Export Highlighted Models)
class DirectoryFilter extends FileFilter {
   /**
    * Keeps only directories visible in the chooser.
    */
   final ExportHilitedModelsAction action;
   DirectoryFilter(ExportHilitedModelsAction paramAction) {
      super();
      this.action = paramAction;
   }
   @Override
   public String getDescription() {
      return LocalizedMessages.translateGlobal(MessageKey.filechooser_directory);
   }
   @Override
   public boolean accept(File f) {
      // Plain files are hidden, so the user can only pick a folder.
      return f.isDirectory();
   }
}
