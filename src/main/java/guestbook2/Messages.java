/*
 * Loads the guestbook2.messages bundle once, when the class initializes, and looks up dialog texts
 * by key; an absent key throws MissingResourceException.
 */
package guestbook2;

import java.util.ResourceBundle;

/**
 * The dialogs' texts, from guestbook2/messages.properties.
 */
public class Messages {

	public static final Messages bundle = new Messages(ResourceBundle.getBundle("guestbook2.messages"));

	private final ResourceBundle resources;

	private Messages(ResourceBundle resources) {
		this.resources = resources;
	}

	public String get(String key) {
		return resources.getString(key);
	}
}
