/*
 * Checked exception that PTPlugin operations throw when the target plugin is not loaded.
 */
package com.evmemex.PluginTweaks.Util;

public class NotLoadedException extends Exception {
	private static final long serialVersionUID = 1L;
	public NotLoadedException(String message) {
		super(message);
	}

}
