package com.almenix.nfxcomp.guestbook2.bean;

import guestbook2.Settings;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The Guestbook layout bean.
 * 
 */
public class GuestbookBean implements Serializable, Cloneable {
	
	  // File version ID
	  public static final long serialVersionUID = 5351445205403537460L;

	  // Member variables
	  private String adminPassword = null;
	  private String notifyEmail = "";
	  /**
	   * 0 puts the form on top and 2 shows it separately. 1 sets neither property in
	   * GuestbookModule.writeProperties.
	   */
	  public int formLayout = 0;
	  private boolean useSpamFilter = false;
	  public boolean useEmoticons = true;
	  public boolean showTime = true;
	  public boolean notifyWebmaster = false;
	  public boolean validate = true;
	  /**
	   * All bits are set, so every optional form field starts enabled.
	   * GuestbookModule.writeProperties reads the bits.
	   */
	  public int fieldFlags = 0xFFFFFFFF;
	  public String style = null;
	  public transient File styleFile = null;
	  
	  // Constructors
	  
	  /**
	   * Default constructor.
	   */
	  public GuestbookBean()
	  {
	  }
	  
	  
	  /**
	   * Constructor with settings.
	   */
	  public GuestbookBean(Settings settings)
	  {
	    // Get the default styles
	    style = settings.getStringOrDefault("default.css.option", "SiteStyle");
	  }
	  
	  
	  /**
	   * Clone the object.
	   * 
	   * @return The cloned {@link GuestbookBean}.
	   */
	  public Object clone()
	  {
	    GuestbookBean st = new GuestbookBean();
	    st.adminPassword = adminPassword;
	    st.formLayout = formLayout;
	    st.useEmoticons = useEmoticons;
	    st.showTime = showTime;
	    st.fieldFlags = fieldFlags;
	    st.style = style;
	    st.notifyEmail = notifyEmail;
	    st.useSpamFilter = useSpamFilter;
	    st.notifyWebmaster = notifyWebmaster;
	    st.validate = validate;
	    st.styleFile = styleFile;

	    return st;        
	  }
	  
	  /**
	   * Sets the form layout if the value is in the valid range (0 to 2).
	   *
	   */
	  public void setFormLayout(int val)
	  {
		  // Values outside 0 to 2 are ignored and the old layout is kept. readObject assigns
		  // formLayout without this check.
		  if( val>=0 && val<= 2)
		  {
			  this.formLayout = val;
		  }
	  }
	  
	  /**
	   * Write the bean to the stream.
	   */
	  private void writeObject(ObjectOutputStream out)
	      throws IOException {
	         
	    // Write versioning number
	    out.writeShort(4);
	      
	    // Write values
	    out.writeObject(adminPassword);
	    // The stream carries no field names, so this order must match readObject exactly.
	    out.writeBoolean(useSpamFilter);
	    out.writeObject(notifyEmail);
	    out.writeInt(formLayout);
	    out.writeBoolean(useEmoticons);
	    out.writeBoolean(showTime);
	    out.writeBoolean(notifyWebmaster);
	    out.writeInt(fieldFlags);
	    out.writeObject(style);
	    out.writeBoolean(validate);
	    // styleFile is transient, so only this explicit write stores it. It is read back only from
	    // version 4 streams.
	    out.writeObject(styleFile);
	  }
	  
	  
	  /**
	   * Fill the bean from a stream.
	   */
	  private void readObject(ObjectInputStream in)
	      throws IOException, ClassNotFoundException {
	          
	    // Get the version
	    short version = in.readShort();
	      
	    // Read the values
	    adminPassword = (String) in.readObject();
	    useSpamFilter = in.readBoolean();
	    notifyEmail = (String) in.readObject();
	    formLayout = in.readInt();
	    useEmoticons = in.readBoolean();
	    showTime = in.readBoolean();
	    notifyWebmaster = in.readBoolean();
	    fieldFlags = in.readInt();
	    style = (String) in.readObject();
	    
	    // Field initializers do not run on deserialization, so streams older than version 2 leave
	    // validate false, not true.
	    if (version >= 2)
	    	validate = in.readBoolean();
	    
	    // Version 3 adds nothing read here. styleFile is present only from version 4 on and stays
	    // null before that.
	    if (version > 3)    
	      styleFile = (File) in.readObject();
	  }
}
