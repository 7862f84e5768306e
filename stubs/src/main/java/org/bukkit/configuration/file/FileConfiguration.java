// Stand-in for Bukkit's FileConfiguration: the top-level values of a configuration file.
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

public abstract class FileConfiguration {
	protected Map<?, ?> values = new HashMap<Object, Object>();

	/** False when the value is absent or not a boolean. */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}
}
