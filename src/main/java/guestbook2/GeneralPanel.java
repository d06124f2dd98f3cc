/*
 * Builds the General tab's grid of labelled text fields from a GuestbookOptions and writes the
 * edited text back into that same object on save. setOptions must run before save, because save
 * works on the options and the fields that setOptions kept.
 */
package guestbook2;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * General tab: one field for each of the module's config values.
 */
public class GeneralPanel extends JPanel {

	public static final long serialVersionUID = 1L;

	private final JPanel fields = new JPanel();
	private final Map<String, JTextField> fieldsByName = new LinkedHashMap<String, JTextField>();
	private GuestbookOptions options;

	public GeneralPanel(Dialog owner) {
		super(new BorderLayout());
		fields.setBorder(BorderFactory.createTitledBorder(Messages.bundle.get("gb.general.settings")));
		add(fields, BorderLayout.NORTH);
	}

	public void setOptions(GuestbookOptions options) {
		this.options = options;
		// Clearing both the panel and the map lets a second call replace the old fields instead of
		// adding to them.
		fields.removeAll();
		fieldsByName.clear();
		// Zero rows lets the grid add one row per option; the names come sorted, since
		// GuestbookOptions keeps them in a TreeMap.
		fields.setLayout(new GridLayout(0, 2, 5, 5));
		for (String name : options.names()) {
			JTextField field = new JTextField(options.get(name), 20);
			fields.add(new JLabel(name + ":"));
			fields.add(field);
			fieldsByName.put(name, field);
		}
	}

	/**
	 * Writes the fields into the options.
	 */
	public void save() {
		for (Map.Entry<String, JTextField> entry : fieldsByName.entrySet()) {
			options.set(entry.getKey(), entry.getValue().getText());
		}
	}
}
