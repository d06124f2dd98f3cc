package com.almenix.nfxcomp.guestbook2.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DRect;

import guestbook2.BaseModule;
import guestbook2.GuestbookBaseDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

/**
 * What the host does around the modules in the tests: the site, output folder and property file
 * in a temporary folder, pages, saving, and a person at the edit dialogs.
 */
class TestHost {

	final File site;
	final File output;
	final File propertyFile;
	final DAssetManager assets;

	TestHost(TemporaryFolder temp) throws IOException {
		site = temp.newFolder("site");
		output = new File(site, "guestbook2");
		propertyFile = new File(site, "guestbook2.properties");
		System.setProperty("OUTPUT.PATH", output.getPath());
		System.setProperty("COMPONENT.PROPERTYFILE", propertyFile.getPath());
		assets = new DAssetManager(site);
	}

	static DLayout drop(BaseModule module, DLayout page) {
		module.onDrop(page, new DRect(0, 0, 100, 100), 1);
		return page;
	}

	/**
	 * @return The stream the host writes of the module.
	 */
	static byte[] save(Object module) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(module);
		}
		return bytes.toByteArray();
	}

	@SuppressWarnings("unchecked")
	static <T> T read(byte[] stream) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(stream))) {
			return (T) in.readObject();
		}
	}

	/**
	 * @return The property of the only instance of the tag in the property file.
	 */
	String property(String tag, String name) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(propertyFile)) {
			properties.load(in);
		}
		return properties.getProperty(tag + "." + properties.getProperty(tag) + "." + name);
	}

	/**
	 * @return The stylesheet that the page's head links first.
	 */
	byte[] linkedStylesheet(DLayout page) throws IOException {
		String href = page.getHeadHTML().replaceAll("(?s).*?href=\"([^\"]+)\".*", "$1");
		return Files.readAllBytes(new File(site, href).toPath());
	}

	/**
	 * @return The saved module as an install in another folder loads it: the code base paths stored
	 *         in it lead nowhere.
	 */
	static byte[] fromAnotherInstall(byte[] stream, BaseModule module) {
		byte[] codeBase = module.getNFXCodeBase().getBytes(StandardCharsets.UTF_8);
		stream[indexOf(stream, codeBase) + codeBase.length - 2]++;
		return stream;
	}

	static int indexOf(byte[] data, byte[] part) {
		for (int i = 0; i + part.length <= data.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
				return i;
			}
		}
		throw new AssertionError("Not in the stream");
	}

	interface Steps {
		void run() throws Exception;
	}

	/**
	 * @return What the host printed while the steps ran.
	 */
	static String printed(Steps steps) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			steps.run();
		} finally {
			System.setOut(console);
		}
		return printed.toString();
	}

	/**
	 * Opens the module's edit dialog; the person does what is given on it, then presses the button.
	 */
	static boolean edit(BaseModule module, Consumer<GuestbookBaseDialog> actions, String button) throws Exception {
		Throwable[] failure = new Throwable[1];
		Thread person = new Thread(() -> {
			try {
				GuestbookBaseDialog dialog = showingDialog();
				SwingUtilities.invokeAndWait(() -> {
					try {
						actions.accept(dialog);
						find(dialog, AbstractButton.class, button).doClick();
					} catch (RuntimeException | Error e) {
						failure[0] = e;
						dialog.dispose();
					}
				});
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		person.start();
		boolean saved = module.edit();
		person.join();
		if (failure[0] != null) {
			throw new AssertionError("The person could not use the dialog", failure[0]);
		}
		return saved;
	}

	private static GuestbookBaseDialog showingDialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof GuestbookBaseDialog && window.isShowing()) {
					return (GuestbookBaseDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("No edit dialog shown");
	}

	/**
	 * @return The first component of the type, with the text when one is given.
	 */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)
					&& (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
