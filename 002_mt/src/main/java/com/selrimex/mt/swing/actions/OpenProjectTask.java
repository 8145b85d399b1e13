/*
 * Holds a file and a show-documents flag, then on run passes both, with false, to
 * ProjectActions.openProjectLater.
 */
package com.selrimex.mt.swing.actions;

import java.io.File;

final class OpenProjectTask implements Runnable { private File targetFile; private boolean showDocuments;
        OpenProjectTask(File targetFile, boolean showDocuments) { this.targetFile = targetFile; this.showDocuments = showDocuments; }
        public final void run() { ProjectActions.openProjectLater(targetFile, showDocuments, false); } }
