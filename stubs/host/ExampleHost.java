// Stand-in for the host program: a short example host that loads the guestbook component's modules,
// as the page-editing program would.
package host;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.guestbook2.module.GuestbookAdminModule;
import com.almenix.nfxcomp.guestbook2.module.GuestbookModule;

import guestbook2.BaseModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage: ExampleHost [site folder, default "site"] [remove]
 */
public class ExampleHost {

	private static final DRect RECT = new DRect(10, 10, 400, 300);

	public static void main(String[] args) throws Exception {
		List<String> words = new ArrayList<String>(Arrays.asList(args));
		boolean remove = words.remove("remove");
		File site = new File(words.isEmpty() ? "site" : words.get(0)).getAbsoluteFile();
		pointAt("OUTPUT.PATH", new File(site, "guestbook2"));
		pointAt("COMPONENT.PROPERTYFILE", new File(site, "guestbook2.properties"));
		File document = new File(site, "pages.ser");

		DAssetManager assets;
		Map<String, DLayout> pages = new LinkedHashMap<String, DLayout>();
		if (document.isFile()) {
			System.out.println("Loading " + document);
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(document))) {
				assets = (DAssetManager) in.readObject();
				@SuppressWarnings("unchecked")
				Map<String, List<BaseModule>> saved = (Map<String, List<BaseModule>>) in.readObject();
				for (Map.Entry<String, List<BaseModule>> entry : saved.entrySet()) {
					DLayout page = page(pages, entry.getKey());
					for (BaseModule module : entry.getValue()) {
						drop(module, page, 0);
					}
				}
			}
		} else if (remove) {
			System.out.println("No page document in " + site);
			return;
		} else {
			site.mkdirs();
			assets = new DAssetManager(site);
			drop(new GuestbookModule(), page(pages, "guestbook"), 1);
			drop(new GuestbookAdminModule(), page(pages, "admin"), 1);
			drop(new GuestbookModule(), pages.get("guestbook"), 1);
			BaseModule pasted = new GuestbookAdminModule();
			pasted.setComponent(pages.get("guestbook"));
			System.out.println("Paste GuestbookAdminModule on guestbook: " + (pasted.onPaste() ? "placed" : "refused"));
		}

		for (DLayout page : pages.values()) {
			for (BaseModule module : modules(page)) {
				System.out.println(page.getName() + ": " + module.onInstall(assets, "") + ", inspector name "
						+ module.getInspectorName() + ", XML tag " + module.getXmlTagName() + ", page icon "
						+ module.getPageIcon() + ", licence " + module.checkLicense());
			}
		}

		if (remove) {
			for (DLayout page : pages.values()) {
				for (BaseModule module : modules(page)) {
					module.onFinalize();
				}
			}
			document.delete();
			System.out.println("Left in " + site + ":");
			list(site, site);
			System.exit(0);
		}

		for (DLayout page : pages.values()) {
			for (BaseModule module : modules(page)) {
				System.out.println("Edit " + module.getInspectorName() + ": " + (module.edit() ? "saved" : "cancelled"));
			}
		}

		Map<String, List<BaseModule>> saved = new LinkedHashMap<String, List<BaseModule>>();
		for (DLayout page : pages.values()) {
			for (BaseModule module : modules(page)) {
				module.onPublish(assets, 0);
				if (module instanceof GuestbookModule) {
					System.out.println("Style parameters: " + Arrays.toString(((GuestbookModule) module).getStyleParams()));
				}
			}
			System.out.print("Head HTML of " + page.getName() + ":\n" + page.getHeadHTML());
			saved.put(page.getName(), modules(page));
		}
		System.out.println("Assets: " + assets.getAssets());
		System.out.println("Property file:");
		List<String> lines = new ArrayList<String>(Files.readAllLines(new File(System.getProperty("COMPONENT.PROPERTYFILE")).toPath()));
		Collections.sort(lines);
		for (String line : lines) {
			System.out.println("  " + line);
		}

		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(document))) {
			out.writeObject(assets);
			out.writeObject(saved);
		}
		System.out.println("Saved " + document);
		System.exit(0);
	}

	private static void pointAt(String setting, File path) {
		if (System.getProperty(setting) == null) {
			System.setProperty(setting, path.getAbsolutePath());
		}
	}

	private static DLayout page(Map<String, DLayout> pages, String name) {
		DLayout page = new DLayout(name);
		pages.put(name, page);
		return page;
	}

	private static void drop(BaseModule module, DLayout page, int flags) {
		module.onDrop(page, RECT, flags);
		System.out.println("Drop " + module.getClass().getSimpleName() + " on " + page.getName() + ": "
				+ (page.getModules().contains(module) ? "placed" : "refused"));
	}

	private static List<BaseModule> modules(DLayout page) {
		List<BaseModule> modules = new ArrayList<BaseModule>();
		for (Object module : page.getModules()) {
			modules.add((BaseModule) module);
		}
		return modules;
	}

	private static void list(File folder, File site) {
		for (File file : folder.listFiles()) {
			System.out.println("  " + site.toPath().relativize(file.toPath()));
			if (file.isDirectory()) {
				list(file, site);
			}
		}
	}
}
