package guestbook2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Modal edit dialog: tabs over Save and Cancel. Subclasses set their fields, then call
 * initComponents, which calls this one first and adds their tabs.
 */
public class GuestbookBaseDialog extends JDialog {

	public static final long serialVersionUID = 1L;

	protected JTabbedPane tabbedPane;
	protected JPanel contentPane;
	protected JButton saveButton;
	private int result = -1;

	public GuestbookBaseDialog(JFrame owner, String title) {
		super(owner, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void initComponents() {
		tabbedPane = new JTabbedPane();
		saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = 0;
				dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(saveButton);
		buttons.add(cancelButton);
		contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPane.add(tabbedPane, BorderLayout.CENTER);
		contentPane.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the dialog until Save, Cancel or closing the window.
	 * 
	 * @return 0 on Save, -1 otherwise.
	 */
	public int showModal() {
		result = -1;
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return result;
	}
}
