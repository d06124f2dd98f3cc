// Stand-in for the host program's page layout (com.almenix.nfc.api), which is not here.
package com.almenix.nfc.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A page: the modules placed on it, the HTML added between its head tags and the modules it was
 * asked to redraw.
 */
public class DLayout {

	private final String name;
	private final List<Object> modules = new ArrayList<Object>();
	private final List<Object> redrawn = new ArrayList<Object>();
	private final StringBuilder headHTML = new StringBuilder();

	public DLayout(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Places the module on the page.
	 * 
	 * @return Its drawn picture.
	 */
	public DDrawPicture place(Object module, DRect rect) {
		modules.add(module);
		return new DDrawPicture();
	}

	public void remove(Object module) {
		modules.remove(module);
	}

	public List<Object> getModules() {
		return modules;
	}

	/**
	 * @return How many modules of the class are on the page.
	 */
	public int countModules(String className) {
		int count = 0;
		for (Object module : modules) {
			if (module.getClass().getName().equals(className)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Adds a line between the page's head tags.
	 */
	public void setBetweenHeadTagsHTML(String html) {
		headHTML.append(html).append('\n');
	}

	public String getHeadHTML() {
		return headHTML.toString();
	}

	public void redraw(Object module) {
		redrawn.add(module);
	}

	public List<Object> getRedrawn() {
		return redrawn;
	}
}
