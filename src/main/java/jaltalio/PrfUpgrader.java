package jaltalio;

import com.garravik.product.simmerge.MergeContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrfUpgrader {
	
	private static final Logger LOG = LoggerFactory.getLogger(PrfUpgrader.class);

	/**
	 * Repacks the config's files into the version-2 archive format and stores the result on the
	 * config. A backup of the original file is written first.
	 */
	public static boolean upgrade(MergeConfig config) {
		LOG.info("Upgrading PRF from Version 1 to 2");
		
		// Create a backup
		File prf = config.getFile();
		// The nanoTime suffix makes backup names unlikely to collide, so Files.copy does not fail
		// because the target exists.
		String bkName = prf.getName() + ".bk_" + Long.toString(System.nanoTime()) + ".html";
		File backup = new File(prf.getParent(), bkName);
		try {
			Files.copy(prf.toPath(), backup.toPath());
		} catch (IOException e) {
			LOG.error("An error occured while creating a backup copy of the original PRF", e);
			return false;
		}
				
		// Collect the unpacked paths for the PRF
		Map prfFiles = new HashMap();
		
		// Add required models to the PRF file
		ModelFile left = (ModelFile) config.getLeft();
		byte[] l = left.getBytes();
		prfFiles.put("leftmodel/" + left.getName(), l);
		ModelFile right = (ModelFile) config.getRight();
		byte[] r = right.getBytes();
		prfFiles.put("rightmodel/" + right.getName(), r);
		if (MergeContext.THREE_WAY.equals(config.getSession())) {
			// Add base where applicable
			ModelFile base = (ModelFile) config.getBase();
			if (base != null) {
				byte[] b = base.getBytes();	
				// Only write the base model if and only if it differs from the left model.
				if (!Arrays.equals(l, b)) {
					prfFiles.put("basemodel/" + base.getName(), b);
				}
			}
		}
		
		// Add workspace variables
		byte[] thumbnailBase = config.getLeftThumbnail();
		if (thumbnailBase != null) {
			prfFiles.put("WSDiff_baseWS.xml", thumbnailBase);
		}
		byte[] thumbnailModel = config.getRightThumbnail();
		if (thumbnailModel != null) {
			prfFiles.put("WSDiff_modelWS.xml", thumbnailModel);
		}
		
		// Add individual model screenshots
		prfFiles.putAll(config.getLeftArchive());
		prfFiles.putAll(config.getRightArchive());
		
		// Add other misc files
		prfFiles.putAll(config.getAttributes());
		
		// Add data.log
		prfFiles.put("data.log", config.getCommitMessage().getBytes());
			
		// Targeting new target version formatting
		byte[] b64;
		try {
			b64 = TarZstdArchives.packArchive(prfFiles);
		} catch (IOException e) {
			LOG.error("An error occured while upgrading the original PRF to a new version of PRF", e);
			return false;
		}
		
		// Store the repacked content, Base64 encoded
		config.setAncestorId(Base64.getEncoder().encodeToString(b64));
		
		// Update the version to the latest version given an upgrade was performed cleanly
		config.setTitle("2");

		return true;
	}

}
