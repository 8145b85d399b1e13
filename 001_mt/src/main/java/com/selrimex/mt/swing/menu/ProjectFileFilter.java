/*
 * File chooser filter that always accepts directories, so the user can navigate, and accepts a
 * file only if its full path string ends with the given extension; the description is the label
 * the chooser shows for this filter.
 */
package com.selrimex.mt.swing.menu;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * ProjectFileFilter to deliver file filters for common, and project-specific
 * file extensions.
 * 
 */
public final class ProjectFileFilter extends FileFilter {

	private String description = null;
	private String extension = null;

	public ProjectFileFilter(final String extension, final String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public final boolean accept(final File f) {
		if (f.isDirectory()) {
			return true;
		}

		final String s = f.toString();

		// A case-sensitive suffix test on the whole path; with extension ".xyz", "a.XYZ" is
		// rejected.
		return s.endsWith(this.extension);
	}

	@Override
	public final String getDescription() {
		return this.description;
	}

	public final String getExtension() {
		return this.extension;
	}
}
