// Stand-in for the host program's asset manager (com.almenix.nfc.api), which is not here.
package com.almenix.nfc.api;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Copies the temporary assets of a publish into the site folder and deletes them again on request.
 * The host saves it with the page document, so the ids stay valid in a later run.
 */
public class DAssetManager implements Serializable {

	public static final long serialVersionUID = 1L;

	private final File siteFolder;
	private final Map<Integer, File> assets = new LinkedHashMap<Integer, File>();
	private int nextId = 1;

	public DAssetManager(File siteFolder) {
		this.siteFolder = siteFolder;
	}

	/**
	 * Copies the file into the site under the folder given.
	 * 
	 * @return The new asset's id, or 0 when the file could not be copied.
	 */
	public int AddTempAsset(String file, String kind, String folder) {
		File source = new File(file);
		File target = new File(new File(siteFolder, folder), source.getName());
		try {
			target.getParentFile().mkdirs();
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			new DMessageBox().Warning("Could not add asset " + file + ": " + e);
			return 0;
		}
		assets.put(nextId, target);
		return nextId++;
	}

	/**
	 * Deletes the site's copy of the asset.
	 */
	public void RemoveAsset(int id) {
		File copy = assets.remove(id);
		if (copy != null) {
			copy.delete();
		}
	}

	/**
	 * @return The assets in the site by id.
	 */
	public Map<Integer, File> getAssets() {
		return assets;
	}
}
