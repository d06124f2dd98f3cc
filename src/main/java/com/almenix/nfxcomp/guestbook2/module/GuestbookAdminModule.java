package com.almenix.nfxcomp.guestbook2.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.guestbook2.bean.GuestbookAdminBean;
import com.almenix.nfxcomp.guestbook2.view.GuestbookAdminDialog;
import com.almenix.nfxcomp.util.RegistryUtil;

import guestbook2.Settings;
import guestbook2.ComponentProperties;
import guestbook2.BaseModule;
import guestbook2.PathUtil;
import guestbook2.TemplateUtil;
import guestbook2.ComponentSettings;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * Page component for the guestbook admin side. It refuses to share a page with a GuestbookModule.
 */
public class GuestbookAdminModule extends BaseModule {


	// File version ID
	public static final long serialVersionUID = 7903705267467917426L;
	
	private GuestbookAdminBean bean;
	/**
	 * Ids of temporary assets added on publish. They are kept across serialization so onFinalize
	 * can remove them.
	 */
	private List tempAssetIds;
	

	/**
	 * Constructor.
	 */
	public GuestbookAdminModule() throws Exception {
		// Initialize base with main ID
		super("com.almenix.nfxcomp.guestbook");
	
		// Set the name and object type
		setName("NOF Guestbook");
	
		bean = new GuestbookAdminBean(getSettings());
		
		// Create the list of temporary asset ids
		tempAssetIds = new ArrayList();		
	}

	
	
	/**
	 * Check whether the admin module can be added to the page
	 * @return <code>true</code> if it can be added, <code>false</code> otherwise.
	 */
	private final boolean checkModuleAllowed()
	{
		// Admin and module cannot be together
		final String guestbookModuleName = GuestbookModule.class.getName();
		// Any GuestbookModule already on the page blocks this one. A second admin module is not
		// checked here.
		if( countModules(guestbookModuleName)>0 )
		{
			new DMessageBox().Warning(getSettings().getString("gbadmin.warning"));
			return false;
		}
		return true;
	}
	
