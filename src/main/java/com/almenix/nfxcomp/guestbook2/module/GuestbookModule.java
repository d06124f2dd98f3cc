package com.almenix.nfxcomp.guestbook2.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.guestbook2.bean.GuestbookBean;
import com.almenix.nfxcomp.guestbook2.view.GuestbookDialog;
import com.almenix.nfxcomp.util.RegistryUtil;

import guestbook2.Settings;
import guestbook2.ComponentProperties;
import guestbook2.BaseModule;
import guestbook2.LayoutFactory;
import guestbook2.GuestbookLayout;
import guestbook2.PathUtil;
import guestbook2.TemplateUtil;
import guestbook2.ComponentSettings;

import java.awt.Color;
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
 * The Guestbook UI builder module.
 * 
 */
public class GuestbookModule extends BaseModule {

  // File version ID
  public static final long serialVersionUID = -274515859054511606L;
  
  // Member variables
  private GuestbookBean bean;
  /**
   * Colors and style values for the form. Serialized only from stream version 3 on.
   */
  private GuestbookLayout layout;
  /**
   * Ids of the temporary stylesheet and emoticon assets added on publish. onFinalize removes them.
   */
  private List tempAssetIds;

  
  // Constructors
  
  /**
   * Constructor.
   */
  public GuestbookModule() throws Exception {
    
    // Initialize base with main ID
    super("com.almenix.nfxcomp.guestbook");

    // Set the name and object type
    setName("NOF Guestbook");

    // getSettings creates the settings lazily, so it is safe to call before any other setup.
    bean = new GuestbookBean(getSettings());
    
    // Create the list of temporary asset ids
    tempAssetIds = new ArrayList();
    
    // Get the layout
    layout = LayoutFactory.createDefaultLayout(getSettings());
  }

  
  
