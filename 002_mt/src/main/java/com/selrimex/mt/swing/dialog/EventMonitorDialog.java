/*
 * Shows an activity LED for each kind of event the translator handles, in three columns for
 * incoming, translating and outgoing events, with rows only for plugin types that MTHighLevel
 * reports. The LED components sit in an array indexed by TEventShows ordinal and are handed out
 * through getLedView to the EventActivityMonitor created over this dialog. Monitoring starts in
 * onOpen and stops in onHide; when the dialog lives as a screen rather than a separate window,
 * setFocused also starts and stops it. Layout and the monitoring flag are stored under the event
 * window setting keys.
 */
package com.selrimex.mt.swing.dialog;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TEventShows;
import com.selrimex.mt.jni.TEventShows.EventType;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.monitor.EventActivityMonitor;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.ports.SettingsManager;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class EventMonitorDialog extends BaseDialog {
    /**
     * One LED per TEventShows value at index ordinal(), sized from TEventShows.count and filled in
     * createMainComponent.
     */
    private LedView[] ledViews;
    private JPanel inPanel;
    private JPanel translatingPanel;
    private JPanel outPanel;
    private JPanel eventPanel = null;
    private EventActivityMonitor monitorHandler;

    private static Image ledActionImage;
    private static Image ledTranslatingImage;
    /**
     * Image loading failure kept for the constructor to rethrow.
     */
    private static RuntimeException initError = null;

    static {
        try {
            ledActionImage = ImageLoader.loadImage("/icons/led_action.png");
            ledTranslatingImage = ImageLoader.loadImage("/icons/led_translating.png");
        } catch (Throwable t) {
            Constants.logError(BaseDialog.class, "Loading icons: " + t.getLocalizedMessage(), t);
            initError = new RuntimeException("Error initializing icons.", t);
        }
    }

    /**
     * Whether the monitor was last started; saveWindowState stores it.
     */
    private boolean monitoring;

    public EventMonitorDialog() {
        super("Event Monitor");
        // Rethrown after the BaseDialog constructor, which checks its own icons first.
        if (initError != null) {
            throw initError;
        }
        ledViews = new LedView[TEventShows.count];
        this.inPanel = null;
        this.outPanel = null;
        this.translatingPanel = null;
        // The panel and LEDs are built here so they exist before the monitor is created;
        // getMainPanel later gets the same panel back through the null guard.
        createMainComponent();
        monitorHandler = new EventActivityMonitor(this);
    }

    private void startMonitor() {
        monitorHandler.start();
        this.monitoring = true;
    }

    private void stopMonitor() {
        monitorHandler.stop();
        this.monitoring = false;
    }

    @Override
    protected final void onHide() {
        stopMonitor();
    }

    @Override
    protected final void onOpen() {
        startMonitor();
    }

    @Override
    protected final void loadWindowState() {
        restoreLayout(SettingKey.keyEventWindowLeft, SettingKey.keyEventWindowTop,
                SettingKey.keyEventWindowWidth, SettingKey.keyEventWindowHeight,
                SettingKey.keyEventWindowDialog);
        SettingsManager.getInstance().getBoolean(SettingKey.keyEventWindowMonitorStarted);
    }

    @Override
    protected final void saveWindowState() {
        saveLayout(SettingKey.keyEventWindowLeft, SettingKey.keyEventWindowTop,
                SettingKey.keyEventWindowWidth, SettingKey.keyEventWindowHeight,
                SettingKey.keyEventWindowDialog);
        // Saving runs before onHide, so hiding a monitored dialog stores true.
        SettingsManager.getInstance().setBoolean(SettingKey.keyEventWindowMonitorStarted, monitoring);
    }

    /**
     * Builds one row from an LED and a label and adds it to the given column; a null event adds
     * nothing.
     */
    private void addEventRow(TEventShows event, JPanel addPanel) {
        if (event != null) {
            JPanel rowPanel = new JPanel(new BorderLayout(0, 0));
            JLabel label = new JLabel(event.displayName);

            String constraint = null;
            // Incoming LEDs sit east with a right-aligned label and outgoing LEDs west, so each
            // faces the middle column; a translating row holds only its centred LED, and any other
            // type reports an error and gets the label without an LED.
            if (event.eventType == TEventShows.EventType.in) {
                constraint = BorderLayout.EAST;
                label.setHorizontalAlignment(SwingConstants.RIGHT);
            } else if (event.eventType == TEventShows.EventType.out) {
                constraint = BorderLayout.WEST;
            } else if (event.eventType == TEventShows.EventType.translating) {
                constraint = BorderLayout.CENTER;
            } else {
                MidiTranslator.reportError("EventType other is not implemented yet");
            }
            if (constraint != null) {
                rowPanel.add(ledViews[event.ordinal()], constraint);
            }
            if (event.eventType != EventType.translating) {
                rowPanel.add(label, BorderLayout.CENTER);
            }
            addPanel.add(rowPanel);
        }
    }

    @Override
    protected final JComponent createMainComponent() {
        if (eventPanel == null) {
            eventPanel = new JPanel();
            eventPanel.setLayout(new BoxLayout(eventPanel, BoxLayout.X_AXIS));
            inPanel = new JPanel();
            inPanel.setLayout(new BoxLayout(inPanel, BoxLayout.Y_AXIS));
            outPanel = new JPanel();
            outPanel.setLayout(new BoxLayout(outPanel, BoxLayout.Y_AXIS));
            translatingPanel = new JPanel();
            translatingPanel.setLayout(new BoxLayout(translatingPanel, BoxLayout.Y_AXIS));

            eventPanel.add(inPanel);
            eventPanel.add(translatingPanel);
            eventPanel.add(outPanel);

            // Every value gets an LED, even those whose row is never added; non-translating LEDs
            // get 5 pixels of empty space left and right, which LedView's preferred size includes.
            for (TEventShows item : TEventShows.values()) {
                if (item.eventType != EventType.translating) {
                    ledViews[item.ordinal()] = new LedView(ledActionImage);
                    ledViews[item.ordinal()].setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
                } else {
                    ledViews[item.ordinal()] = new LedView(ledTranslatingImage);
                }
            }

            // Each incoming plugin id maps to a TTransType: MIDI, key and timer get their own
            // rows, and any other type except unknown, none and legacy sets otherIn, so they all
            // share one misc row; for example MIDI, key and one other type give rows esMidiIn,
            // esKeyIn and esMiscIn.
            boolean otherIn = false;
            int[] incomingPlugins = MTHighLevel.getIncomingPlugins();
            for (int i = 0; i < incomingPlugins.length; i++) {
                TTransType t = TTransType.getType(incomingPlugins[i]);
                switch (t) {
                    case ttMidi:
                        addEventRow(TEventShows.esMidiIn, inPanel);
                        break;
                    case ttKey:
                        addEventRow(TEventShows.esKeyIn, inPanel);
                        break;
                    case ttTimer:
                        addEventRow(TEventShows.esTimerIn, inPanel);
                        break;
                    default:
                        if ((t != TTransType.ttUnknown) && (t != TTransType.ttNone)
                                && (t != TTransType.ttLegacy)) {
                            otherIn = true;
                        }
                        break;
                }
            }
            if (otherIn) {
                addEventRow(TEventShows.esMiscIn, inPanel);
            }
            // The translating column gets exactly one row.
            addEventRow(TEventShows.esTranslating, translatingPanel);
            boolean otherOut = false;
            int[] outgoingPlugins = MTHighLevel.getOutgoingPlugins();
            for (int i = 0; i < outgoingPlugins.length; i++) {
                TTransType t = TTransType.getType(outgoingPlugins[i]);
                switch (t) {
                    case ttMidi:
                        // A MIDI output plugin adds two rows, esMidiOut and esMidiThru; mouse has
                        // a row only on the output side.
                        addEventRow(TEventShows.esMidiOut, outPanel);
                        addEventRow(TEventShows.esMidiThru, outPanel);
                        break;
                    case ttKey:
                        addEventRow(TEventShows.esKeyOut, outPanel);
                        break;
                    case ttTimer:
                        addEventRow(TEventShows.esTimerOut, outPanel);
                        break;
                    case ttMouse:
                        addEventRow(TEventShows.esMouseOut, outPanel);
                        break;
                    default:
                        if ((t != TTransType.ttUnknown) && (t != TTransType.ttNone)
                                && (t != TTransType.ttLegacy)) {
                            otherOut = true;
                        }
                        break;
                }
            }
            if (otherOut) {
                addEventRow(TEventShows.esMiscOut, outPanel);
            }
        }
        return eventPanel;
    }

    /**
     * The LED exists for every kind, even when its row is not displayed.
     */
    public final LedView getLedView(TEventShows kind) {
        return ledViews[kind.ordinal()];
    }

    public final EventActivityMonitor getMonitor() {
        return monitorHandler;
    }

    @Override
    protected final JComponent createFooterComponent() {
        return null;
    }

    @Override
    public final void setFocused(boolean focused) {
        // Focus controls monitoring only when the dialog is not wanted as a separate window; in
        // dialog form onOpen and onHide alone start and stop it.
        if (!isVisibleRequested()) {
            if (focused) {
                startMonitor();
            } else {
                stopMonitor();
            }
        }
    }
}
