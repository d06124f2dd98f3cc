package guestbook2;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The module's config values by name, as the General tab edits them.
 */
public class GuestbookOptions implements Serializable {

	public static final long serialVersionUID = 1L;

	protected final Map<String, String> values = new TreeMap<String, String>();

	public Set<String> names() {
		return values.keySet();
	}

	public String get(String name) {
		return values.get(name);
	}

	public void set(String name, String value) {
		values.put(name, value);
	}
}
