package guestbook2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * One instance's part of the component's property file. Its properties stand under
 * "&lt;xml tag name&gt;.&lt;instance id&gt;.", and the entry named by the XML tag name joins the ids
 * of the instances that have properties there, separated by ";".
 */
public class ComponentProperties {

	private final String xmlTagName;
	private final String instanceId;
	private final File file;
	private final Properties properties;

	public ComponentProperties(String xmlTagName, String instanceId, String propertyFilePath) {
		this.xmlTagName = xmlTagName;
		this.instanceId = instanceId;
		this.file = new File(propertyFilePath);
		this.properties = load();
	}

	/**
	 * Sets a property of this instance; save writes it into the file.
	 */
	public void setProperty(String name, String value) {
		properties.setProperty(xmlTagName + "." + instanceId + "." + name, value == null ? "" : value);
	}

	/**
	 * Writes the properties set into the file and links the instance to its tag.
	 */
	public void save() {
		List<String> ids = instanceIds();
		if (!ids.contains(instanceId)) {
			ids.add(instanceId);
		}
		properties.setProperty(xmlTagName, String.join(";", ids));
		store();
	}

	/**
	 * Copies the property file, the joined instance lists included, to
	 * "&lt;file&gt;.&lt;instance id&gt;.bak".
	 */
	public void copyPropertyFileWithJoins() {
		if (file.isFile()) {
			try {
				Files.copy(file.toPath(), new File(file.getPath() + "." + instanceId + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new IllegalStateException("Could not copy " + file, e);
			}
		}
	}

	/**
	 * Removes this instance's properties and its id from its tag's instance list.
	 */
	public void removePropertyLinks() {
		if (!file.isFile()) {
			return;
		}
		String prefix = xmlTagName + "." + instanceId + ".";
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				properties.remove(key);
			}
		}
		List<String> ids = instanceIds();
		ids.remove(instanceId);
		if (ids.isEmpty()) {
			properties.remove(xmlTagName);
		} else {
			properties.setProperty(xmlTagName, String.join(";", ids));
		}
		store();
	}

	private List<String> instanceIds() {
		List<String> ids = new ArrayList<String>(Arrays.asList(properties.getProperty(xmlTagName, "").split(";")));
		ids.remove("");
		return ids;
	}

	private Properties load() {
		Properties properties = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Could not read " + file, e);
			}
		}
		return properties;
	}

	private void store() {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "Guestbook component properties");
		} catch (IOException e) {
			throw new IllegalStateException("Could not write " + file, e);
		}
	}
}
