/*
 * Adds a MATLAB installation that the user picks. A directory chooser, opened at the ProgramFiles
 * folder when possible, returns a folder. MatlabInstallUtils resolves that folder and checks it
 * for a bin directory before it is appended to the owning panel's path model. A failed resolution
 * shows an error and a missing bin directory shows a warning; both leave the model unchanged.
 */
package jaltalio;

import com.garravik.module.platform.Architecture;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;

class AddMatlabListener implements ActionListener {
	final MatlabPathPanel owner;
	
	AddMatlabListener(MatlabPathPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		MatlabPathPanel.LOG.info("About to add a MATLAB installation");
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(LocalizedMessages.translateGlobal(MessageKey.title_mi_tbl_select_path));
		try {
			// set the "Program Files" directory as the initial dir
			String programFiles = System.getenv("ProgramFiles");
			// If ProgramFiles is unset, getenv returns null and new File(null) throws
			// NullPointerException; the catch logs it and the chooser keeps its default folder.
			File dir = new File(programFiles);
			chooser.setCurrentDirectory(dir);
		} catch(Exception e) {
			MatlabPathPanel.LOG.info("No \"ProgramFiles\" environment variable found.");
		}
		int result = chooser.showOpenDialog(owner);
		File installDir = chooser.getSelectedFile();
		// Cancelling, or approving with no selection, returns with nothing changed.
		if(result != JFileChooser.APPROVE_OPTION ||
				installDir == null) {
			return;
		}

		// A null result means the folder could not be resolved; the error message quotes the path
		// the user picked.
		File candidate = MatlabInstallUtils.resolveInstallDir(installDir);
		
		if(candidate == null) {
			String msg = LocalizedMessages.formatGlobal(MessageKey.msg_invalid_matlab_path, installDir);
			String title = LocalizedMessages.translateGlobal(MessageKey.title_invalid_matlab_path);
			ErrorDialogs.showError(msg, title);
			return;
		}
		installDir = candidate;
		
		boolean compatible = isValidMatlabInstall(installDir);
		
		if(!compatible) {
			return;
		}

		// accepted
		List<MatlabInstall> paths =  owner.pathModel.getItems();
		// The entry is appended last, so index size - 1 names it for runWithProgress; the model
		// gets the list back only after that call.
		paths.add(new MatlabInstall(installDir));
		int[] indices = {paths.size() - 1};
		
		owner.runWithProgress(indices, paths);
		owner.pathModel.setItems(paths);
	}
	
	/**
	 * Returns false after a warning worded for X86 or AMD64 when no bin directory is found; an
	 * unknown or other architecture throws instead of warning.
	 */
	private boolean isValidMatlabInstall(File installDir) {
		File bin = MatlabInstallUtils.findBinDirectory(installDir);
		if(bin == null) {
			Architecture arch = Architecture.current();
			String msg;
			
			if(arch == null) {
				throw new IllegalStateException("System architecture is unknown");
			}

			switch(arch) {
			case X86:
				msg = LocalizedMessages.formatGlobal(MessageKey.msg_incompatible_matlab_arch_32, installDir);
				break;
			case AMD64:
				msg = LocalizedMessages.formatGlobal(MessageKey.msg_incompatible_matlab_arch_64, installDir);
				break;
			default:
				throw new UnsupportedOperationException("Unsupported system architecture: " + arch);
			}
			
			String title = LocalizedMessages.translateGlobal(MessageKey.title_incompatible_matlab);
			
			ErrorDialogs.showWarning(msg, title);
			return false;
		}
		return true;
	}

}
