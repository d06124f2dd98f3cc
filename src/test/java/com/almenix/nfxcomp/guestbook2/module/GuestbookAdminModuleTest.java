/*
 * Tests the admin module through TestHost: a cancelled edit publishes the default empty password
 * and Guestbook style, while a saved one survives serialization and publishes the password, the
 * emoticon switch and the Dark stylesheet linked in the page head. GuestbookModuleTest reuses
 * setPasswordAndDarkStyle as its admin edit.
 */
package com.almenix.nfxcomp.guestbook2.module;

import static com.almenix.nfxcomp.guestbook2.module.TestHost.drop;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.edit;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.find;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.read;
import static com.almenix.nfxcomp.guestbook2.module.TestHost.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DLayout;

import guestbook2.GuestbookBaseDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuestbookAdminModuleTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Save stays off while the password is empty or blank; then the person sets one, turns the
	 * emoticons off and picks the Dark style.
	 */
	static void setPasswordAndDarkStyle(GuestbookBaseDialog dialog) {
		JTextField password = find(dialog, JTextField.class, null);
		AbstractButton save = find(dialog, AbstractButton.class, "Save");
		// Save starts disabled and three spaces keep it so; only non-blank text enables it.
		assertFalse(save.isEnabled());
		password.setText("   ");
		assertFalse(save.isEnabled());
		password.setText("secret");
		assertTrue(save.isEnabled());
		find(dialog, JCheckBox.class, null).setSelected(false);
		find(dialog, JList.class, null).setSelectedValue("Dark", false);
	}

	@Test
	public void savedPasswordAndStyleArePublishedAndComeBack() throws Exception {
		TestHost host = new TestHost(temp);
		GuestbookAdminModule admin = new GuestbookAdminModule();
		DLayout page = drop(admin, new DLayout("admin"));
		// Cancel must leave the stored values alone, so the publish that follows shows an empty
		// password, the Guestbook style and an empty head.
		assertFalse(edit(admin, GuestbookAdminModuleTest::setPasswordAndDarkStyle, "Cancel"));
		admin.onPublish(host.assets, 0);
		assertEquals("", host.property("guestbookadmin", "adminPassword"));
		assertEquals("Guestbook", host.property("guestbookadmin", "style"));
		assertEquals("", page.getHeadHTML());

		assertTrue(edit(admin, GuestbookAdminModuleTest::setPasswordAndDarkStyle, "Save"));
		// A saved edit is expected to redraw the admin module exactly once.
		assertEquals(Arrays.asList(admin), page.getRedrawn());
		// The page field is transient, so the module read back needs the page handed in again
		// before it publishes.
		GuestbookAdminModule loaded = read(save(admin));
		loaded.setComponent(page);
		loaded.onPublish(host.assets, 0);
		assertEquals("secret", host.property("guestbookadmin", "adminPassword"));
		assertEquals("false", host.property("guestbookadmin", "useEmoticons"));
		assertEquals("gbStyle", host.property("guestbookadmin", "style"));
		// The id after gbstyle varies, so the link is matched by pattern.
		assertTrue(page.getHeadHTML().matches("<link rel=\"stylesheet\" type=\"text/css\" href=\"scripts/gbstyle\\w+\\.css\">\n"));
		// The linked stylesheet must equal the code base's dark.css byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(loaded.getNFXCodeBase(), "styles/dark.css").toPath()),
				host.linkedStylesheet(page));
	}
}