	/**
	 * On drop.
	 */
	public void onDrop(DLayout droppedLayout, DRect droppedRect,
			int droppedFlags) {
		
		// The check counts the modules on the page dropped onto.
		component = droppedLayout;

		// Only drops with flag 1 are checked. Other drops go straight to the base class.
		if( droppedFlags==1 )
		{
			// Don't allow the case where the admin module is added to a page which already has the normal module
			if( !checkModuleAllowed() )
			{
				return;	
			}
		}
		
		super.onDrop(droppedLayout, droppedRect, droppedFlags);
	}
	
	
	/**
	 * On paste.
	 */
	public boolean onPaste() {
		// Don't allow the case where the admin module is added to a page which already has the normal module
		if( !checkModuleAllowed() )
		{
			return false;	
		}
		
		return super.onPaste();
	}
	
	
	/**
	 * On install.
	 */
	public String onInstall(DAssetManager manager, String libList) {
	
		// The base result is discarded, and the fixed name is always returned.
		super.onInstall(manager, libList);
	
		return "NOF Guestbook";
	}
	
	
	/**
	 * Get the inspector name.
	 */
	public String getInspectorName() {
	
		return getSettings().getString("LABEL.GUESTBOOKADMINMODULE.INSPECTOR.NAME");
	}
	
	
	/**
	 * Get the publish XML name.
	 */
	public String getXmlTagName() {
	
		return getSettings().getString("GUESTBOOK.ADMIN.XMLTAGNAME");
	}
	
	
	/**
	 * Get the page icon.
	 */
	public String getPageIcon() {
	
		return PathUtil.getCodeBasePath("GUESTBOOKADMINMODULE.PAGE.ICON", getNFXCodeBase(), getSettings());
	}
	
	
	/**
	 * Get the settings.
	 */
	public Settings getSettings() {
	
		// Get the settings
		if (settings == null) {
			// Built once and cached in the inherited settings field.
			settings = new Settings(
					"com.almenix.nfxcomp.guestbook2.Guestbook");
		}
	
		return settings;
	}
	
	
	/**
	 * Check the licensing keys.
	 */
	public boolean checkLicense() {
	
		boolean toReturn = false;

		// Check valid registry key
		String regKey = RegistryUtil.readValue(getSettings().getString("REGISTRY.KEY"),
				getSettings().getString("REGISTRY.SN.VALUE"), "");
		
	
		// A missing value reads as "", so without the "NETO" prefix the license fails and the base
		// check never runs.
		if( regKey.startsWith("NETO") )
		{
			toReturn = super.checkLicense();
		}
		
		return toReturn;
	}
	
	
	/**
	 * On publish.
	 */
	public void onPublish(DAssetManager manager, int publishFlags) {
	
		super.onPublish(manager, publishFlags);
		
		/************************** Generate the stylesheet **********************************/
    	
    	// Check publish directory
    	File outputDir = new File(PathUtil.getPath(null, getSettings()));
    	// A plain file at the output path is deleted and replaced by a directory. mkdir creates
    	// only the last level.
    	if (!outputDir.isDirectory())
    	{
    		outputDir.delete();
    		outputDir.mkdir();
    	}
    	
    	// Are we using a built in style or a custom style
    	if( bean.style.equals( getSettings().getStringOrDefault("default.css.option", "SiteStyle") ) )
    	{
    		// do nothing, using site styles
    	}
    	else
    	{
	    	// Make sure file bean exists
	    	if( bean.styleFile!=null )
	    	{
	    		// Default css file
		    	String dataTemp = readTemplate( bean.styleFile.getAbsolutePath() );

		    	// write copied css to styles folder with unique name
	    		writeFile( outputDir.getAbsolutePath() + File.separator + "gbstyle" + instanceId + ".css", dataTemp );
	    	}
    	
    		// Add to asset list
    		tempAssetIds.add( new Integer(manager.AddTempAsset( outputDir.getAbsolutePath() + File.separator + "gbstyle" + instanceId + ".css", "SubDir", "scripts")) );
    		
    		// Add css link to the page header
    		String moreParams[] = getPublishParams(manager, publishFlags);
    		// cssFile holds settings keys separated by ";". Each key's template is formatted with
    		// the publish parameters and added between the head tags. A missing or blank value
    		// adds no link.
    		String headerLines = getConfigValue("cssFile");
    		if( headerLines!=null && headerLines.trim().length()>0 )
    		{
    			String allLines[] = headerLines.split(";");
    			for( int i=0;i<allLines.length;i++ )
    			{
    		    	component.setBetweenHeadTagsHTML(TemplateUtil.format( getSettings().getString(allLines[i]), moreParams ) );
    			}
    		}
    	}
	}
	
	
	/**
	 * Write file helper.
	 */
	public void writeFile(String localPath, String fileData)
	{
		FileWriter fstream = null;

		// Errors are shown in a warning box and not thrown, so publishing carries on.
		try
		{	
			fstream = new FileWriter(localPath);
			fstream.write(fileData);
			fstream.close();		
		}
		catch(Exception e)
		{
			try { if( fstream!=null ) fstream.close(); } catch(Exception e2) {}
			new DMessageBox().Warning("Error: Could not generate file " + localPath + " !");
		}
	}
	
	
	/**
	 * Read a template file.
	 */
	public String readTemplate(String localPath)
	{
		FileReader fstream = null;

		// Check if file exists
		File checkFile = new File( localPath );
		// When the stored path no longer exists, it is rebuilt under the current code base from
		// the part after the code base's last folder name.
		if( !checkFile.exists() )
		{
			// Try the nfx package dir
			String nfxFolder = getNFXCodeBase();
			// Starting the search at length-2 skips a trailing backslash when finding the last
			// folder name.
			nfxFolder = nfxFolder.substring( nfxFolder.lastIndexOf('\\', nfxFolder.length()-2)+1 );
			if( nfxFolder.indexOf('\\')>0 )
			{
				nfxFolder = nfxFolder.substring(0,nfxFolder.length()-1);
			}
			
			// Now find the templateDir
			String[] codeDirSplit = localPath.split( nfxFolder );
			// split treats the folder name as a regular expression. Element 1 is the part after
			// its first occurrence, and substring(1) drops the separator that follows it. A path
			// without the folder name is kept, and reading it fails below.
			if( codeDirSplit.length>1 )
				localPath = this.getNFXCodeBase() + codeDirSplit[1].substring(1);
		}
		
		try
		{
			// Read the file
			fstream = new FileReader(localPath);
			
			StringBuffer fileData = new StringBuffer();
			char[] buf = new char[ 2048 ];
		    int numRead=0;
			// Reads in 2048-char chunks until read returns -1.
			while( (numRead=fstream.read(buf, 0, buf.length) ) != -1) 
			{
				fileData.append(buf, 0, numRead);
		    }
			fstream.close();	
			
			return fileData.toString();
		}
		catch(Exception e)
		{
			try { if( fstream!=null ) fstream.close(); } catch(Exception e2) {}
			new DMessageBox().Warning("Error: Could not read template file " + localPath + " !");
		}

		// On any read error the caller gets an empty string, so onPublish writes an empty
		// stylesheet.
		return "";
	}
	
	
	/**
	 * Pops up the edit dialog for the component.
	 */
	public boolean edit() {
	
		// Make it sunken
		DDrawPicture picture = getPicture();
		if (picture != null) {
			picture.SetStyle(1, 0);
			picture.setStretch(4);
		}
	
		// Upgrade the settings
		ComponentSettings st = (ComponentSettings) getComponentSettings().clone();
	
		// Show the dialog
		GuestbookAdminDialog dialog = new GuestbookAdminDialog(new JFrame(),
				getInspectorName(), this.getNFXCodeBase(), st);
		
		// Pass a copy of the bean
		dialog.setBean( (GuestbookAdminBean)this.bean.clone() );

		// The dialog works on clones. A result of -1 discards them and leaves the bean and
		// settings unchanged.
		int result = dialog.showModal();

		if (result != -1) {
			// Update the bean
			this.bean = dialog.getBean();
				
			// Really update the settings
			st.apply();
	
			// Update the page
			updatePage();
	
			return true;
		}
	
		return false;
	}
	
	
	/**
	 * On finalize.
	 */
	public void onFinalize() {
		// Remove the temporary assets
		if( tempAssetIds!=null )
		{
			Iterator iter = tempAssetIds.iterator();
			while( iter.hasNext() )
			{
				int idx = ((Integer)iter.next()).intValue();
				assetManager.RemoveAsset( idx );
			}
		}
		
	    // Delete all files from the styles folder but NOT the language files
	    File outputDir = new File(PathUtil.getPath(null, getSettings()));
	    if (outputDir.isDirectory())
	    {
	    	// Clears every non-.xml file from the output folder, including the stylesheet written
	    	// on publish.
	    	File[] deploy = outputDir.listFiles();
	      
	    	for (int i = 0; i < deploy.length; i++)
	    	{
	    		if( !deploy[i].getName().endsWith(".xml") )
	    		{
	    			deploy[i].delete();
	    		}
	    	}
	    }
	    
	    // Copy the properties file and remove its links
	    ComponentProperties propertyFile = new ComponentProperties( this.getXmlTagName() , this.instanceId, PathUtil.getPath("COMPONENT.PROPERTYFILE", getSettings()) );
	    propertyFile.copyPropertyFileWithJoins();
	    propertyFile.removePropertyLinks();
	    
		super.onFinalize();
	}
	
	
	/**
	 * Set all the properties.
	 */
	public void writeProperties(ComponentProperties properties) {
	
		// Set the default properties
		super.writeProperties(properties);
	
		// Set the specific properties
		properties.setProperty("adminPassword", bean.adminPassword);
		properties.setProperty("useEmoticons", bean.useEmoticons ? "true" : "false");
		// The settings default style publishes as the product name. Any other style publishes as
		// "gbStyle".
		if (bean.style.equalsIgnoreCase(getSettings().getStringOrDefault("default.css.option", "SiteStyle")))
			properties.setProperty("style", getSettings().getStringOrDefault("PRODUCT.NAME", "Guestbook"));
		else
			properties.setProperty("style", "gbStyle"); 		
	}
	
	
	/**
	 * Write the bean to the stream.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	
		// Version 3 writes the bean, then the asset id list. readObject reads them back in this
		// order.
		out.writeShort(3);
	
		out.writeObject(bean);
		out.writeObject( tempAssetIds );
	}
	
	
	/**
	 * Fill the bean from a stream.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	
		short version = in.readShort();
		
		bean = (GuestbookAdminBean) in.readObject();
		tempAssetIds = (ArrayList)in.readObject();
		// Streams before version 3 drop the cached state and fall back to the default style from
		// settings.
		if (version < 3) {
			cachedState = null;
			bean.style = getSettings().getStringOrDefault("default.css.option", "SiteStyle");
		}		
		
		if( version>=3 )
		{
			// Make sure the chosen style exists
			if( bean.styleFile==null )
			{
				// A custom style without its file falls back to the literal "SiteStyle", not the
				// settings default.
				bean.style = "SiteStyle";
			}
		}
	}
}
