package guestbook2;

import java.util.Map;

/**
 * A module's config values. An edit works on a clone, and apply makes the clone's values those of
 * the settings it was cloned from.
 */
public class ComponentSettings extends GuestbookOptions implements Cloneable {

	public static final long serialVersionUID = 1L;

	private transient ComponentSettings source;

	public ComponentSettings(Map<?, ?> values) {
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			set(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
	}

	public Object clone() {
		ComponentSettings copy = new ComponentSettings(values);
		copy.source = this;
		return copy;
	}

	/**
	 * Copies these values into the settings this one was cloned from.
	 */
	public void apply() {
		if (source != null) {
			source.values.clear();
			source.values.putAll(values);
		}
	}
}
