/*
 * Parses a styles.xml into a map from style name to stylesheet files, lists the names for single
 * selection and shows the chosen style's file names beneath the list. The map is filled before the
 * list is built, so the selection listener and selectedFiles only look up names the map holds.
 */
package guestbook2;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Look tab: the styles of a styles.xml and the stylesheet files of the selected one. Each
 * &lt;style name="..."&gt; holds the &lt;file&gt; elements of its stylesheets, relative to the xml's
 * folder.
 */
public class StylePanel extends JPanel {

	public static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps document order for the list; a repeated name replaces the earlier files
	 * but keeps its first place.
	 */
	private final Map<String, List<File>> styles = new LinkedHashMap<String, List<File>>();
	private final JList<String> styleList;
	private final JLabel filesLabel = new JLabel(" ");

	public StylePanel(String stylesXmlPath) throws Exception {
		super(new BorderLayout());
		File xml = new File(stylesXmlPath);
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
				.getElementsByTagName("style");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element style = (Element) nodes.item(i);
			List<File> files = new ArrayList<File>();
			NodeList fileNodes = style.getElementsByTagName("file");
			for (int j = 0; j < fileNodes.getLength(); j++) {
				// Each trimmed path resolves against the xml's folder, e.g. " dark.css " in
				// /x/styles/styles.xml becomes /x/styles/dark.css.
				files.add(new File(xml.getParentFile(), fileNodes.item(j).getTextContent().trim()));
			}
			styles.put(style.getAttribute("name"), files);
		}
		styleList = new JList<String>(styles.keySet().toArray(new String[0]));
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				StringBuilder names = new StringBuilder(" ");
				if (selectedStyle() != null) {
					for (File file : selectedFiles()) {
						names.append(file.getName()).append(' ');
					}
				}
				filesLabel.setText(names.toString());
			}
		});
		// The listener is already attached, so this first selection fills the label from the
		// start.
		styleList.setSelectedIndex(0);
		add(new JScrollPane(styleList), BorderLayout.CENTER);
		add(filesLabel, BorderLayout.SOUTH);
	}

	public String selectedStyle() {
		return styleList.getSelectedValue();
	}

	/**
	 * @return The stylesheet files of the selected style.
	 */
	public List<File> selectedFiles() {
		// Gives null when nothing is selected: getAttribute returns "" for a style without a name,
		// never null, so the map holds no null key.
		return styles.get(selectedStyle());
	}

	public void setSelectedStyle(String style) {
		styleList.setSelectedValue(style, true);
	}
}
