/*
 * Tab showing the dependencies of one selected item. A DependencyProvider created with no source
 * feeds a DiffTreePanel, and setSource points the provider at a new item and then refreshes. The
 * tab title carries an error count, which showErrorCount stores and pushes into the dock panel's
 * tabbed pane.
 */
package jaltalio;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import com.garravik.product.simmerge.l10n.messages.MessageKey;

public class DependencyTab implements TabContent {
   private final DependencyProvider history;
   private final DiffTreePanel dependencyPanel;
   private final MergeFrame context;
   private int errorCount;

   public DependencyTab(final MergeFrame context) {
      this.history = new DependencyProvider((DiffItem)null);
      this.dependencyPanel = new DiffTreePanel(context, this.history, true);
      this.context = context;
   }

   public void setSource(final DiffItem item) {
      this.history.setSource(item);
      this.refresh();
   }

   /**
    * Hands the current source to removeSource and then recomputes the panel's preferred sizes;
    * with no source, only the sizes are recomputed.
    */
   public void refresh() {
      DiffItem current = this.history.getSource();
      if (current != null) {
         this.history.removeSource(current);
      }

      this.dependencyPanel.updatePreferredSizes();
   }

   /**
    * Shows the number of errors of the comparison in the tab title; zero shows the plain title.
    */
   public void showErrorCount(final int count) {
      this.errorCount = count;
      final TabModel tabs = this.context.dockPanel.getTabModel();
      final int tabIndex = tabs.indexOfTab(this);
      // The tab-model index is mapped to the index the tabbed pane shows. A tab not in the model
      // gives -1 and its title is left alone, but the count is kept for the next getTitle call.
      final int viewIndex = tabIndex < 0 ? -1 : tabs.toViewIndex(tabIndex);
      if (viewIndex >= 0) {
         this.context.dockPanel.getTabbedPane().setTitleAt(viewIndex, getTitle());
      }
   }

   public void setSelectedIndex(final int index) {
      this.dependencyPanel.setDisplayMode(index);
   }

   @Override
   public String getTitle() {
      final String title = LocalizedMessages.translateGlobal(MessageKey.tab_dependencies);
      // For example, a count of 3 gives the translated title followed by " (3)"; a count of zero
      // or below gives the title alone.
      return this.errorCount > 0 ? title + " (" + this.errorCount + ")" : title;
   }

   @Override
   public String getTooltip() {
      return null;
   }

   @Override
   public Icon getIcon() {
      return IconLoader.loadThemedIcon("dependencies_16.png", "dependencies_dark_mode_16.png");
   }

   @Override
   public List getWindowIcons() {
      // Supplies 16- and 32-pixel images taken from the same kind of themed icon pairs as getIcon.
      return Arrays.asList(IconLoader.loadThemedIcon("dependencies_16.png", "dependencies_dark_mode_16.png").getImage(), IconLoader.loadThemedIcon("dependencies_32.png", "dependencies_dark_mode_32.png").getImage());
   }

   @Override
   public JComponent getContent() {
      return this.dependencyPanel;
   }

   @Override
   public JComponent getHeaderComponent() {
      return null;
   }
}
