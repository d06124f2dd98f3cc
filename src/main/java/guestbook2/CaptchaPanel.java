package guestbook2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Captcha settings: the form's background and border colors and the captcha's alignment. It writes
 * into the layout it was given only when asked for its settings.
 */
public class CaptchaPanel extends JPanel {

	public static final long serialVersionUID = 1L;

	private static final String[] ALIGNMENTS = { "left", "center", "right" };

	private final Dialog owner;
	private final JButton backgroundButton = new JButton(" ");
	private final JButton borderButton = new JButton(" ");
	private final JComboBox<String> alignmentBox = new JComboBox<String>(ALIGNMENTS);
	private GuestbookLayout layout;

	public CaptchaPanel(Dialog owner) {
		super(new GridLayout(3, 2, 5, 5));
		this.owner = owner;
		add(new JLabel("Background:"));
		add(colorButton(backgroundButton));
		add(new JLabel("Border:"));
		add(colorButton(borderButton));
		add(new JLabel("Alignment:"));
		add(alignmentBox);
	}

	/**
	 * A button that shows its color and picks another one on a click.
	 */
	private JButton colorButton(final JButton button) {
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(owner, "", button.getBackground());
				if (color != null) {
					button.setBackground(color);
				}
			}
		});
		return button;
	}

	/**
	 * Shows the layout's values.
	 */
	public void setSettings(GuestbookLayout layout) {
		this.layout = layout;
		backgroundButton.setBackground(layout.colors[0]);
		borderButton.setBackground(layout.colors[1]);
		alignmentBox.setSelectedItem(layout.captchaAlignment);
	}

	/**
	 * @return The layout given, with the panel's values written into it.
	 */
	public GuestbookLayout getSettings() {
		layout.colors[0] = backgroundButton.getBackground();
		layout.colors[1] = borderButton.getBackground();
		layout.captchaAlignment = (String) alignmentBox.getSelectedItem();
		return layout;
	}
}
