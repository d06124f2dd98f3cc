// Stand-in for the host program's rectangle (com.almenix.nfc.api), which is not here.
package com.almenix.nfc.api;

/**
 * Where on a page a module is dropped.
 */
public class DRect {

	public final int x, y, width, height;

	public DRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
