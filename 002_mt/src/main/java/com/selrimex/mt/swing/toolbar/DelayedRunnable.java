package com.selrimex.mt.swing.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** This is an internal class that is used to run
 *   the Runnable when a Swing timer fires
 */
final class DelayedRunnable implements ActionListener
{

/** The Runnable to execute in Swing UI thread. */
private Runnable myTask;

DelayedRunnable (Runnable r)
{
	super();
	myTask = r;
}

/** ActionListener implementation which will run the given
 *  task in the Swing UI thread
 */
public void actionPerformed(ActionEvent arg0)
{
	// Runs on the thread that delivers the timer's events, which is the event thread for a Swing
	// Timer; exceptions from the task propagate there.
	myTask.run();
}

}
