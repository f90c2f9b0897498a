/*
 * Prepares the side files of a report. It creates a fresh "-resources" folder next to the report
 * file and copies the stylesheet, the fixed icons and an optional company logo into it. It also
 * generates tinted change-marker and node icons from grayscale sources, plus tag images in two
 * widths. Colors come from the shared color scheme, so changing the scheme changes the generated
 * PNGs. The class also decides, for a model that is open or not yet open, whether to open it, turn
 * change highlighting on or off, or clear the last highlight.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.AppUtils;
import com.garravik.product.simmerge.SimMerge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines methods to create and copy resources, such as stylesheets and images, that are included with the main file of the report.
 */
public abstract class ReportResources extends BaseDialog {
  
  /**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MatlabReportTask.class);
  
  /**
   * Creates the "resources" folder that contains report stylesheet, images, etc.
   * 
   * @return Directory.
   */
  @SneakyThrows
  protected static File createResourcesDirectory(File reportFile) {
    // The folder name is the report's base name plus "-resources"; for a base name of "report"
    // this gives "report-resources" in the same parent directory.
    String baseName = FileUtil.getBaseName(reportFile.getName());

    final File resources = new File(reportFile.getParentFile(), baseName + "-resources");
    // An existing folder is deleted first, so no files from an earlier run remain. The short sleep
    // gives the file system time to finish the delete before mkdir runs.
    if (resources.exists()) {
      try {
        FileUtil.deleteDirectory(resources, false);
        // Short pause after deleting the directory
        AppUtils.sleepMillis(250);            
      }
      catch (Exception e) {
        throw new FileWrapperAlt(resources);
      }
    }

    // mkdir fails if the directory is still there or cannot be created. One retry follows after a
    // 500 ms pause; a second failure is thrown to the caller, and @SneakyThrows lets checked
    // exceptions pass without being declared.
    if (!resources.mkdir()) {
      // Retry once after a short pause.
      LOG.info("First attempt to create resources directory failed: " + FileUtil.getCanonicalPath(resources));
      AppUtils.sleepMillis(500);
      if (!resources.mkdir()) {
        throw new FileWrapper(resources);
      }
    }
    
    return resources;
  }

  /**
   * Copies the images needed for the report and the company logo, if one is
   * configured.
   * 
   * @param dir Target directory.
   * @param options Report options.
   * @return Copied company logo, or null.
   */
  @SneakyThrows
  protected File copyResources(File dir, Options options) {
    List<File> resources = new ArrayList<>();

    // The peer-review format needs only its two header logos; every other format gets a branding
    // image and the English and Japanese legend images instead.
    if(options.getFormat().equals(ReportFormat.HTML_PEER_REVIEW)) {
      resources.add(IconLoader.getResourceFile("ensoft-white.png")); // logo top right
      resources.add(IconLoader.getResourceFile("peer-review-white.png"));
    } else {
      resources.add(IconLoader.getResourceFile("by_ensoft_red.svg"));
      resources.add(IconLoader.getResourceFile("report_legend_en.png"));
      resources.add(IconLoader.getResourceFile("report_legend_ja.png"));
      resources.add(IconLoader.getResourceFile("metrics_table_legend_en.png"));
      resources.add(IconLoader.getResourceFile("metrics_table_legend_ja.png"));
    }

    resources.add(IconLoader.getResourceFile("node_annotation.png"));
    resources.add(IconLoader.getResourceFile("node_block.png"));
    resources.add(IconLoader.getResourceFile("node_box.png"));
    resources.add(IconLoader.getResourceFile("node_chart.png"));
    resources.add(IconLoader.getResourceFile("node_config_param.png"));
    resources.add(IconLoader.getResourceFile("node_data.png"));
    resources.add(IconLoader.getResourceFile("node_event.png"));
    resources.add(IconLoader.getResourceFile("node_function.png"));
    resources.add(IconLoader.getResourceFile("node_junction.png"));
    resources.add(IconLoader.getResourceFile("node_line.png"));
    resources.add(IconLoader.getResourceFile("node_machine.png"));
    resources.add(IconLoader.getResourceFile("node_message.png"));
    resources.add(IconLoader.getResourceFile("node_model.png"));
    resources.add(IconLoader.getResourceFile("node_nontype.png"));
    resources.add(IconLoader.getResourceFile("node_stateflow_port.png"));
    resources.add(IconLoader.getResourceFile("node_state.png"));
    resources.add(IconLoader.getResourceFile("node_subsystem.png"));
    resources.add(IconLoader.getResourceFile("node_target.png"));
    resources.add(IconLoader.getResourceFile("node_transition.png"));
    resources.add(IconLoader.getResourceFile("node_truth_table.png"));
    resources.add(IconLoader.getResourceFile("node_workspace.png"));
    resources.add(IconLoader.getResourceFile("node_block_conflict.png"));

    resources.add(IconLoader.getResourceFile("unchanged_grayscale_16.png"));
    resources.add(IconLoader.getResourceFile("audit-status-checkmark_16.png"));

    resources.add(IconLoader.getResourceFile("missing_subsystem_en.png"));
    resources.add(IconLoader.getResourceFile("missing_subsystem_ja.png"));
    resources.add(IconLoader.getResourceFile("tt_row_swap_16.png"));

    // Each fixed resource is copied under its own file name, so the report can refer to these
    // names directly.
    for (File src : resources) {
      FileUtil.copyFile(src, new File(dir, src.getName()));
    }
    
    // The generated icons are written after the fixed ones. A generated name that matches a copied
    // one replaces the copied file.
    copyGrayscaleIcons(dir);
    copyDeltaIcons(dir);
    generateNodeImages(dir);
    
    File companyLogo = null;
    String logoPath = options.getCompanyLogo();
    // A logo is copied only when the company name option is on and a logo path is set. A path that
    // does not point to an existing regular file is logged as a warning and gives null.
    if (options.isIncludeCompanyName() && !logoPath.isEmpty()) {
      File src = new File(logoPath);
      if (src.exists() && src.isFile()) {
        companyLogo = new File(dir, src.getName());
        // If the logo's name clashes with a file already copied, such as a logo named
        // node_box.png, it is stored as "_node_box.png" so the icon is not overwritten.
        if (companyLogo.exists()) {
          companyLogo = new File(dir, "_" + src.getName());  
        }
        FileUtil.copyFile(src, companyLogo);
      } else {
        LOG.warn("Invalid company logo file: " + logoPath);
      }
    }
    
    return companyLogo;
  }
  
