package guestbook2;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The component's settings, read from a resource bundle.
 */
public class Settings {

	private final ResourceBundle bundle;

	/**
	 * @param bundleName
	 *          The base name of the bundle, e.g. "com.almenix.nfxcomp.guestbook2.Guestbook".
	 */
	public Settings(String bundleName) {
		bundle = ResourceBundle.getBundle(bundleName);
	}

	/**
	 * @return The value, or null when the bundle lacks the key.
	 */
	public String getString(String key) {
		return getStringOrDefault(key, null);
	}

	/**
	 * @return The value, or the default when the bundle lacks the key.
	 */
	public String getStringOrDefault(String key, String def) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return def;
		}
	}
}