  /**
	 * Check whether the normal module can be added to the page or not
	 * @return <code>true</code> if it can be added, <code>false</code> otherwise.
	 */
	private final boolean checkModuleAllowed()
	{
	  // Admin and module cannot be together
	  final String adminModuleName = GuestbookAdminModule.class.getName();
	  // An admin module already on the page blocks this one.
	  if( countModules(adminModuleName)>0 )
	  {
	    new DMessageBox().Warning(getSettings().getString("gb.warning"));
	    return false;
	  }
	  
	  // More than one module not possible
		final String guestbookModuleName = GuestbookModule.class.getName();
		// Any existing GuestbookModule also blocks it, so a page holds at most one.
		if( countModules(guestbookModuleName)>0 )
		{
			new DMessageBox().Warning(getSettings().getString("gb.onlyone"));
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
			// Don't allow the case where the module is added to a page which already has the admin module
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
		// Don't allow the case where the module is added to a page which already has the admin module or a guestbook module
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

    super.onInstall(manager, libList);

    // The base result is discarded, and the fixed name is always returned.
    return "NOF Guestbook";
  }


  /**
   * Get the inspector name.
   * 
   * @return The inspector name.
   */
  public String getInspectorName() {

    return getSettings().getString("LABEL.GUESTBOOKMODULE.INSPECTOR.NAME");
  }


  /**
   * Get the publish XML name.
   * 
   * @return The XML tag name.
   */
  public String getXmlTagName() {

    return getSettings().getString("GUESTBOOK.MODULE.XMLTAGNAME");
  }


  /**
   * Get the page icon.
   * 
   * @return The page icon.
   */
  public String getPageIcon() {

    return PathUtil.getCodeBasePath("GUESTBOOKMODULE.PAGE.ICON", getNFXCodeBase(), getSettings());
  }


  /**
   * Get the settings.
   * 
   * @return The settings.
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
   * 
   * @return True if valid, otherwise false.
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
   * Pops up the edit dialog for the component.
   * 
   * @return True if user pressed OK, otherwise false.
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
    GuestbookDialog dialog = new GuestbookDialog(new JFrame(),
        getInspectorName(),
        this.getNFXCodeBase(), st);
    
    // Pass a copy of the bean and the layout
    dialog.setBean( (GuestbookBean)this.bean.clone() ); 
    // Only the bean is cloned. The layout is passed as this module's own instance.
    dialog.setSettings( this.layout );
    
    // A result of -1 keeps the current bean, layout and settings.
    int result = dialog.showModal();

    if (result != -1) {
      // Update the bean
      this.bean = dialog.getBean();
      // On OK, both the bean and the layout are replaced by the dialog's versions.
      this.layout = dialog.getSettings();
      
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
        // Only positive ids are removed, and any other stored id is skipped.
        if( idx>0 )
          assetManager.RemoveAsset( idx );
      }
    }
    
    // Delete all files from the styles folder but NOT the language files
    File outputDir = new File(PathUtil.getPath(null, getSettings()));
    if (outputDir.isDirectory())
    {
      // Every non-.xml file in the output folder is deleted, including the stylesheet written on
      // publish.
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
    
    // The base class is finalized last, after the assets and files are cleaned up.
    super.onFinalize();
  }
  
  
  /**
   * On publish.
   * 
   * @param manager
   *          The asset manager.
   * @param publishFlags
   *          The method for publishing.
   */
  public void onPublish(DAssetManager manager, int publishFlags) {

    // The base publish runs first, before the stylesheet and emoticon assets are added.
    super.onPublish(manager, publishFlags);
    
    /****************************** Generate the stylesheet **********************************/
    
    // Check publish directory
    File outputDir = new File(PathUtil.getPath(null, getSettings()));
    // A plain file at the output path is deleted and replaced by a directory. mkdir creates only
    // the last level.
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
      // cssFile holds settings keys separated by ";". Each key's template is formatted with the
      // publish parameters and added between the head tags. A missing or blank value adds no link.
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
    
    /****************************** Generate the emoticons ***********************************/
    if( bean.useEmoticons )
    {
      // Every file in the code base's emoticons folder is published as an image asset. Its id is
      // recorded so onFinalize can remove it.
      File imageDirectory = new File( getNFXCodeBase() + File.separator + "emoticons" );
      File[] emoticons = imageDirectory.listFiles();
      for(int i=0;i<emoticons.length;i++)
      {
        int assetId = manager.AddTempAsset( emoticons[i].getAbsolutePath(), "Image", "assets" +File.separator + "images" + File.separator + "emoticons" );
        tempAssetIds.add( new Integer(assetId) );
      }
    }
  }
  
  
  /**
   * Get a set of style parameters for the xml builder
   * @return The corresponding style parameters ; the order is important, since the stylesheets uses this order
   */
  public String[] getStyleParams()
  {
    // Needs at least two colors: index 0 gives the background and index 1 the border. Each becomes
    // six lowercase hex digits, each channel zero-padded, e.g. Color(10,200,255) gives "0ac8ff".
    Color allColors[] = layout.colors;
    
    // Convert colors to string
    String bgcolor = "";
    if( allColors[0].getRed()<16 ) bgcolor += "0";
    bgcolor += Integer.toHexString(allColors[0].getRed());
      
    if( allColors[0].getGreen()<16 ) bgcolor += "0";
    bgcolor += Integer.toHexString(allColors[0].getGreen());
      
    if( allColors[0].getBlue()<16 ) bgcolor += "0";
    bgcolor += Integer.toHexString(allColors[0].getBlue());
    
    String border = "";
    if( allColors[1].getRed()<16 ) border += "0";
    border += Integer.toHexString(allColors[1].getRed());
      
    if( allColors[1].getGreen()<16 ) border += "0";
    border += Integer.toHexString(allColors[1].getGreen());

    if( allColors[1].getBlue()<16 ) border += "0";
    border += Integer.toHexString(allColors[1].getBlue());
    
    // Fill the style params now
    String[] styleParams = { instanceId , String.valueOf(layout.secondStyleParam), String.valueOf(layout.thirdStyleParam),
                      bgcolor ,  border , String.valueOf(layout.sixthStyleParam), 
                      String.valueOf(layout.seventhStyleParam), String.valueOf(layout.eighthStyleParam),
                      String.valueOf(layout.ninthStyleParam), String.valueOf(layout.tenthStyleParam)};

    return styleParams;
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
    catch (Exception e)
    {
      try { if( fstream!=null ) fstream.close(); } catch (Exception e2) {}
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
    // When the stored path no longer exists, it is rebuilt under the current code base from the
    // part after the code base's last folder name.
    if( !checkFile.exists() )
    {
      // Try the nfx package dir
      String nfxFolder = getNFXCodeBase();
      // Starting the search at length-2 skips a trailing backslash when finding the last folder
      // name.
      nfxFolder = nfxFolder.substring( nfxFolder.lastIndexOf('\\', nfxFolder.length()-2)+1 );
      if( nfxFolder.indexOf('\\')>0 )
      {
        nfxFolder = nfxFolder.substring(0,nfxFolder.length()-1);
      }
      
      // Now find the templateDir
      String[] codeDirSplit = localPath.split( nfxFolder );
      // split treats the folder name as a regular expression. Element 1 is the part after its
      // first occurrence, and substring(1) drops the separator that follows it. A path without the
      // folder name is kept, and reading it fails below.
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
    catch (Exception e)
    {
      try { if( fstream!=null ) fstream.close(); } catch (Exception e2) {}
      new DMessageBox().Warning("Error: Could not read template file " + localPath + " !");
    }

    // On any read error the caller gets an empty string, so onPublish writes an empty stylesheet.
    return "";
  }
  
  
  /**
   * Set all the properties.
   * 
   * @param properties
   *          The stream where to write.
   */
  public void writeProperties(ComponentProperties properties) {

    // Set the default properties
    super.writeProperties(properties);

    // Set the specific properties
    int flags = bean.fieldFlags;
    // fieldFlags bits: 1 name, 2 comment, 4 email, 8 homepage, 0x10 city, 0x20 country, 0x40
    // state, 0x80 captcha. For example, flags 0x05 enable only name and email.
    properties.setProperty("useName", (flags & 1) != 0 ? "true"
        : "false");
    properties.setProperty("useComment", (flags & 2) != 0 ? "true"
        : "false");
    properties.setProperty("useEmail", (flags & 4) != 0 ? "true"
        : "false");
    properties.setProperty("useHomepage", (flags & 8) != 0 ? "true"
        : "false");
    properties.setProperty("useCity", (flags & 0x10) != 0 ? "true"
        : "false");
    properties.setProperty("useCountry", (flags & 0x20) != 0 ? "true"
        : "false");
    properties.setProperty("useState", (flags & 0x40) != 0 ? "true"
        : "false");
    properties.setProperty("useEmoticons", bean.useEmoticons ? "true" : "false");    
    properties.setProperty("useCaptcha", (flags & 0x80) != 0 ? "true"
        : "false");
    properties.setProperty("captchaAlignment", layout.captchaAlignment);
    properties.setProperty("showTime", bean.showTime ? "true" : "false");
    properties.setProperty("notifyWebmaster", bean.notifyWebmaster ? "true" : "false");
    
    // formLayout 2 sets separateForm and 0 sets topForm. For 1, both are "false".
    properties.setProperty("separateForm", (bean.formLayout == 2 ? "true" : "false"));    
    properties.setProperty("topForm", (bean.formLayout == 0 ? "true" : "false"));

    properties.setProperty("validate", bean.validate ? "true" : "false");
    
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
    
    // Write the version
    out.writeShort(3);
    
    // Write the values to the stream
    out.writeObject( bean );
    // Version 3 writes the bean, then the asset id list, then the layout. readObject must read
    // them in this order.
    out.writeObject( tempAssetIds );
    out.writeObject( layout );
  }


  /**
   * Read the bean from a stream.
   * 
   * @param in
   *          The stream to read the bean from.
   */
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {

    // Read the version
    short version = in.readShort();
    
    bean = (GuestbookBean) in.readObject();
    tempAssetIds = (ArrayList)in.readObject();
    // Streams before version 3 hold no layout, so a default layout is built and the style is reset
    // to the settings default.
    if (version < 3) {
      cachedState = null;
      layout = LayoutFactory.createDefaultLayout(getSettings());
      bean.style = getSettings().getStringOrDefault("default.css.option", "SiteStyle");   
    }
    
    if( version>=3 )
    {
      // The layout comes last in the stream, after the asset id list.
      layout = (GuestbookLayout)in.readObject();
      
      // Make sure the chosen style exists
      if( bean.styleFile==null )
      {
        // A custom style without its file falls back to the literal "SiteStyle", not the settings
        // default.
        bean.style = "SiteStyle";
      }
    }
  }
}
