package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import com.selrimex.mt.swing.alias.dialogs.LedIcon;

/**
 * Animated icon that steps frame by frame towards a target frame,
 * driven by a timer. The frame index bounces back at both ends of the
 * frame range.
 */
public final class AnimatedImageIcon extends LedIcon implements ActionListener 
{
    /**
     * Creates an animated icon with 7 frames.
     * @param bigIcon the image holding the frames
     */
    public AnimatedImageIcon(Image bigIcon) 
	{
        // Frames are numbered 0 to 6.
        super(bigIcon, 7, true);
    }
    /**
     * Starts animating towards the given frame, or stops the
     * animation if that frame is already shown.
     * @param target the frame to animate to
     */
    public final synchronized void animateTo(int target) 
	{
        // The direction is fixed here for the whole run; actionPerformed only reverses it at the
        // ends of the range.
        forward = target > frame;
        int previousFrame = frame;
        if (target != frame) 
		{
            targetFrame = target;
            if (timer == null) 
			{
                // A 33 ms period gives about 30 frames per second. The zero initial delay makes
                // the first step happen right away.
                timer = new Timer(33, this);
                timer.setInitialDelay(0);
            }
            if (!timer.isRunning()) 
			{
                timer.start();
            }
        } 
		else 
		{
            if (timer != null) 
			{
                // Setting targetFrame to frame makes any timer event still pending stop the timer
                // instead of stepping.
                targetFrame = frame;
                timer.stop();
            }
        }
    }
    public final void actionPerformed(ActionEvent e)
	{
        synchronized (this)
		{
            if (targetFrame == frame) 
			{
                timer.stop();
                return;
            } 
            // Switch frame first
            if (forward) 
			{
                // At the ends the index bounces: with 7 frames, stepping past 6 gives 5 and
                // stepping below 0 gives 1. A target outside 0..6 is never reached, so the
                // animation keeps bouncing.
                frame++;
                if (frame >= frameCount)
				{
                    forward = false;
                    frame = frameCount - 2;
                }
            } 
			else 
			{
                frame--;
                if (frame < 0) 
				{
                    forward = true;
                    frame = 1;
                }
            }
        }  // Now repaint outside of the lock
        // When no owner is set, the icon repaints itself.
        if (owner != null) 
		{
            owner.repaint();
        }
		else
		{
			repaint();
		}
    }
	private   boolean forward = false;
	private   int targetFrame = 0;
	private   Timer timer = null;
}
