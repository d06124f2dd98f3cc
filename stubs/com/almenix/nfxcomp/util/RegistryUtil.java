// Stand-in for the Windows registry reader: there is no Windows registry on these machines.
package com.almenix.nfxcomp.util;

/**
 * Reads registry values. With no registry here, no key exists and every value reads as the default.
 */
public class RegistryUtil {

	public static String readValue(String key, String valueName, String defaultValue) {
		return defaultValue;
	}
}
