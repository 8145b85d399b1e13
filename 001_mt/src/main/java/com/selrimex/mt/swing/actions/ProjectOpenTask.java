/*
 * Runnable for the Swing event queue that reopens a file through openProjectLater's non-immediate
 * path, using keepOpen as the autosave flag.
 */
package com.selrimex.mt.swing.actions;

import java.io.File;

/**
 * Task for open project.
 */
 final class ProjectOpenTask  implements Runnable 
 {
	 private File file;
	 private boolean keepOpen;
	 
	 ProjectOpenTask(File file, boolean keepOpen)
	 {
		 this.file = file;
		 this.keepOpen = keepOpen;
	 }
	 
	 @Override
	 public final void run() {
		 ProjectActions.openProjectLater(file, keepOpen, false);
     }
 }