  /**
   * Copies diff markers (addition_16.png, deletion_16.png and delta_16.png)
   * into a selected directory.
   */
  public final static void copyDeltaIcons(File dir) {
    ColorScheme cs = ColorScheme.getInstance();

    writeImage(IconLoader.getIcon(IconLoader.toResourcePath("addition_grayscale_16.png"), cs.addedLabel.getColor()),
            new File(dir, "addition_16.png"));

    writeImage(IconLoader.getIcon(IconLoader.toResourcePath("deletion_grayscale_16.png"), cs.deletedLabel.getColor()),
            new File(dir, "deletion_16.png"));

    writeImage(IconLoader.getIcon(IconLoader.toResourcePath("delta_grayscale_16.png"), cs.changedLabel.getColor()),
            new File(dir, "delta_16.png"));

  }
  
  /**
   * Each of the 21 grayscale node icons is written three times, tinted for added, deleted and
   * changed, which gives 63 files.
   */
  private static final void copyGrayscaleIcons(File dir) {
    List<File> sources = List.of(
        "node_subsystem_grayscale.png",
        "node_stateflow_port_grayscale.png",
        "node_state_grayscale.png",
        "node_nontype_grayscale.png",
        "node_model_grayscale.png",
        "node_message_grayscale.png",
        "node_machine_grayscale.png",
        "node_line_grayscale.png",
        "node_junction_grayscale.png",
        "node_function_grayscale.png",
        "node_event_grayscale.png",
        "node_data_grayscale.png",
        "node_config_param_grayscale.png",
        "node_chart_grayscale.png",
        "node_box_grayscale.png",
        "node_block_grayscale.png",
        "node_annotation_grayscale.png",
          "node_target_grayscale.png",
          "node_workspace_grayscale.png",
          "node_truth_table_grayscale.png",
          "node_transition_grayscale.png"
        ).stream()
        .map(IconLoader::getResourceFile)
        .collect(Collectors.toList());
    
    ColorScheme cs = ColorScheme.getInstance();
    Color addedColor = cs.addedLabel.getColor();
    Color deletedColor = cs.deletedLabel.getColor();
    Color changedColor = cs.changedLabel.getColor();
    for (File src : sources) {
      colorizeIcon(dir, src, ChangeKind.ADDED, addedColor);
      colorizeIcon(dir, src, ChangeKind.DELETED, deletedColor);
      colorizeIcon(dir, src, ChangeKind.CHANGED, changedColor);
    }
  }
  
  private static void colorizeIcon(File dir, File src, ChangeKind classification, Color color) {
    ImageIcon img = IconLoader.getIcon(src.getName(), color);
    // Every occurrence of "grayscale" in the name is replaced by the classification's name. For
    // example, node_box_grayscale.png becomes node_box_ followed by that name and .png.
    String targetName = src.getName().replaceAll("grayscale", DiffUtil.classificationName(classification));
    writeImage(img, new File(dir, targetName));
  }
  
