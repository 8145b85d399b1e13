/*
 * Copies edits from one text component of a GeneralContentPanel into the project's author data.
 * All three DocumentListener callbacks lead to pushToMidi. While the TranslatorController reports
 * unlocked, it matches the watched component by identity against the owner's five fields and sends
 * that field's full text to the matching ProjectJNI setter. It then calls setEnabled(true) on the
 * controller.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.jni.ProjectJNI;
import com.selrimex.mt.swing.TranslatorController;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AuthorFieldListener implements DocumentListener {

    private Component component;
    private GeneralContentPanel owner;

    public AuthorFieldListener(GeneralContentPanel aOwner, Component aComponent) {
        owner = aOwner;
        component = aComponent;
    }  

    /*
     * (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public final void changedUpdate(DocumentEvent event) {
        pushToMidi();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public final void insertUpdate(DocumentEvent event) {
        pushToMidi();
    }

    /*
     * (non-Javadoc) 
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public final void removeUpdate(DocumentEvent event) {
        pushToMidi();
    }

    /**
     * The whole current text is sent rather than the change carried by the event, so being called
     * twice is harmless; JTextField.setText can fire a remove and then an insert. A component that
     * matches none of the fields still reaches setEnabled(true).
     */
    private void pushToMidi() {
        if (TranslatorController.getInstance().isUnlocked()) {
            if (component == owner.authorField) {
                ProjectJNI.setAuthorName(owner.authorField.getText());
            } else if (component == owner.contactField) {
                ProjectJNI.setAuthorContact(owner.contactField.getText());
            } else if (component == owner.commentsArea) {
                ProjectJNI.setAuthorComments(owner.commentsArea.getText());
            } else if (component == owner.webField) {
                ProjectJNI.setAuthorWWW(owner.webField.getText());
            } else if (component == owner.copyrightField) {
                ProjectJNI.setAuthorCopyright(owner.copyrightField.getText());
            }   
            TranslatorController.getInstance().setEnabled(true);         
        }
    }
}
