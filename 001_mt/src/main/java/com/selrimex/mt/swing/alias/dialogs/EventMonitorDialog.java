/*
 * Shows LED indicators for each kind of input, for translating activity and for each kind of
 * output, laid out left to right in three columns. The columns are filled once per dialog from the
 * plugin types that MTHighLevel reports, and each indicator is stored in an array by its
 * TEventShows ordinal, so getIndicator returns it by event kind. prepare builds the columns and
 * starts the ShowEventDispatcher, release stops it, and onShownChanged does the same while the
 * tool is docked. The LED images are static, so they are loaded once and shared by all instances.
 */
package com.selrimex.mt.swing.alias.dialogs;

import com.selrimex.mt.jni.MTHighLevel;
import com.selrimex.mt.jni.TEventShows;
import com.selrimex.mt.jni.TTransType;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.handlers.ShowEventDispatcher;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.models.SwingUtils;
import com.selrimex.mt.swing.settings.SettingKey;
import com.selrimex.mt.swing.settings.SettingsManager;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Event monitor, shows LED indicators for incoming, translating and outgoing events.
 *
 */

@SuppressWarnings({"UnusedDeclaration"})
public class EventMonitorDialog extends BaseDialog {

    private LedIcon[] indicators;
    private JPanel mainPanel;
    // Shared by all instances and loaded by the first buildPanels call.
    private static Image blueLedImage;
    private static Image redLedImage;
    private static Image animationImage;
    // Set when loading the images fails; every later constructor call rethrows it, so no further
    // monitor can be created.
    private static RuntimeException iconLoadError = null;
    private ShowEventDispatcher monitor;
    private JPanel inPanel = null;
    private JPanel outPanel = null;
    private JPanel translatingPanel = null;
    // Records whether the dispatcher is running; it is saved with the bounds.
    private boolean monitorStarted;
    private void buildPanels(){
        // The panels are built only once per dialog; later calls only restart the dispatcher.
        if (inPanel == null){
            if (blueLedImage == null){
                try {
                    blueLedImage = ImageLoader.loadImage("/icons/mt_led3_blue_10.png");
                    redLedImage =  ImageLoader.loadImage("/icons/mt_led3_red_10.png");
                    animationImage =  ImageLoader.loadImage("/icons/mt_animation_22-150x40.png");
                    Constants.logDebug(EventMonitorDialog.class, "Loaded images.");
                }  catch (Throwable t) {
                    Constants.logError(EventMonitorDialog.class, "Loading icons: " + t.getLocalizedMessage(), t);
                    iconLoadError = new RuntimeException("Error initializing icons.", t);

                }
            }
            inPanel = new JPanel();
            inPanel.setLayout(new BoxLayout(inPanel, BoxLayout.Y_AXIS));
            outPanel = new JPanel();
            outPanel.setLayout(new BoxLayout(outPanel, BoxLayout.Y_AXIS));
            translatingPanel = new JPanel();
            translatingPanel.setLayout(new BoxLayout(translatingPanel, BoxLayout.Y_AXIS));

            // createContentComponent creates mainPanel if needed, so it must run before the direct
            // mainPanel.add calls below. The order of adding gives in, translating and out from
            // left to right.
            createContentComponent().add(inPanel);
            mainPanel.add(translatingPanel);
            mainPanel.add(outPanel);

            // One LedIcon per TEventShows value, stored at its ordinal. Inputs use the blue image
            // and the other non-translating kinds use the red image, both with 5 frames; the
            // translating kind uses the animation image with 22 frames and starts stopped.
            for (TEventShows shows : TEventShows.values()) {
                if (shows.eventType != TEventShows.EventType.translating) {
                    if (shows.eventType == TEventShows.EventType.in)
                        indicators[shows.ordinal()] = new LedIcon(blueLedImage, 5, false);
                    else
                        indicators[shows.ordinal()] = new LedIcon(redLedImage, 5, false);
                    indicators[shows.ordinal()].setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 5));
                } else {
                    indicators[shows.ordinal()] = new LedIcon(animationImage, 22, false);
                    indicators[shows.ordinal()].stop();
                }
            }

