package guestbook2;

import java.awt.Color;
import java.io.Serializable;

/**
 * Colors and style values of the guestbook form, and the captcha's alignment. The captcha panel
 * edits the colors and the alignment.
 */
public class GuestbookLayout implements Serializable {

	public static final long serialVersionUID = 2L;

	/**
	 * 0 the background, 1 the border.
	 */
	public Color[] colors;
	/**
	 * The form's style values, handed to the host's stylesheets in the order of their names.
	 */
	public int secondStyleParam;
	public int thirdStyleParam;
	public int sixthStyleParam;
	public int seventhStyleParam;
	public int eighthStyleParam;
	public int ninthStyleParam;
	public int tenthStyleParam;
	/**
	 * "left", "center" or "right".
	 */
	public String captchaAlignment;
}
