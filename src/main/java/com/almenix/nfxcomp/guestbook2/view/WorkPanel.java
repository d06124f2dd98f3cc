/*
 * Builds the functions tab of the guestbook dialog from three groups: form location with a
 * validation check box, a column of check boxes for which fields a comment has and how it is
 * shown, and a captcha settings panel. populate copies a GuestbookBean into these widgets, and
 * collect writes them back. The form position is encoded as 0 top, 1 bottom and 2 separate, and
 * the field choices as bit flags in fieldFlags: 1 name, 2 comment, 4 email, 8 homepage, 16 city,
 * 32 country, 64 state and 128 captcha.
 */
package com.almenix.nfxcomp.guestbook2.view;

import com.almenix.nfxcomp.guestbook2.bean.GuestbookBean;

import guestbook2.CaptchaPanel;
import guestbook2.GuestbookLayout;
import guestbook2.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class WorkPanel extends JPanel
{
	public static final long serialVersionUID = -1392983899770389608L;
    /**
     * Stays null if the CaptchaPanel constructor throws.
     */
    private CaptchaPanel captchaPanel;
    private JCheckBox notifyBox;
    private JCheckBox validationBox;
    private JRadioButton topRadio;
    private JRadioButton bottomRadio;
    private JRadioButton separateRadio;
    private JCheckBox nameBox;
    private JCheckBox commentBox;
    private JCheckBox emailBox;
    private JCheckBox homepageBox;
    private JCheckBox cityBox;
    private JCheckBox countryBox;
    private JCheckBox stateBox;
    private JCheckBox emoticonsBox;
    private JCheckBox timeBox;
    private JCheckBox captchaBox;

    /**
     * Builds the panel with no owner dialog, so the CaptchaPanel receives null.
     */
    public WorkPanel()
    {
        this(null);
    }

    /**
     * The location group goes in cell (0,0), the comment group in column 1 spanning two rows, and
     * the captcha group in cell (0,1) below the location group.
     */
    public WorkPanel(Dialog paramDialog)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints localGridBagConstraints = new GridBagConstraints();
        localGridBagConstraints.fill = GridBagConstraints.BOTH;
        localGridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.weightx = 1.0D;
        localGridBagConstraints.weighty = 0.0D;
        localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
        add(createLocationPanel(), localGridBagConstraints);
        localGridBagConstraints.gridx = 1;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.weightx = 1.0D;
        localGridBagConstraints.weighty = 1.0D;
        localGridBagConstraints.gridheight = 2;
        localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
        add(createCommentPanel(), localGridBagConstraints);
        // A failure is printed and swallowed, leaving captchaPanel null.
        try
        {
            this.captchaPanel = new CaptchaPanel(paramDialog);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        JPanel localJPanel = new JPanel();
        localJPanel.setLayout(new GridBagLayout());
        localJPanel.setBorder(BorderFactory.createTitledBorder(Messages.bundle.get("gb.captcha.settings")));
        localJPanel.add(this.captchaPanel, localGridBagConstraints);
        // gridheight is reset to 1 here because the comment panel's add left it at 2.
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 1;
        localGridBagConstraints.weightx = 1.0D;
        localGridBagConstraints.weighty = 1.0D;
        localGridBagConstraints.gridheight = 1;
        localGridBagConstraints.insets = new Insets(0, 0, 0, 0);
        add(localJPanel, localGridBagConstraints);
    }

    /**
     * The three radios share a ButtonGroup, so at most one can be selected; none is selected until
     * populate runs.
     */
    private JPanel createLocationPanel()
    {
        JLabel locationLabel = new JLabel(Messages.bundle.get("gb.location") + ":");
        this.topRadio = new JRadioButton(Messages.bundle.get("gb.top"));
        this.bottomRadio = new JRadioButton(Messages.bundle.get("gb.bottom"));
        this.separateRadio = new JRadioButton(Messages.bundle.get("gb.separate"));
        ButtonGroup localButtonGroup = new ButtonGroup();
        localButtonGroup.add(this.topRadio);
        localButtonGroup.add(this.bottomRadio);
        localButtonGroup.add(this.separateRadio);
        this.validationBox = new JCheckBox(Messages.bundle.get("gb.validation"));
        JPanel locationRadios = new JPanel(new GridLayout(3, 1));
        // The empty left border of 15 pixels indents the radio column.
        locationRadios.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
        locationRadios.add(this.topRadio);
        locationRadios.add(this.bottomRadio);
        locationRadios.add(this.separateRadio);

        JPanel generalGroup = new JPanel();
        generalGroup.setLayout(new GridBagLayout());
        generalGroup.setBorder(BorderFactory.createTitledBorder(Messages.bundle.get("gb.general.settings")));
        GridBagConstraints localGridBagConstraints = new GridBagConstraints();
        localGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        localGridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.weightx = 0.0D;
        localGridBagConstraints.insets = new Insets(0, 0, 5, 5);
        generalGroup.add(locationLabel, localGridBagConstraints);
        localGridBagConstraints.gridx = 1;
        localGridBagConstraints.gridy = 0;
        localGridBagConstraints.weightx = 1.0D;
        localGridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalGroup.add(locationRadios, localGridBagConstraints);

        localGridBagConstraints.gridx = 0;
        localGridBagConstraints.gridy = 1;
        // The validation box spans both columns, under the label and the radios.
        localGridBagConstraints.gridwidth = 2;
        localGridBagConstraints.insets = new Insets(0, 0, 5, 0);
        generalGroup.add(this.validationBox, localGridBagConstraints);

        return generalGroup;
    }

    /**
     * The name and comment boxes are created selected and disabled. Nothing in this class changes
     * them, so collect always sets bits 1 and 2.
     */
    private JPanel createCommentPanel()
    {
        this.nameBox = new JCheckBox(Messages.bundle.get("gb.name"));
        this.nameBox.setSelected(true);
        this.nameBox.setEnabled(false);
        this.emailBox = new JCheckBox(Messages.bundle.get("gb.email"));
        this.homepageBox = new JCheckBox(Messages.bundle.get("gb.homepage"));
        this.cityBox = new JCheckBox(Messages.bundle.get("gb.city"));
        this.countryBox = new JCheckBox(Messages.bundle.get("gb.country"));
        this.stateBox = new JCheckBox(Messages.bundle.get("gb.state"));
        this.commentBox = new JCheckBox(Messages.bundle.get("gb.comment"));
        this.commentBox.setSelected(true);
        this.commentBox.setEnabled(false);
        this.emoticonsBox = new JCheckBox(Messages.bundle.get("gb.emoticons"));
        this.timeBox = new JCheckBox(Messages.bundle.get("gb.time"));
        this.notifyBox = new JCheckBox(Messages.bundle.get("gb.notify"));
        this.captchaBox = new JCheckBox(Messages.bundle.get("gb.captcha"));
        // Twelve rows hold eleven check boxes plus a one-pixel strut that separates the field
        // choices from the display options.
        JPanel fieldBoxes = new JPanel(new GridLayout(12, 1));
        fieldBoxes.add(this.nameBox);
        fieldBoxes.add(this.commentBox);
        fieldBoxes.add(this.emailBox);
        fieldBoxes.add(this.homepageBox);
        fieldBoxes.add(this.cityBox);
        fieldBoxes.add(this.stateBox);
        fieldBoxes.add(this.countryBox);
        fieldBoxes.add(this.captchaBox);
        fieldBoxes.add(Box.createVerticalStrut(1));
        fieldBoxes.add(this.emoticonsBox);
        fieldBoxes.add(this.timeBox);
        fieldBoxes.add(this.notifyBox);
        JPanel commentGroup = new JPanel(new BorderLayout());
        commentGroup.setBorder(BorderFactory.createTitledBorder(Messages.bundle.get("gb.comment.settings")));
        // Placing the grid in NORTH keeps the rows at their preferred height instead of stretching
        // them to fill the group.
        commentGroup.add(fieldBoxes, BorderLayout.NORTH);
        return commentGroup;
    }

    /**
     * Any formLayout other than 0 or 2 falls through to the bottom radio; for example, 5 shows as
     * bottom.
     */
    public final void populate(GuestbookBean paramGuestbookBean)
    {
        if (paramGuestbookBean.formLayout == 2)
            this.separateRadio.setSelected(true);
        else if (paramGuestbookBean.formLayout == 0)
            this.topRadio.setSelected(true);
        else
            this.bottomRadio.setSelected(true);
        this.notifyBox.setSelected(paramGuestbookBean.notifyWebmaster);
        this.validationBox.setSelected(paramGuestbookBean.validate);
        this.timeBox.setSelected(paramGuestbookBean.showTime);
        this.emoticonsBox.setSelected(paramGuestbookBean.useEmoticons);
        // Only bits 4 through 128 are read back, because the name and comment boxes stay fixed on.
        // For example, flags 0x54 (84) selects email, city and state.
        int flags = paramGuestbookBean.fieldFlags;
        this.emailBox.setSelected((flags & 0x4) != 0);
        this.homepageBox.setSelected((flags & 0x8) != 0);
        this.cityBox.setSelected((flags & 0x10) != 0);
        this.stateBox.setSelected((flags & 0x40) != 0);
        this.countryBox.setSelected((flags & 0x20) != 0);
        this.captchaBox.setSelected((flags & 0x80) != 0);
    }

    public final void collect(GuestbookBean paramGuestbookBean)
    {
        // Exactly one radio is selected after populate, and the bottom radio is the fallback, so
        // the result is always 0, 1 or 2.
        if (this.separateRadio.isSelected())
            paramGuestbookBean.setFormLayout(2);
        else if (this.topRadio.isSelected())
            paramGuestbookBean.setFormLayout(0);
        else
            paramGuestbookBean.setFormLayout(1);
        paramGuestbookBean.notifyWebmaster = this.notifyBox.isSelected();
        paramGuestbookBean.validate = this.validationBox.isSelected();
        paramGuestbookBean.showTime = this.timeBox.isSelected();
        paramGuestbookBean.useEmoticons = this.emoticonsBox.isSelected();
        // Bits are OR-ed in from zero; with email and city checked, the result is 1 | 2 | 4 | 16 =
        // 23.
        int flags = 0;
        if (this.nameBox.isSelected())
            flags = 1;
        if (this.emailBox.isSelected())
            flags |= 4;
        if (this.homepageBox.isSelected())
            flags |= 8;
        if (this.cityBox.isSelected())
            flags |= 16;
        if (this.stateBox.isSelected())
            flags |= 64;
        if (this.countryBox.isSelected())
            flags |= 32;
        if (this.commentBox.isSelected())
            flags |= 2;
        if (this.captchaBox.isSelected())
            flags |= 128;
        paramGuestbookBean.fieldFlags = flags;
    }

    /**
     * Passes straight through to the captcha panel, which is null if its construction failed.
     */
    public final void setCaptchaSettings(GuestbookLayout paramCaptchaSettings)
    {
        this.captchaPanel.setSettings(paramCaptchaSettings);
    }

    public final GuestbookLayout getCaptchaSettings()
    {
        return this.captchaPanel.getSettings();
    }
}
