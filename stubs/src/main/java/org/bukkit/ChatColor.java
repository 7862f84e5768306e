// Stand-in for Bukkit's ChatColor: the chat formatting codes the project uses.
package org.bukkit;

public enum ChatColor {
	DARK_PURPLE('5'), GOLD('6'), STRIKETHROUGH('m'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
