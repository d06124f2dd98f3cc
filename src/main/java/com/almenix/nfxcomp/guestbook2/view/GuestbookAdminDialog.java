/*
 * Edits guestbook admin settings in a tabbed dialog with three tabs. The functions tab has a
 * password field and an emoticons check box, the look tab holds a StylePanel read from the data
 * directory, and the general tab is a GeneralPanel given the passed options. setBean stores a bean
 * and fills the widgets from it, and saveToBean or getBean copy the widget state back into that
 * same bean object. The save button is enabled only while the trimmed password is not empty; a
 * caret listener keeps it in step on each edit, and populate does so when a bean is loaded.
 */
package com.almenix.nfxcomp.guestbook2.view;

import com.almenix.nfxcomp.guestbook2.bean.GuestbookAdminBean;

import guestbook2.GuestbookBaseDialog;
import guestbook2.GuestbookOptions;
import guestbook2.GeneralPanel;
import guestbook2.Messages;
import guestbook2.StylePanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class GuestbookAdminDialog extends GuestbookBaseDialog
{
	public static final long serialVersionUID = 7755503362221247786L;
	
    /**
     * Null until setBean is called, and saveToBean writes straight into it, so setBean must come
     * before saveToBean or getBean.
     */
    private GuestbookAdminBean bean;
    /**
     * Stays null when the StylePanel could not be built; saveToBean and setBean then skip all
     * style handling.
     */
    private StylePanel styleView;
    private JTextField passwordField;
    private JCheckBox emoticonsBox;
    /**
     * Base directory; the style list is read from dataDir/styles/styles.xml.
     */
    private String dataDir;
    private GuestbookOptions options;
    public GeneralPanel generalPanel;

    /**
     * The fields are assigned before initComponents because building the tabs reads dataDir and
     * options.
     */
    public GuestbookAdminDialog(JFrame owner, String title, String dataDir, GuestbookOptions options)
    {
        super(owner, title);
        this.dataDir = dataDir;
        this.options = options;
        initComponents();
    }

    public final void initComponents()
    {
        super.initComponents();
        this.passwordField = new JTextField(20);
        this.emoticonsBox = new JCheckBox();
        // Each caret move re-checks the password, so typing "  " leaves the save button disabled,
        // while "  a" enables it. The null check covers a dialog with no save button.
        this.passwordField.addCaretListener(new CaretListener()
        {
            public final void caretUpdate(CaretEvent paramCaretEvent)
            {
                if (GuestbookAdminDialog.getOkButton(GuestbookAdminDialog.this) != null)
                    GuestbookAdminDialog.getSaveButton(GuestbookAdminDialog.this).setEnabled(GuestbookAdminDialog.getPasswordField(GuestbookAdminDialog.this).getText().trim().length() > 0);
            }
        });
        JPanel functionsTab = new JPanel();
        functionsTab.setLayout(new GridBagLayout());
        JPanel functionsGroup = new JPanel();
        functionsGroup.setLayout(new GridBagLayout());
        functionsGroup.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Messages.bundle.get("gb.func")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        GridBagConstraints localGridBagConstraints = new GridBagConstraints();
        // One constraints object is reused for every add below, so each cell resets the values
        // that differ.
        localGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        localGridBagConstraints.anchor = GridBagConstraints.WEST;
        localGridBagConstraints.weightx = 0.0D;
        localGridBagConstraints.weighty = 0.0D;
        JLabel passwordLabel = new JLabel(Messages.bundle.get("gb.password") + ":");
        // The labels line up against their inputs.
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.insets = new Insets(0, 5, 5, 5);
        functionsGroup.add(passwordLabel, localGridBagConstraints);
        localGridBagConstraints.gridx = 1;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.insets = new Insets(0, 5, 5, 5);
        functionsGroup.add(this.passwordField, localGridBagConstraints);
        JLabel emoticonsLabel = new JLabel(Messages.bundle.get("gb.emoticons") + ":");
        emoticonsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 1;
        localGridBagConstraints.insets = new Insets(0, 5, 5, 5);
        functionsGroup.add(emoticonsLabel, localGridBagConstraints);
        localGridBagConstraints.gridx = 1;
        localGridBagConstraints.gridy = 1;
        localGridBagConstraints.insets = new Insets(0, 5, 5, 5);
        functionsGroup.add(this.emoticonsBox, localGridBagConstraints);
        // The group goes in row 0 of the tab with weightx 1, so it stretches across the full
        // width.
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.weightx = 1.0D;
        localGridBagConstraints.weighty = 0.0D;
        localGridBagConstraints.insets = new Insets(0, 5, 0, 5);
        functionsTab.add(functionsGroup, localGridBagConstraints);
        // An empty filler panel in row 1 with weighty 1 and fill BOTH takes all extra height,
        // which keeps the functions group at the top of the tab.
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 1;
        localGridBagConstraints.fill = GridBagConstraints.BOTH;
        localGridBagConstraints.weightx = 1.0D;
        localGridBagConstraints.weighty = 1.0D;
        localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
        functionsTab.add(new JPanel(), localGridBagConstraints);
        // The tabs are added in the order functions, look, general, so the functions tab comes
        // first.
        this.tabbedPane.addTab(Messages.bundle.get("gb.func"), functionsTab);
        this.tabbedPane.addTab(Messages.bundle.get("gb.look"), createStylePanel());
        this.generalPanel = new GeneralPanel(this);
        this.generalPanel.setOptions(this.options);
        this.tabbedPane.addTab(Messages.bundle.get("gb.general"), this.generalPanel);
        setContentPane(this.contentPane);
        pack();
    }

    /**
     * Any exception from StylePanel is printed and swallowed: styleView stays null and an empty
     * panel is returned, so the look tab still exists but is blank.
     */
    private JPanel createStylePanel()
    {
        JPanel localJPanel = new JPanel(new BorderLayout());
        try
        {
            this.styleView = new StylePanel(this.dataDir + File.separator + "styles" + File.separator + "styles.xml");
            localJPanel.add(this.styleView, BorderLayout.CENTER);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localJPanel;
    }

    /**
     * Copies the password exactly as typed, without trimming, along with the emoticons flag, and
     * asks the general panel to save its own state. It always returns true.
     */
    public final boolean saveToBean()
    {
        this.bean.adminPassword = this.passwordField.getText();
        this.bean.useEmoticons = this.emoticonsBox.isSelected();
        this.generalPanel.save();
        // Without a style list the bean keeps its style and style file.
        if (this.styleView == null)
            return true;
        // Only the first selected file is kept; a null or empty selection clears the bean's
        // styleFile.
        List<File> styleFiles = this.styleView.selectedFiles();
        if ((styleFiles == null) || (styleFiles.size() == 0))
            this.bean.styleFile = null;
        else
            this.bean.styleFile = styleFiles.get(0);
        this.bean.style = this.styleView.selectedStyle();
        return true;
    }

    /**
     * Flushes the current widget state into the bean first, so the caller gets the latest edits in
     * the same object that was passed to setBean.
     */
    public final GuestbookAdminBean getBean()
    {
        saveToBean();
        return this.bean;
    }

    /**
     * Setting the text alone does not settle the save button, so its state is recomputed from the
     * new password here.
     */
    private void populate(GuestbookAdminBean paramGuestbookAdminBean)
    {
        this.passwordField.setText(paramGuestbookAdminBean.adminPassword);
        this.emoticonsBox.setSelected(paramGuestbookAdminBean.useEmoticons);
        if (this.saveButton != null)
            this.saveButton.setEnabled(this.passwordField.getText().trim().length() > 0);
    }

    /**
     * The bean is stored by reference; later calls to saveToBean modify this same object.
     */
    public final void setBean(GuestbookAdminBean paramGuestbookAdminBean)
    {
        this.bean = paramGuestbookAdminBean;
        populate(paramGuestbookAdminBean);
        if (this.styleView != null)
            this.styleView.setSelectedStyle(paramGuestbookAdminBean.style);
    }

    /**
     * Both this accessor and getSaveButton return the base dialog's saveButton; the anonymous
     * caret listener reaches the dialog's fields through them.
     */
    public static final JButton getOkButton(GuestbookAdminDialog paramGuestbookAdminDialog)
    {
        return paramGuestbookAdminDialog.saveButton;
    }

    public static final JTextField getPasswordField(GuestbookAdminDialog paramGuestbookAdminDialog)
    {
        return paramGuestbookAdminDialog.passwordField;
    }

    public static final JButton getSaveButton(GuestbookAdminDialog paramGuestbookAdminDialog)
    {
        return paramGuestbookAdminDialog.saveButton;
    }
}
