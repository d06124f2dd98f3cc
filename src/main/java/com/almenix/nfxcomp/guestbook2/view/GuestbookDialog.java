/*
 * Edits a GuestbookBean in a tabbed dialog with three tabs: a WorkPanel for form options, a
 * StylePanel for the look and a GeneralPanel for the passed options. The dialog starts with a
 * fresh bean, and setBean replaces it and refills the WorkPanel and style selection. saveToBean
 * and getBean collect the WorkPanel and style choices back into the current bean, and getSettings
 * and setSettings pass captcha settings through to the WorkPanel.
 */
package com.almenix.nfxcomp.guestbook2.view;

import com.almenix.nfxcomp.guestbook2.bean.GuestbookBean;

import guestbook2.GuestbookLayout;
import guestbook2.GeneralPanel;
import guestbook2.GuestbookBaseDialog;
import guestbook2.GuestbookOptions;
import guestbook2.Messages;
import guestbook2.StylePanel;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class GuestbookDialog extends GuestbookBaseDialog
{
	public static final long serialVersionUID = -2752829190971542973L;

    private GuestbookBean bean;
    private WorkPanel workPanel;
    private StylePanel styleView;
    private String dataDir;
    private GuestbookOptions options;
    public GeneralPanel generalPanel;

    public GuestbookDialog(JFrame owner, String title, String dataDir, GuestbookOptions options)
    {
        super(owner, title);
        this.options = options;

        // The bean must exist before initComponents, because buildTabs fills the WorkPanel from
        // it.
        this.bean = new GuestbookBean();
        this.dataDir = dataDir;
        initComponents();
    }

    public final void initComponents()
    {
        super.initComponents();
        buildTabs();
        pack();
    }

    private void buildTabs()
    {
        // The WorkPanel is given this dialog as owner and starts out showing the default bean's
        // values.
        this.workPanel = new WorkPanel(this);
        this.workPanel.populate(this.bean);

        this.tabbedPane.addTab(Messages.bundle.get("gb.func"), this.workPanel);
        this.tabbedPane.addTab(Messages.bundle.get("gb.look"), createStylePanel());
        this.generalPanel = new GeneralPanel(this);
        this.generalPanel.setOptions(this.options);
        this.tabbedPane.addTab(Messages.bundle.get("gb.general"), this.generalPanel);
        setContentPane(this.contentPane);
    }

    /**
     * Any exception from StylePanel is printed and swallowed: styleView stays null and the look
     * tab shows an empty panel.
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
     * Writes the WorkPanel's choices into the current bean and asks the general panel to save its
     * own state. It always returns true.
     */
    public final boolean saveToBean()
    {
        this.workPanel.collect(this.bean);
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
     * Flushes the widget state first, so the returned bean reflects the latest edits.
     */
    public final GuestbookBean getBean()
    {
        saveToBean();
        return this.bean;
    }

    /**
     * The bean is kept by reference, so later saves write into the caller's object.
     */
    public final void setBean(GuestbookBean paramGuestbookBean)
    {
        this.bean = paramGuestbookBean;
        this.workPanel.populate(paramGuestbookBean);
        if (this.styleView != null)
            this.styleView.setSelectedStyle(paramGuestbookBean.style);
    }

    /**
     * Delegates to the WorkPanel, which reads the settings from its captcha panel.
     */
    public final GuestbookLayout getSettings()
    {
        return this.workPanel.getCaptchaSettings();
    }

    public final void setSettings(GuestbookLayout paramCaptchaSettings)
    {
        this.workPanel.setCaptchaSettings(paramCaptchaSettings);
    }
}