  /**
   * Two images are written for each audit tag, one truncated to 100 pixels wide and one to 300,
   * under the file names the tags builder gives for each size.
   */
  private static final void generateNodeImages(File dir) {
    AuditTags tags = AuditTags.getInstance();
    
    for (Tag t : tags.getTags()) {
      String fileName1 = AuditingTagsBuilder.tagImageFile(t, IconSize.SMALL);
      String fileName2 = AuditingTagsBuilder.tagImageFile(t, IconSize.LARGE);
      
      writeIconImage(new File(dir, fileName1), t, IconSize.SMALL.size);
      writeIconImage(new File(dir, fileName2), t, IconSize.LARGE.size);
    }
  }

  private static final void writeIconImage(File image, Tag tag, int width) {
    // The label icon is built with 16 as its size argument, then truncated to the requested width.
    // The image takes the icon's resulting size, so a short tag can be narrower than the limit.
    TabLabelIcon ic = new TabLabelIcon(tag, 16);
    ic.truncateWidth(width);

    BufferedImage bimg = new BufferedImage(ic.getIconWidth(), ic.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g = bimg.createGraphics();
    ic.paintIcon(null, g, 0, 0);
    g.dispose();

    try {
      // A write failure is only logged, so one bad image does not stop the report from being
      // produced.
      ImageIO.write(bimg, "png", image);
    }
    catch (IOException e) {
      LOG.error("Could not generate image: " + image.getName(), e);
    }
  }
  
  private static final void writeImage(ImageIcon icon, File out) {
    Image img = icon.getImage();

    // The image is drawn onto a canvas of the icon's own size with an alpha channel, so
    // transparency is kept in the PNG.
    BufferedImage bimg = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    Graphics2D g2 = bimg.createGraphics();
    g2.drawImage(img, 0, 0, null);
    g2.dispose();

    try {
      ImageIO.write(bimg, "png", out);
    }
    catch (IOException e) {
      LOG.error("Could not generate image: " + out.getName(), e);
    }
  }

  /**
   * Copies the stylesheet matching the report format.
   * @param dir Target directory.
   * @return Copied stylesheet.
   */
  @SneakyThrows
  protected File copyStyleSheet(File dir) {
    // The stylesheet file name depends on the format, and the report refers to it under that same
    // name in the target directory.
    String name = options.getFormat().equals(ReportFormat.HTML_PEER_REVIEW) ? 
                    "stylePeerReview.css" : 
                    "style.css";
    File src = new File(SimMerge.getInstallDirectory(), "utils/report/" + name);
    File out = new File(dir, name);
    FileUtil.copyFile(src, out);
    
    return out;
  }
  
  
  public ReportResources(JFrame parent, File baseDir, Options baseOptions, boolean modal) {
    super(parent, baseDir, baseOptions, modal);
  }

  /**
   * Opens the model, or updates the change highlighting of an already open model.
   */
  protected void writeFileContent(
      MatlabConnection2 conn,
      File fileName,
      DiffItem diff,
      TreeFlavor treeFlavor,
      boolean prevLinks,
      boolean links,
      ProgressSink pl) {
    // The file name is escaped into the system name used to ask the MATLAB connection whether the
    // model is open.
    String sysName = StringEscaper.escapePath(fileName);
    boolean opened = conn.isModelOpen(sysName);

    // For an open model: if the links setting changed, highlighting is applied when links are now
    // on and all of it is cleared when they are off. If the setting did not change but the dialog
    // is modal, highlighting is applied again only when links are on. If neither holds, only the
    // last highlight is cleared. A model that is not open is opened, with view options created
    // only if enabled.
    if (opened) {
      if (prevLinks != links || modal ) {
        FileReviewSource type = MergeSession.getInstance().getTypedModel();
        if (prevLinks != links) {
          if (links) {
            FileOpener.highlightChanges(fileName, new ViewOptions(diff, treeFlavor), conn, type, pl);
          }
          else {
            FileOpener.unhighlightAll(fileName, conn);
          }
        } else {
          if(modal && links) {
            FileOpener.highlightChanges(fileName, new ViewOptions(diff, treeFlavor), conn, type, pl);
          }
        }
      } 
      else {
        FileOpener.unhighlightLast(sysName, conn);
      }
    } else {
      FileOpener.ensureModelOpen(conn, fileName, ViewOptions.createIfEnabled(diff, treeFlavor), pl);
    }
  }   

}
