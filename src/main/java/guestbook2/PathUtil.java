package guestbook2;

import java.io.File;

/**
 * Paths of the component's files.
 */
public class PathUtil {

	/**
	 * The setting that names the output folder of publish and finalize.
	 */
	public static final String OUTPUT_PATH = "OUTPUT.PATH";

	/**
	 * @return The file under the code base that the setting names.
	 */
	public static String getCodeBasePath(String key, String codeBase, Settings settings) {
		return new File(codeBase, settings.getString(key)).getAbsolutePath();
	}

	/**
	 * A system property of the key's name points the path elsewhere, else the setting gives it.
	 * 
	 * @param key
	 *          The setting, or null for the output folder.
	 * @return The absolute path.
	 */
	public static String getPath(String key, Settings settings) {
		String name = key == null ? OUTPUT_PATH : key;
		return new File(System.getProperty(name, settings.getString(name))).getAbsolutePath();
	}
}
