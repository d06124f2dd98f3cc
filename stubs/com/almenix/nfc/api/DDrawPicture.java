// Stand-in for the host program's drawn picture of a module (com.almenix.nfc.api), which is not here.
package com.almenix.nfc.api;

/**
 * Keeps the style and stretch set on it; nothing is drawn.
 */
public class DDrawPicture {

	public int style;
	public int styleFlags;
	public int stretch;

	public void SetStyle(int style, int styleFlags) {
		this.style = style;
		this.styleFlags = styleFlags;
	}

	public void setStretch(int stretch) {
		this.stretch = stretch;
	}
}
