/*
 * Drives the LED indicators of an EventMonitorDialog from the bit masks passed to
 * presetIndexChanged once start has registered it with EventDispatcher. When an indicator's mask
 * bit is set, it records the event time, and on every later call it picks that indicator's frame
 * from the elapsed time, one frame per 75,000,000 ns. Frames only advance when a call arrives. An
 * indicator whose frame works out to 0 has its timestamp cleared, which leaves it idle until its
 * bit is set again. stop unregisters and sets the frame of every indicator the monitor returns to
 * 0.
 */
package com.selrimex.mt.swing.handlers;

import com.selrimex.mt.jni.TEventShows;
import com.selrimex.mt.swing.alias.dialogs.EventMonitorDialog;
import com.selrimex.mt.swing.alias.dialogs.LedIcon;
import com.selrimex.mt.swing.listeners.EventDispatcher;
import com.selrimex.mt.swing.listeners.PresetIndexListener;

/**
 * Animates the event indicators of the event monitor.
 *
 */
public final class ShowEventDispatcher implements PresetIndexListener
{
    private static final TEventShows[] allShows = TEventShows.values();
    private EventMonitorDialog showsSource;
    /**
     * One nanoTime stamp per TEventShows index, with 0 meaning idle; sized by TEventShows.count.
     */
    private volatile long[] lastEventTimes;

    public ShowEventDispatcher(EventMonitorDialog monitor)
    {
        this.showsSource = monitor;
        lastEventTimes = new long[TEventShows.count];
    }

    public final synchronized void start()
    {
        EventDispatcher.getInstance().addPresetIndexListener(this);
    }

    public final synchronized void stop()
    {
        EventDispatcher.getInstance().removePresetIndexListener(this);
        // reset state of all indicators
        TEventShows[] values = allShows;
        for (TEventShows showsLabel: values)
        {
            LedIcon led = null;
            led = showsSource.getIndicator(showsLabel);
            if (led != null)
            {
                led.setFrame(0);
            }
        }
    }

    @Override
    public final void presetIndexChanged(int presetIndex)
    {
        long timeNow = System.nanoTime();
        // Active sensing and MTC events also light the MIDI-in indicator.
        if (((presetIndex & TEventShows.esActiveSensing.mask) != 0)
            || ((presetIndex & TEventShows.esMTC.mask) != 0))
        {
            presetIndex |= TEventShows.esMidiIn.mask;
        }
        // check elements...
        TEventShows[] values = allShows;
        for (TEventShows showsLabel: values)
        {
            LedIcon led = null;
            led = showsSource.getIndicator(showsLabel);
            if (led == null)
            {
                // indicators the monitor does not return are skipped
                continue;
            }
            // maintain state
            if (((presetIndex & showsLabel.mask) != 0) && (led.isRunning()
                    || (this.lastEventTimes[showsLabel.index] == 0l)))
            {
                // A new event restarts the timestamp only if the LED is running or idle; a
                // non-running LED part-way through its animation keeps its start time, so it plays
                // through once.
                this.lastEventTimes[showsLabel.index] = timeNow;
            }
            if ((this.lastEventTimes[showsLabel.index]) != 0l)
            {
                long delta = (timeNow - this.lastEventTimes[showsLabel.index]);
                int frameToSet = 0;
                // delta is 0 when the event was stamped in this same call, so a non-running LED
                // shows frame 1 at once.
                if ((delta <= 0) && (!led.isRunning()))
                {
                    // only show first frame
                    frameToSet = 1;
                }
                else
                {
                    // Example: 160,000,000 ns after the event gives 1 + 2, which is frame 3.
                    frameToSet = 1 + (int) (delta / 75000000l);
                    // Past the last frame, a running LED wraps, so with 4 frames frame 5 becomes
                    // 1; a non-running LED drops to 0, which ends its animation below.
                    if (frameToSet >= led.getFrameCount())
                    {
                        // loop over the frames again while running
                        if (led.isRunning() && (led.getFrameCount() > 0))
                        {
                            frameToSet = frameToSet % led.getFrameCount();
                        }
                        else
                        {
                            frameToSet = 0;
                        }
                    }
                }
                led.setFrame(frameToSet);
                // Clearing the timestamp makes the next event restart the animation from frame 1.
                if (frameToSet == 0)
                {
                    this.lastEventTimes[showsLabel.index] = 0;
                }
            }
        }
    }
}
