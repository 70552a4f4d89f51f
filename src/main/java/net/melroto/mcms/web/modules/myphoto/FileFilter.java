/*
 * Holds the exclude regex patterns that a file engine passes on when it opens a folder.
 */
package net.melroto.mcms.web.modules.myphoto;

import java.util.List;

public class FileFilter {
	private List excludeRegexPatterns;

	public void dispose() {
		if (excludeRegexPatterns != null) {
			// Clears the very list given to the setter, not a copy, so any other holder of that
			// list sees it emptied.
			excludeRegexPatterns.clear();
		}
	}

	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * @return Returns the excludeRegexPatterns.
	 */
	public List getExcludeRegexPatterns() {
		return excludeRegexPatterns;
	}

	/**
	 * @param excludeRegexPatterns The excludeRegexPatterns to set.
	 */
	public void setExcludeRegexPatterns(List excludeRegexPatterns) {
		this.excludeRegexPatterns = excludeRegexPatterns;
	}
}
