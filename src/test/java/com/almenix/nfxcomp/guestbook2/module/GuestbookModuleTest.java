/*
 * Tests the guestbook and admin modules through TestHost and the real settings bundle: how many of
 * each a page accepts, what they report to the host, what publishing writes to the property file,
 * the page head and the output folders, how saved and cancelled edits differ, how serialized
 * modules come back, and that finalizing removes what publishing added. setUp gives each test a
 * fresh TestHost over its own temporary folder, and changeEverything is the shared guestbook edit
 * that touches every tab.
 */
package com.almenix.nfxcomp.guestbook2.module;

import static com.almenix.nfxcomp.guestbook2.module.TestHost.drop;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.edit;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.find;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.fromAnotherInstall;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.indexOf;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.printed;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.read;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DLayout;
import com.almenix.nfxcomp.guestbook2.view.GuestbookDialog;

import guestbook2.GuestbookBaseDialog;
import guestbook2.Messages;
import guestbook2.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuestbookModuleTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Expected texts, names and tag names are read from this bundle rather than written out in the
	 * tests.
	 */
	private final Settings settings = new Settings("com.almenix.nfxcomp.guestbook2.Guestbook");
	private TestHost host;

	@Before
	public void setUp() throws Exception {
		// TemporaryFolder gives each test its own folder, so property files and output of one test
		// never reach another.
		host = new TestHost(temp);
	}

	/**
	 * The person makes it a separate form without homepage and emoticons, captcha on the right, in
	 * the Classic style, with the stylesheet link twice.
	 */
	static void changeEverything(GuestbookBaseDialog dialog) {
		find(dialog, JRadioButton.class, Messages.bundle.get("gb.separate")).setSelected(true);
		find(dialog, JCheckBox.class, Messages.bundle.get("gb.homepage")).setSelected(false);
		find(dialog, JCheckBox.class, Messages.bundle.get("gb.emoticons")).setSelected(false);
		// savedEditIsPublishedWithItsStylesheet expects this choice back as the captchaAlignment
		// property "right".
		find(dialog, JComboBox.class, null).setSelectedItem("right");
		find(dialog, JList.class, null).setSelectedValue("Classic", false);
		// The cssFile value given twice, joined by ";", is what later shows up as the same
		// stylesheet link twice in the page head.
		find(((GuestbookDialog) dialog).generalPanel, JTextField.class, null).setText("STYLESHEET.LINK;STYLESHEET.LINK");
	}

	@Test
	public void aPageHoldsOneGuestbookAndNoAdminBesideIt() throws Exception {
		DLayout page = new DLayout("guestbook");
		DLayout adminPage = new DLayout("admin");
		// The text the block prints is compared below, line by line, with the three warnings the
		// refusals should produce.
		String printed = printed(() -> {
			drop(new GuestbookModule(), page);
			// The second guestbook on the same page is expected to be refused with the gb.onlyone
			// warning, leaving a count of one.
			drop(new GuestbookModule(), page);
			GuestbookAdminModule pastedAdmin = new GuestbookAdminModule();
			pastedAdmin.setComponent(page);
			// An admin pasted onto a guestbook page must return false and print the
			// gbadmin.warning text.
			assertFalse(pastedAdmin.onPaste());

			drop(new GuestbookAdminModule(), adminPage);
			// Two admins on an admin page are both kept, as the size of 2 below shows, unlike two
			// guestbooks on one page.
			drop(new GuestbookAdminModule(), adminPage);
			GuestbookModule pasted = new GuestbookModule();
			pasted.setComponent(adminPage);
			// A guestbook pasted onto the admin page is refused with the gb.warning text.
			assertFalse(pasted.onPaste());
		});
		assertEquals(1, page.countModules(GuestbookModule.class.getName()));
		assertEquals(0, page.countModules(GuestbookAdminModule.class.getName()));
		assertEquals(2, adminPage.getModules().size());
		// Order matters: one warning per refusal, in the order the block triggers them.
		assertEquals(Arrays.asList("WARNING: " + settings.getString("gb.onlyone"),
				"WARNING: " + settings.getString("gbadmin.warning"), "WARNING: " + settings.getString("gb.warning")),
				Arrays.asList(printed.split(System.lineSeparator())));
	}

	@Test
	public void modulesGiveTheirNamesAndRefuseTheLicence() throws Exception {
		GuestbookModule module = new GuestbookModule();
		GuestbookAdminModule admin = new GuestbookAdminModule();
		// onInstall is expected to return the same module name for both kinds.
		assertEquals("NOF Guestbook", module.onInstall(host.assets, ""));
		assertEquals("NOF Guestbook", admin.onInstall(host.assets, ""));
		assertEquals(settings.getString("LABEL.GUESTBOOKMODULE.INSPECTOR.NAME"), module.getInspectorName());
		assertEquals(settings.getString("LABEL.GUESTBOOKADMINMODULE.INSPECTOR.NAME"), admin.getInspectorName());
		assertEquals(settings.getString("GUESTBOOK.MODULE.XMLTAGNAME"), module.getXmlTagName());
		assertEquals(settings.getString("GUESTBOOK.ADMIN.XMLTAGNAME"), admin.getXmlTagName());
		// Each page icon is a path that must point at an existing file.
		assertTrue(new File(module.getPageIcon()).isFile());
		assertTrue(new File(admin.getPageIcon()).isFile());
		// Neither module may report a licence, matching the base checkLicense.
		assertFalse(module.checkLicense());
		assertFalse(admin.checkLicense());
	}

	@Test
	public void newGuestbookPublishesTheSiteStyleAndItsDefaults() throws Exception {
		GuestbookModule module = new GuestbookModule();
		DLayout page = drop(module, new DLayout("guestbook"));
		module.onPublish(host.assets, 0);

		// The first style parameter is the instance id, which BaseModule makes from a random UUID,
		// so the expected array takes it from the module itself.
		String id = module.getStyleParams()[0];
		assertArrayEquals(new String[] { id, "500", "1", "ffffff", "999999", "10", "12", "5", "1", "0" },
				module.getStyleParams());
		assertEquals("Guestbook", host.property("guestbook", "style"));
		assertEquals("left", host.property("guestbook", "captchaAlignment"));
		assertEquals("true", host.property("guestbook", "topForm"));
		assertEquals("true", host.property("guestbook", "useState"));
		assertEquals("NOF Guestbook", host.property("guestbook", "name"));
		// With the default Guestbook style, publishing adds no link to the head and no
		// gbstyle<id>.css to the output.
		assertEquals("", page.getHeadHTML());
		assertFalse(new File(host.output, "gbstyle" + id + ".css").exists());
		assertEquals(3, host.assets.getAssets().size());
		// A default publish registers three assets and places the emoticon images in the site.
		assertTrue(new File(host.site, "assets/images/emoticons/smile.png").isFile());
	}

	@Test
	public void savedEditIsPublishedWithItsStylesheet() throws Exception {
		GuestbookModule module = new GuestbookModule();
		DLayout page = drop(module, new DLayout("guestbook"));
		assertTrue(edit(module, GuestbookModuleTest::changeEverything, "Save"));
		assertEquals(Arrays.asList(module), page.getRedrawn());
		// The saved edit is expected to change the placed picture to style 1 and stretch 4.
		assertEquals(1, module.getPicture().style);
		assertEquals(4, module.getPicture().stretch);

		module.onPublish(host.assets, 0);
		String id = module.getStyleParams()[0];
		assertEquals("true", host.property("guestbook", "separateForm"));
		assertEquals("false", host.property("guestbook", "topForm"));
		assertEquals("false", host.property("guestbook", "useHomepage"));
		// useCity stays true because changeEverything leaves it alone.
		assertEquals("true", host.property("guestbook", "useCity"));
		assertEquals("false", host.property("guestbook", "useEmoticons"));
		assertEquals("right", host.property("guestbook", "captchaAlignment"));
		assertEquals("gbStyle", host.property("guestbook", "style"));
		String link = "<link rel=\"stylesheet\" type=\"text/css\" href=\"scripts/gbstyle" + id + ".css\">\n";
		// The doubled cssFile value yields the same link twice, each pointing at the per-instance
		// gbstyle<id>.css under scripts.
		assertEquals(link + link, page.getHeadHTML());
		byte[] classic = Files.readAllBytes(new File(module.getNFXCodeBase(), "styles/classic.css").toPath());
		// The chosen Classic stylesheet must arrive unchanged in both the output folder and the
		// site's scripts folder.
		assertArrayEquals(classic, Files.readAllBytes(new File(host.output, "gbstyle" + id + ".css").toPath()));
		assertArrayEquals(classic, Files.readAllBytes(new File(host.site, "scripts/gbstyle" + id + ".css").toPath()));
		// Only one asset here, against three for the default publish in
		// newGuestbookPublishesTheSiteStyleAndItsDefaults.
		assertEquals(1, host.assets.getAssets().size());
	}

	@Test
	public void cancelledEditChangesNothing() throws Exception {
		GuestbookModule module = new GuestbookModule();
		DLayout page = drop(module, new DLayout("guestbook"));
		assertFalse(edit(module, GuestbookModuleTest::changeEverything, "Cancel"));
		// A cancelled edit must not redraw anything.
		assertTrue(page.getRedrawn().isEmpty());
		// cssFile keeps its single default value, so none of the dialog's changes reached the
		// module.
		assertEquals("STYLESHEET.LINK", module.getConfigValue("cssFile"));

		module.onPublish(host.assets, 0);
		assertEquals("true", host.property("guestbook", "topForm"));
		assertEquals("true", host.property("guestbook", "useHomepage"));
		assertEquals("left", host.property("guestbook", "captchaAlignment"));
		assertEquals("Guestbook", host.property("guestbook", "style"));
	}

	@Test
	public void savedModuleComesBackAndOlderStreamsFallBackToDefaults() throws Exception {
		GuestbookModule module = new GuestbookModule();
		drop(module, new DLayout("guestbook"));
		edit(module, GuestbookModuleTest::changeEverything, "Save");

		GuestbookModule loaded = read(save(module));
		// The style parameters, the random instance id among them, survive serialization, so the
		// reloaded module publishes under the same id.
		assertArrayEquals(module.getStyleParams(), loaded.getStyleParams());
		assertEquals("NOF Guestbook", loaded.getName());
		assertEquals("STYLESHEET.LINK;STYLESHEET.LINK", loaded.getConfigValue("cssFile"));
		// The picture field is transient and comes back null; the page must be handed in again
		// before publishing.
		assertNull(loaded.getPicture());
		loaded.setComponent(new DLayout("guestbook"));
		loaded.onPublish(host.assets, 0);
		assertEquals("true", host.property("guestbook", "separateForm"));
		assertEquals("right", host.property("guestbook", "captchaAlignment"));
		assertEquals("gbStyle", host.property("guestbook", "style"));

		// The same module as a version 2 stream, which holds no layout
		byte[] stream = save(module);
		// Finds this byte sequence in the saved stream and sets its last byte to 2, which the test
		// treats as a version 2 stream; such a stream holds no layout, so alignment and style must
		// fall back to their defaults while separateForm keeps the saved true.
		int version = indexOf(stream, new byte[] { 0x77, 2, 0, 3 });
		stream[version + 3] = 2;
		GuestbookModule old = read(stream);
		old.setComponent(new DLayout("guestbook"));
		old.onPublish(host.assets, 0);
		assertEquals("true", host.property("guestbook", "separateForm"));
		assertEquals("left", host.property("guestbook", "captchaAlignment"));
		assertEquals("Guestbook", host.property("guestbook", "style"));
	}

	@Test
	public void customStylesOutliveALostStyleListAndAMovedInstall() throws Exception {
		GuestbookModule module = new GuestbookModule();
		DLayout page = drop(module, new DLayout("guestbook"));
		edit(module, GuestbookModuleTest::changeEverything, "Save");
		GuestbookAdminModule admin = new GuestbookAdminModule();
		DLayout adminPage = drop(admin, new DLayout("admin"));
		edit(admin, GuestbookAdminModuleTest::setPasswordAndDarkStyle, "Save");

		// Without the style list the dialogs keep the style each module had
		File styles = new File(module.getNFXCodeBase(), "styles/styles.xml");
		File hidden = new File(styles.getPath() + ".hidden");
		// Hiding styles.xml makes the dialogs open without a style list; saving them with no
		// change must still keep each module's stored style.
		assertTrue(styles.renameTo(hidden));
		try {
			assertTrue(edit(module, dialog -> {}, "Save"));
			assertTrue(edit(admin, dialog -> {}, "Save"));
		} finally {
			// The finally restores the file even when an edit fails, so the rest of this test and
			// the other tests find it again.
			hidden.renameTo(styles);
		}
		module.onPublish(host.assets, 0);
		admin.onPublish(host.assets, 0);
		// Despite the missing list, each page links the stylesheet of the style saved before,
		// Classic for the guestbook and Dark for the admin.
		assertArrayEquals(Files.readAllBytes(new File(styles.getParentFile(), "classic.css").toPath()),
				host.linkedStylesheet(page));
		assertArrayEquals(Files.readAllBytes(new File(styles.getParentFile(), "dark.css").toPath()),
				host.linkedStylesheet(adminPage));

		// Where the stored stylesheets are not, publishing warns and goes on
		GuestbookModule moved = read(fromAnotherInstall(save(module), module));
		GuestbookAdminModule movedAdmin = read(fromAnotherInstall(save(admin), admin));
		DLayout movedPage = new DLayout("guestbook");
		moved.setComponent(movedPage);
		movedAdmin.setComponent(new DLayout("admin"));
		String printed = printed(() -> {
			moved.onPublish(host.assets, 0);
			movedAdmin.onPublish(host.assets, 0);
		});
		// Splitting on the warning gives one piece more than its occurrences when text follows
		// each, e.g. three pieces for two warnings.
		assertEquals(2, printed.split("WARNING: Error: Could not read template file").length - 1);
		assertEquals(page.getHeadHTML(), movedPage.getHeadHTML());
		assertEquals("gbStyle", host.property("guestbookadmin", "style"));
	}

	@Test
	public void finalizeRemovesWhatPublishAdded() throws Exception {
		GuestbookModule module = new GuestbookModule();
		drop(module, new DLayout("guestbook"));
		edit(module, dialog -> find(dialog, JList.class, null).setSelectedValue("Classic", false), "Save");
		GuestbookAdminModule admin = new GuestbookAdminModule();
		DLayout adminPage = drop(admin, new DLayout("admin"));
		edit(admin, GuestbookAdminModuleTest::setPasswordAndDarkStyle, "Save");
		module.onPublish(host.assets, 0);
		admin.onPublish(host.assets, 0);
		// Two files in scripts after both modules publish, which finalize must later remove.
		assertTrue(new File(host.site, "scripts").list().length == 2);
		File language = new File(host.output, "language.xml");
		// The test makes language.xml itself, and it must be the only file finalize leaves in the
		// output folder.
		language.createNewFile();
		// The property file as published is kept to compare with the .bak copy finalize is
		// expected to write.
		String before = new String(Files.readAllBytes(host.propertyFile.toPath()));

		// A later run loads the page document and finalizes through the asset manager installed then
		GuestbookModule loaded = read(save(module));
		DLayout loadedPage = drop(loaded, new DLayout("guestbook"));
		// The asset manager is transient, so the reloaded module can only finalize through the one
		// handed to onInstall.
		loaded.onInstall(host.assets, "");
		loaded.onFinalize();
		admin.onFinalize();

		assertTrue(host.assets.getAssets().isEmpty());
		assertEquals(0, new File(host.site, "scripts").list().length);
		assertEquals(0, new File(host.site, "assets/images/emoticons").list().length);
		assertEquals(Arrays.asList("language.xml"), Arrays.asList(host.output.list()));
		// Null for both tags means finalize took the instances' properties out of the shared
		// property file.
		assertNull(host.property("guestbook", "name"));
		assertNull(host.property("guestbookadmin", "name"));
		// The copy is named with the instance id, the first style parameter, and must hold the
		// property file exactly as it was before finalizing.
		File copy = new File(host.propertyFile.getPath() + "." + loaded.getStyleParams()[0] + ".bak");
		assertEquals(before, new String(Files.readAllBytes(copy.toPath())));
		// Finalizing also takes each module off its page.
		assertTrue(loadedPage.getModules().isEmpty());
		assertTrue(adminPage.getModules().isEmpty());
	}
}
