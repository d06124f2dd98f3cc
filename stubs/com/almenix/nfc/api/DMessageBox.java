// Stand-in for the host program's message box (com.almenix.nfc.api), which is not here.
package com.almenix.nfc.api;

/**
 * Prints the message instead of showing a box.
 */
public class DMessageBox {

	public void Warning(String text) {
		System.out.println("WARNING: " + text);
	}
}
