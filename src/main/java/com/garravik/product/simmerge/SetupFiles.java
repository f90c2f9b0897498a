package com.garravik.product.simmerge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.FileUtil;
import com.garravik.module.util.StreamUtil;

import lombok.SneakyThrows;
import jaltalio.MergeWorkspace;
import jaltalio.ScriptDefinition;
import jaltalio.SourceKind;
import jaltalio.SourceSpecs;
import jaltalio.TreeFlavor;

public class SetupFiles
{
    private static final Logger log = LoggerFactory.getLogger(SetupFiles.class);

    /**
     * Lets checked exceptions escape without being declared.
     */
    @SneakyThrows
    public static File resolveSetupFile(ScriptDefinition scriptDefinition, File treeFile, TreeFlavor flavor)
    {
        if (null == scriptDefinition)
        {
            return null;
        }

        File setupFile = null;
        switch (scriptDefinition.getKind())
        {
        case File:
            // An empty path leaves setupFile null.
            String filePath = scriptDefinition.getText();
            if (!filePath.isEmpty())
            {
                setupFile = new File(filePath);
                if (!setupFile.isAbsolute())
                {
                    log.info("Relative setup file path specified: \"" + filePath + "\"");
                    String parentDir = treeFile.getParent();
                    // A relative path is resolved against the tree file's directory, not the
                    // process working directory.
                    setupFile = new File(parentDir, filePath);
                    String absPath = FileUtil.getPathString(setupFile);
                    log.info("Corresponding absolute setup file path: " + absPath);
                }
            }
            break;

        case Commands:
            String content = scriptDefinition.getText();
            if (!content.isEmpty())
            {
                try
                {
                    // Each call writes a new temp file named after the flavor, such as
                    // BaseScript...m.
                    setupFile = FileUtil.createTempFile(flavor + "Script", ".m");
                    log.info("Generating " + flavor + " script file: " + FileUtil.getPathString(setupFile));

                    // ISO-8859-1 maps each char to one byte; characters outside it become '?'.
                    InputStream in = new ByteArrayInputStream(content.getBytes("ISO-8859-1"));
                    // The output stream is not closed here.
                    OutputStream out = new FileOutputStream(setupFile);
                    StreamUtil.copy(in, out);
                }
                catch (IOException exc)
                {
                    throw new ProgressMonitor("", exc, treeFile);
                }
            }
            break;

        default:
            // Only File and Commands kinds are handled.
            throw new ProgressMonitor("Unexpected script setup type: " + scriptDefinition.getKind(), treeFile);
        }

        return setupFile;
    }

    private static File resolveSetupFileFor(File treeFile, TreeFlavor flavor, SourceSpecs specs)
    {
        return resolveSetupFile(specs.getSpec(flavor), treeFile, flavor);
    }

    private static File getWorkingDirectory(File setupFile, ScriptDefinition sourceSpec, File treeDir)
    {
        File workingDir = null;
        if (null != setupFile)
        {
            // A setup file given as a file path runs from its own folder.
            workingDir = setupFile.getParentFile();
            if (sourceSpec.getKind() == SourceKind.Commands)
            {
                // Generated command scripts live in the temp folder, so they run from the parent
                // of the tree's directory instead.
                workingDir = treeDir.getParentFile();
            }
        }

        return workingDir;
    }

    public static BreakLinkPaths resolveSetupPaths(SourceSpecs specs, MergeWorkspace workspace, TreeFlavor flavor)
    {
        File treeFile;
        File diffOutputDir;
        switch (flavor)
        {
        case Base:
            treeFile = workspace.getBaseFile();
            diffOutputDir = workspace.getWorkingBase();
            break;

        // Contributor maps to the right side and Target to the left.
        case Contributor:
            treeFile = workspace.getRightFile();
            diffOutputDir = workspace.getWorkingRight();
            break;

        case Target:
            treeFile = workspace.getLeftFile();
            diffOutputDir = workspace.getWorkingLeft();
            break;

        default:
            throw new IllegalArgumentException("" + flavor);
        }

        File setupFile = null;
        File workingDirectory = null;
        // With no specs, the setup file and working directory both stay null.
        if (null != specs)
        {
            setupFile = SetupFiles.resolveSetupFileFor(treeFile, flavor, specs);

            File treeDir = treeFile.getParentFile();
            workingDirectory = SetupFiles.getWorkingDirectory(setupFile, specs.getSpec(flavor), treeDir);
        }

        BreakLinkPaths paths = new BreakLinkPaths(setupFile, workingDirectory, treeFile, diffOutputDir);

        return paths;
    }
}