            boolean otherIn = false;
            // Each known input plugin type adds its own row; any other type except unknown, none
            // and legacy is counted once, into a single misc row.
            for (int uiPlugin : MTHighLevel.getPlugins(true)) {
                TTransType type = TTransType.getType(uiPlugin);
                switch (type) {
                    case ttMidi:
                        addIndicatorRow(TEventShows.esMidiIn, inPanel);
                        break;
                    case ttKey:
                        addIndicatorRow(TEventShows.esKeyIn, inPanel);
                        break;
                    case ttTimer:
                        addIndicatorRow(TEventShows.esTimerIn, inPanel);
                        break;
                    case ttSerialPort:
                        addIndicatorRow(TEventShows.esSerialIn, inPanel);
                        break;
                    default:
                        if ((type != TTransType.ttUnknown) && (type != TTransType.ttNone) && (type != TTransType.ttLegacy))
                            otherIn = true;
                }

            }
            if (otherIn){
                addIndicatorRow(TEventShows.esMiscIn, inPanel);
            }
            // The translating row is always present, whatever plugins are loaded.
            addIndicatorRow(TEventShows.esTranslating, translatingPanel);
            boolean otherOut = false;
            for(int uiPlugin: MTHighLevel.getPlugins(false)){
                TTransType type = TTransType.getType(uiPlugin);
                switch (type){
                    case ttMidi:
                        // A MIDI output plugin adds two rows, out and thru.
                        addIndicatorRow(TEventShows.esMidiOut, outPanel);    
                        addIndicatorRow(TEventShows.esMidiThru, outPanel);
                        break;
                    case ttKey:
                        addIndicatorRow(TEventShows.esKeyOut, outPanel);
                        break;
                    case ttTimer:
                        addIndicatorRow(TEventShows.esTimerOut, outPanel);
                        break;
                    case ttSerialPort:
                        addIndicatorRow(TEventShows.esSerialOut, outPanel);
                        break;
                    case ttMouse:
                        addIndicatorRow(TEventShows.esMouseOut, outPanel);
                        break;
                    default:
                        if ((type != TTransType.ttUnknown) && (type != TTransType.ttNone) && (type != TTransType.ttLegacy))
                            otherOut = true;
                }
            }
            if (otherOut){
                addIndicatorRow(TEventShows.esMiscOut, outPanel);
            }
            SwingUtils.applyContainerBackground(mainPanel);
        }
        // Runs on every call, so each prepare or docked show restarts the dispatcher even when the
        // panels already exist.
        monitor.start();
        monitorStarted = true;
    }

    private void stopMonitor() {
        monitor.stop();
        monitorStarted = false;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public EventMonitorDialog() {
        super("Event Monitor");
        if (iconLoadError != null)
            throw iconLoadError;
        // Sized to hold every ordinal and filled in buildPanels; until then getIndicator returns
        // null.
        indicators = new LedIcon[TEventShows.count];
        monitor = new ShowEventDispatcher(this);

    }

    protected final void release(){
        stopMonitor();
    }

    protected final void prepare(){
        buildPanels();
    }

    protected final void restoreBounds() {
        restoreWindowState(SettingKey.keyEventWindowLeft, SettingKey.keyEventWindowTop, SettingKey.keyEventWindowWidth, SettingKey.keyEventWindowHeight, SettingKey.keyEventWindowDialog);
    }

    protected final void saveBounds(){
        saveWindowState(SettingKey.keyEventWindowLeft, SettingKey.keyEventWindowTop, SettingKey.keyEventWindowWidth, SettingKey.keyEventWindowHeight, SettingKey.keyEventWindowDialog);
        // Also stores whether the dispatcher was running when the bounds were saved.
        SettingsManager.getInstance().putBoolean(SettingKey.keyEventWindowMonitorStarted, monitorStarted);
    }

    // Input rows put the LED at the east edge with a right-aligned caption, so the LED sits next
    // to the middle column. Output rows put the LED at the west edge, and the translating row has
    // a centered LED with no caption. Any other kind reports an error and gets only its caption,
    // and a null kind adds nothing.
    private void addIndicatorRow(TEventShows i, JPanel panel){
        if (i != null) {
            JPanel row = new JPanel(new BorderLayout(0, 0));
            JLabel text = new JLabel(i.caption);
            String loc = null;

            if (i.eventType == TEventShows.EventType.in) {
                loc = BorderLayout.EAST;
                text.setHorizontalAlignment(JLabel.RIGHT);
            }
            else if (i.eventType == TEventShows.EventType.out) {
                loc = BorderLayout.WEST;
            }
            else if (i.eventType == TEventShows.EventType.translating) {
                loc = BorderLayout.CENTER;
            }
            else
                MidiTranslator.reportError("EventType other is not implemented yet");
            if (loc != null)
                row.add(indicators[i.ordinal()], loc);
            if (i.eventType != TEventShows.EventType.translating)
                row.add(text, BorderLayout.CENTER);
            panel.add(row);
        }

    }

    @Override
    protected final JComponent createContentComponent() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel,
                    BoxLayout.X_AXIS));
            SwingUtils.applyUiBackground("Panel.background.darker", mainPanel);
            if (BomeTheme.useBorders)
                mainPanel.setBorder(BorderFactory.createLineBorder(BomeTheme.black));
        }
        return mainPanel;
    }

    public final LedIcon getIndicator(TEventShows i) {
        return indicators[i.ordinal()];
    }

    public final ShowEventDispatcher getMonitor(){
        return monitor;
    }

    // This tool has neither an options panel nor an extra panel, so BaseDialog builds no bottom
    // panel for it.
    protected final JComponent createOptionsPanel() {
        return null;
    }

    // Acts only while docked, that is, while shown is false: becoming visible builds the panels or
    // restarts the dispatcher, and hiding stops it. In its own window, prepare and release do this
    // work.
    public final void onShownChanged(boolean visible){
        if (!isShown()){
            if (visible)
                buildPanels();
            else
                stopMonitor();
        }
    }

}
