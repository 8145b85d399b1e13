package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.Marker;
import com.selrimex.mt.swing.TranslatorController;
import com.selrimex.mt.swing.ViewMode;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.dialogs.TextAreaLogger;
import com.selrimex.mt.swing.lookAndFeel.GripPosition;
import com.selrimex.mt.swing.lookAndFeel.HtmlLabel;
import com.selrimex.mt.swing.lookAndFeel.SplitGrip;
import com.selrimex.mt.swing.lookAndFeel.VerticalStackLayout;
import com.selrimex.mt.swing.optionsPanel.SectionContent;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class GeneralContentPanel extends SectionContent {

    private HtmlLabel authorLabel = null;
    private HtmlLabel contactLabel = null;
    private HtmlLabel webLabel = null;
    private HtmlLabel copyrightLabel = null;
    private HtmlLabel commentsLabel = null;

    /**
     * Package-private so that AuthorFieldListener can compare the component it watches against
     * these fields by identity and read their text.
     */
    JTextField authorField = null;
    JTextField contactField = null;
    JTextField webField = null;
    JTextField copyrightField = null;
    JTextArea commentsArea = null;

    private static GeneralContentPanel instance;

    /**
     * Creates a new instance of GeneralContentPanel
     */
    private GeneralContentPanel() {
        setLayout(new VerticalStackLayout());
        TextAreaLogger.applyUiColor("Panel.background.darker", this);
        authorLabel = new HtmlLabel("Author:");
        contactLabel = new HtmlLabel("Author's contact info (e.g. email address):");
        webLabel = new HtmlLabel("Author's web page:");
        copyrightLabel = new HtmlLabel("Copyright:");
        commentsLabel = new HtmlLabel("Comments:");

        authorField = new JTextField();
        contactField = new JTextField();
        webField = new JTextField();
        copyrightField = new JTextField();
        commentsArea = new JTextArea();
        commentsArea.setWrapStyleWord(true);
        commentsArea.setLineWrap(true);
        JScrollPane scroll = new JScrollPane(commentsArea);
        add(authorLabel);
        add(authorField);
        add(Box.createVerticalStrut(5));
        add(contactLabel);
        add(contactField);
        add(Box.createVerticalStrut(5));
        add(webLabel);
        add(webField);
        add(Box.createVerticalStrut(5));
        add(copyrightLabel);
        add(copyrightField);
        add(Box.createVerticalStrut(5));
        add(commentsLabel);
        add(scroll);
        // Gives the comments scroll pane a preferred height of 100 pixels. The SplitGrip added
        // next is associated with this scroll pane and placed under it.
        scroll.setPreferredSize(new Dimension(10, 100));
        add(new SplitGrip(scroll, GripPosition.UNDER_ASSOCIATE, 4));
        // Listeners are attached only after every component exists. Each listener gets the panel
        // and its own component, so one listener class serves all five fields.
        authorField.getDocument().addDocumentListener(new AuthorFieldListener(this, authorField));
        contactField.getDocument().addDocumentListener(new AuthorFieldListener(this, contactField));
        webField.getDocument().addDocumentListener(new AuthorFieldListener(this, webField));
        copyrightField.getDocument().addDocumentListener(new AuthorFieldListener(this, copyrightField));
        commentsArea.getDocument().addDocumentListener(new AuthorFieldListener(this, commentsArea));
        
    }

    /**
     * Returns the singleton instance of GeneralContentPanel
     * @return GeneralContentPanel
     */
    public static GeneralContentPanel getInstance() {
        // The check is unsynchronized: the first call builds the panel and every later call
        // returns that same object.
        if (instance == null) {
            instance = new GeneralContentPanel();
        }
        return instance;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.Container#getPreferredSize()
     */
    @Override
    public final Dimension getPreferredSize() {
        // preferred height, but minimum width from the layout manager
        final Dimension rv = getLayout().preferredLayoutSize(this);
        // For example, a layout preferring 400x300 with a minimum of 120x200 gives 120x300, so the
        // panel asks for its full height but no extra width.
        Dimension minimum = getLayout().minimumLayoutSize(this);

        return new Dimension(minimum.width, rv.height);
    }
    

    public final void onResult(Marker marker) {
        // Other view modes leave the fields as they are. Unlike DefaultMidiPortsPanel, this method
        // does not also require the controller to be unlocked.
        if (TranslatorController.getInstance().getMode() != ViewMode.PROJECT) {
            return;
        }
        
        Constants.logInfo(this.getClass(), "UPDATE GeneralContent Project");
        
        TranslatorController.getInstance().adjustLock(false);
        try {
            // Each setText fires that field's AuthorFieldListener, and these events happen between
            // adjustLock(false) and adjustLock(true). The finally block restores the lock even if
            // a JNI getter throws partway through.
            authorField.setText(ProjectJNI.getAuthorName());
            contactField.setText(ProjectJNI.getAuthorContact());
            commentsArea.setText(ProjectJNI.getAuthorComments());
            webField.setText(ProjectJNI.getAuthorWWW());
            copyrightField.setText(ProjectJNI.getAuthorCopyright());
        } finally {
            TranslatorController.getInstance().adjustLock(true);
        }
    }

}
