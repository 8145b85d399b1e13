/*
 * Drives one LED per event type from the bitmask the poller reports. Each set bit stamps the
 * current time in lastSeen. The LED frame then advances with the time since that stamp until it
 * passes the last frame, and then the LED goes dark. start stamps every event half a second ahead,
 * so all LEDs show frame 1 briefly.
 */
package com.selrimex.mt.swing.monitor;

import com.selrimex.mt.jni.TEventShows;
import com.selrimex.mt.swing.dialog.EventMonitorDialog;
import com.selrimex.mt.swing.dialog.LedView;
import com.selrimex.mt.swing.listeners.GuiEventPoller;
import com.selrimex.mt.swing.listeners.IntListener;

public final class EventActivityMonitor implements IntListener
{
  private EventMonitorDialog meters = null;
  private volatile long[] lastSeen;

  private static final TEventShows[] ALL_EVENTS = TEventShows.values();

  public EventActivityMonitor(EventMonitorDialog meters)
  {
	super();
	this.meters = meters;
	this.lastSeen = new long[ TEventShows.count ];
  }

  public final synchronized void start()
  {
	long now = System.nanoTime() + 500000000L;
	for( int i = 0 ; i < lastSeen.length ; i++ )
	{
	  lastSeen[i] = now;
	}
	GuiEventPoller.getInstance().addIntListener( this );
  }

  public final synchronized void stop()
  {
	GuiEventPoller.getInstance().removeIntListener( this );
	for( TEventShows es : ALL_EVENTS )
	{
	  meters.getLedView( es ).setFrame( 0 );
	}
  }

  public final void onIntValue( int eventShows )
  {
	long now = System.nanoTime();
	// Active sensing and MTC events also light the MIDI-in LED.
	if( (eventShows & TEventShows.esActiveSensing.mask) != 0 ||
		(eventShows & TEventShows.esMTC.mask) != 0 )
	{
	  eventShows |= TEventShows.esMidiIn.mask;
	}
	for( TEventShows es : ALL_EVENTS )
	{
	  long ft;
	  if( (eventShows & es.mask) != 0 )
	  {
		lastSeen[ es.index ] = now;
		ft = now;
	  }
	  else
	  {
		ft = lastSeen[ es.index ];
	  }
	  if( ft != 0 )
	  {
		long dt = now - ft;
		LedView lv = meters.getLedView( es );
		int frame = 1;
		if( dt <= 0) { frame = 1; }
		else
		{
		  // Each frame lasts 75 ms. For example, dt of 200 ms gives 1 + 2 = 3. With 4 frames, 225
		  // ms gives 4, which becomes frame 0 (off).
		  frame = 1 + (int) (dt / 75000000L);
		  if( frame >= lv.getFrameCount() ) { frame = 0; }
		}
		lv.setFrame( frame );
		if( frame == 0 )
		{
		  // A zero stamp makes later calls skip this LED until its bit appears again.
		  lastSeen[ es.index ] = 0;
		}
	  }
	}
  }
}
