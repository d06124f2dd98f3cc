package guestbook2;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.UUID;

/**
 * Base of the component's modules: what the host calls on a module placed on a page. The host
 * saves a module with Java serialization; what it hands in (the page, the asset manager) and the
 * settings are transient.
 */
public abstract class BaseModule implements Serializable {

	public static final long serialVersionUID = 1L;

	private final String mainId;
	private String name;
	/**
	 * Unique id of this instance, for its published files and properties.
	 */
	protected String instanceId;
	private ComponentSettings componentSettings;
	/**
	 * What the host last drew of the module; null makes it draw the module anew.
	 */
	protected Object cachedState;
	protected transient Settings settings;
	/**
	 * The page the module is on, or is being dropped or pasted onto.
	 */
	protected transient DLayout component;
	protected transient DAssetManager assetManager;
	private transient DDrawPicture picture;

	/**
	 * @param mainId
	 *          The component's id; its code base is the class path folder of that name.
	 */
	public BaseModule(String mainId) {
		this.mainId = mainId;
		this.instanceId = UUID.randomUUID().toString().substring(0, 8);
	}

	public abstract Settings getSettings();

	public abstract String getInspectorName();

	public abstract String getXmlTagName();

	public abstract String getPageIcon();

	/**
	 * Pops up the edit dialog for the component.
	 * 
	 * @return True if the user saved.
	 */
	public abstract boolean edit();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The host hands in the page the module is pasted onto.
	 */
	public void setComponent(DLayout page) {
		component = page;
	}

	/**
	 * @return How many modules of the class are on the module's page.
	 */
	public int countModules(String className) {
		return component == null ? 0 : component.countModules(className);
	}

	/**
	 * Places the module on the page.
	 */
	public void onDrop(DLayout layout, DRect rect, int flags) {
		component = layout;
		picture = layout.place(this, rect);
	}

	/**
	 * Places the module on the page the host handed in.
	 * 
	 * @return True, the module is placed.
	 */
	public boolean onPaste() {
		picture = component.place(this, null);
		return true;
	}

	/**
	 * Keeps the host's asset manager for later calls.
	 * 
	 * @return The module's name.
	 */
	public String onInstall(DAssetManager manager, String libList) {
		assetManager = manager;
		return getName();
	}

	/**
	 * Writes the instance's properties into the component's property file.
	 */
	public void onPublish(DAssetManager manager, int publishFlags) {
		assetManager = manager;
		ComponentProperties properties = new ComponentProperties(getXmlTagName(), instanceId,
				PathUtil.getPath("COMPONENT.PROPERTYFILE", getSettings()));
		writeProperties(properties);
		properties.save();
	}

	/**
	 * The module leaves its page.
	 */
	public void onFinalize() {
		if (component != null) {
			component.remove(this);
		}
		component = null;
		picture = null;
	}

	/**
	 * Sets the properties every module has.
	 */
	public void writeProperties(ComponentProperties properties) {
		properties.setProperty("name", getName());
		properties.setProperty("component", mainId);
	}

	/**
	 * The serial's own validation belongs to the host's licence service, which this framework does
	 * not hold, so the base check passes no licence by itself.
	 */
	public boolean checkLicense() {
		return false;
	}

	/**
	 * @return The component's installed folder, ending with a separator.
	 */
	public String getNFXCodeBase() {
		try {
			return new File(BaseModule.class.getResource("/" + mainId.replace('.', '/')).toURI()).getAbsolutePath()
					+ File.separator;
		} catch (Exception e) {
			throw new IllegalStateException("No code base for " + mainId, e);
		}
	}

	/**
	 * @return The values for the templates of the stylesheet links: {0} the instance id.
	 */
	public String[] getPublishParams(DAssetManager manager, int publishFlags) {
		return new String[] { instanceId };
	}

	public String getConfigValue(String key) {
		return getComponentSettings().get(key);
	}

	/**
	 * @return The module's config values; new ones start from the code base's config.properties.
	 */
	public ComponentSettings getComponentSettings() {
		if (componentSettings == null) {
			Properties defaults = new Properties();
			try (InputStream in = new FileInputStream(getNFXCodeBase() + "config.properties")) {
				defaults.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("No config values", e);
			}
			componentSettings = new ComponentSettings(defaults);
		}
		return componentSettings;
	}

	public DDrawPicture getPicture() {
		return picture;
	}

	/**
	 * Has the page redraw the module.
	 */
	public void updatePage() {
		if (component != null) {
			component.redraw(this);
		}
	}
}
