package com.almenix.nfxcomp.guestbook2.bean;

import guestbook2.Settings;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Admin settings bean. It is stored through its own versioned writeObject/readObject pair, not the
 * default field layout.
 */
public class GuestbookAdminBean implements Serializable, Cloneable {
	

	// File version ID
	public static final long serialVersionUID = 6551498686452227123L;
	
	// Member variables
	public String adminPassword;
	private String pageExtension = "asp";
	public String style = null;
	public boolean useEmoticons = true;
	public transient File styleFile = null;

	// Constructors
	
	/**
	 * Default constructor.
	 */
	public GuestbookAdminBean()
	{
	}
	
	
	/**
	 * Constructor with settings.
	 */
	public GuestbookAdminBean(Settings settings)
	{
		// Get the default styles
		style = settings.getStringOrDefault("default.css.option", "SiteStyle");
	}

	
	/**
	 * Clone the object.
	 * 
	 * @return The cloned {@link GuestbookAdminBean}.
	 */
	public Object clone()
	{
		GuestbookAdminBean st = new GuestbookAdminBean();
		st.adminPassword = adminPassword;
		st.style = style;
		st.useEmoticons = useEmoticons;
		st.pageExtension = pageExtension;
		st.styleFile = styleFile;

		return st;
	}
	
	
	/**
	 * Write the bean to the stream.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {

		// Stream version 2. readObject reads styleFile only when the version is above 1, so keep
		// the write order in step with it.
		out.writeShort(2);

		out.writeObject(adminPassword);
		out.writeObject(pageExtension);
		out.writeObject(style);
		out.writeBoolean(useEmoticons);
		// styleFile is transient, so this explicit write is the only thing that stores it.
		out.writeObject(styleFile);
	}

	
	/**
	 * Fill the bean from a stream.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		short version = in.readShort();
		
		adminPassword = (String) in.readObject();
		pageExtension = (String) in.readObject();
		style = (String) in.readObject();
		useEmoticons = in.readBoolean();
			
		// Version 1 streams end after useEmoticons, and styleFile then stays null.
		if (version > 1) {
			styleFile = (File) in.readObject();
		}		
	}
}
