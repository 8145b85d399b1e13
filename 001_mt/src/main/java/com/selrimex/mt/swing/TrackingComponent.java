/*
 * An empty AWT component that ImageLoader passes to its MediaTracker.
 */
package com.selrimex.mt.swing;

import java.awt.Component;

final class TrackingComponent extends Component
{
}
