/*
 * A Swing view of a single ScreenControl: it listens to the control and caches the control's
 * relative frame, values, colours, caption, visibility and tooltip. Position and size are stored
 * as fractions of the parent's size and turned into pixels by updateBounds, which runs on refresh
 * and on every invalidate. Change events for caption, colour and value update only that part; any
 * other change reloads everything through refreshFromControl. Mouse enter and exit toggle a hover
 * flag, and that flag together with selection gives isActive.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.screens.editor.ScreenEditorPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ScreenControlComponent extends JComponent implements ScreenControl.Listener, MouseListener {
   protected ScreenControl control;

   protected Color color;

   protected Color lightColor;

   protected Color darkColor;

   protected String caption;

   private boolean selected = false;

   private boolean checked = false;

   protected boolean overlapsSelection;

   private boolean hovered;

   /**
    * relX, relY, relWidth and relHeight are fractions of the parent's size, copied from the
    * control, and are also used for hit testing in containsPoint.
    */
   private double relX;

   private double relY;

   private double relWidth;

   private double relHeight;

   private volatile int updateCount = 0;

   protected boolean dirty;

   private volatile boolean initialized = false;

   private volatile boolean destroyed = false;

   private volatile boolean active = false;

   private volatile boolean enabled = false;

   /**
    * This buffer is reused by parent.getSize, so updateBounds does not allocate on each call.
    */
   protected Dimension parentSize = new Dimension();

   protected int value;

   protected int value2;

   public ScreenControlComponent(ScreenControl control) {
      dirty = true;
      setOpaque(false);
      // setControl registers this view as a listener and loads all state; dirty is set before it.
      setControl(control);

      addMouseListener(this);
   }

   public void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   /**
    * Each part is loaded without its own repaint, and a single repaint follows; with no control,
    * only the repaint runs.
    */
   private void refreshFromControl() {
      final int buildNumber = updateCount;

      if (control != null) {
         setVisible(control.getBooleanValue(ScreenControl.Param.VISIBLE));

         String description;
         // A null or empty description clears the tooltip.
         if ((description = control.getStringValue(ScreenControl.Param.DESCRIPTION)) != null && description.length() > 0) {
            setToolTipText(description);
         } else {
            setToolTipText(null);
         }

         onUpdated();
         updateBounds(false);
         updateValues(false);
         updateColors(false);
         updateCaption(false);
      }

      repaint();
   }

   protected void onUpdated() {
   }

   /**
    * Fractions become pixels by multiplying and truncating: with a parent of 800x600, relX 0.25
    * and relWidth 0.5 give x 200 and width 400. Before a parent exists, only the fractions are
    * stored.
    */
   protected void updateBounds(boolean repaint) {
      final int buildNumber = updateCount;

      if (control != null) {
         relX = control.getX();
         relY = control.getY();
         relWidth = control.getWidth();
         relHeight = control.getHeight();

         Container parent;
         if ((parent = getParent()) != null) {
            parent.getSize(parentSize);

            setBounds((int) (parentSize.width * relX), 
               (int) (parentSize.height * relY), 
               (int) (parentSize.width * relWidth), 
               (int) (parentSize.height * relHeight));

            // A ScreenEditorPanel parent is told through notifySelected after every repositioning.
            if (parent instanceof ScreenEditorPanel) {
               ((ScreenEditorPanel) parent).notifySelected(this);
            }
         }
      }
      if (repaint) {
         repaint();
      }
   }

   private boolean updateValues(boolean repaint) {
      final int buildNumber = updateCount;

      if (control != null) {
         value = control.getIntValue(ScreenControl.Param.VALUE);
         value2 = control.getIntValue(ScreenControl.Param.VALUE2);
      }
      if (repaint) {
         repaint();
      }

      return true;
   }

   protected void updateColors(boolean repaint) {
      final int buildNumber = updateCount;

      if (control != null) {
         color = control.getColorValue(ScreenControl.Param.COLOR);

         // Dark colours get a lighter shade offset by +60 and then a further +30; light colours
         // get -60 and then -30.
         if (isDarkColor(color)) {
            lightColor = BomeTheme.offsetColor(color, 60);
            darkColor = BomeTheme.offsetColor(lightColor, 30);
         } else {
            lightColor = BomeTheme.offsetColor(color, -60);
            darkColor = BomeTheme.offsetColor(lightColor, -30);
         }
      }
      if (repaint) {
         repaint();
      }
   }

   protected static boolean isDarkColor(Color color) {
      color.getRGB();
      // Adds red, green and half of blue, then divides by 3; RGB(50, 50, 100) gives (50+50+50)/3 =
      // 50, which is below 60 and so counts as dark.
      return (color.getRed() + color.getGreen() + color.getBlue() / 2) / 3 < 60;
   }

   protected void updateCaption(boolean repaint) {
      final int buildNumber = updateCount;

      if (control != null) {
         caption = control.getStringValue(ScreenControl.Param.CAPTION);
      }
      if (repaint) {
         repaint();
      }
   }

   public final void refreshBounds() {
      updateBounds(false);
   }

   public final ScreenControl getControl() {
      return control;
   }

   public final void setControl(ScreenControl newControl) {
      if (control != null) {
         // When assertions are on, a replacement control must have the same type as the current
         // one.
         assert newControl == null || newControl.getType() == control.getType();
         // The old control is unsubscribed first, so it stops driving this view.
         control.removeListener(this);
      }
      control = newControl;

      if (newControl != null) {
         newControl.addListener(this);
      }
      refreshFromControl();
   }

   public final ScreenBounds getFrameInfo() {
      return fillFrame(null);
   }

   /**
    * Fills target, or a new ScreenBounds when target is null, with the control's relative frame;
    * with no control, target is returned unchanged.
    */
   public final ScreenBounds fillFrame(ScreenBounds target) {
      if (target == null) {
         target = new ScreenBounds();
      }
      if (control != null) {
         target.setFrame(control.getX(), control.getY(), 
            control.getWidth(), control.getHeight());
      }
      return target;
   }

   public final boolean isActive() {
      return selected || hovered;
   }

   public final void setSelected(boolean value) {
      this.selected = value;
      repaint();
   }

   public final boolean isChecked() {
      return checked;
   }

   public final void setChecked(boolean value) {
      this.checked = value;
      repaint();
   }

   public final void setOverlapsSelection(boolean value) {
      if (overlapsSelection != value) {
         overlapsSelection = value;
         // Repaints only when the flag changes, and asks for the repaint within 20 ms.
         repaint(20L);
      }
   }

   @Override
   public void invalidate() {
      super.invalidate();
      // Recomputing the bounds on invalidate keeps the pixel bounds in step after the parent is
      // resized or the component is added.
      updateBounds(false);
   }

   public final boolean containsPoint(double x, double y) {
      // Uses half-open ranges in relative units: relX 0.2 with relWidth 0.3 covers x in [0.2,
      // 0.5), so a point on the right edge is outside.
      if ((x >= relX) && (x < (relX + relWidth))
            && (y >= relY) && (y < (relY + relHeight))) {
         return true;
      }
      return false;
   }

   public final boolean containsPoint(MutablePoint point) {
      if ((point.x >= relX) && (point.x < (relX + relWidth))
            && (point.y >= relY) && (point.y < (relY + relHeight))) {
         return true;
      }
      return false;
   }

   /**
    * The limits may come in either order: clamp(15, 10, 0) gives 10, and clamp(5, 10, 0) gives 5.
    */
   protected static final int clamp(int value, int lim0, int lim1) {
      if (lim0 > lim1) {
         if (value > lim0) {
            return lim0;
         }
         if (value < lim1) {
            return lim1;
         }
      } else {
         if (value < lim0) {
            return lim0;
         }
         if (value > lim1) {
            return lim1;
         }
      }
      return value;
   }

   protected static final double clampDouble(double value, double lim0,
      double lim1) {
      if (lim0 > lim1) {
         if (value > lim0) {
            return lim0;
         }
         if (value < lim1) {
            return lim1;
         }
      } else {
         if (value < lim0) {
            return lim0;
         }
         if (value > lim1) {
            return lim1;
         }
      }
      return value;
   }

   @Override
   public void screenControlChanged(ScreenControl control,
      ScreenControl.Param param, Object value) {
      // Only CAPTION, COLOR and VALUE take the narrow path; every other param, including VALUE2
      // and VISIBLE, falls through to a full refresh.
      switch (param) {
         case CAPTION:
            updateCaption(true);
            return;
         case COLOR:
            updateColors(true);
            return;
         case VALUE:
            updateValues(true);
            return;
      }
      refreshFromControl();
   }

   @Override
   public void screenControlChanged(ScreenControl control) {
      refreshFromControl();
   }

   @Override
   public void mouseClicked(MouseEvent e) {
   }

   @Override
   public void mouseEntered(MouseEvent e) {
      Container parent;
      // Hover starts only when a ScreenPanel parent is initialized (or the parent is any other
      // type), and never while the left button is held down.
      if (((parent = getParent()) instanceof ScreenPanel) ? ((ScreenPanel) parent).initialized
            : true) {
         if (!SwingUtilities.isLeftMouseButton(e)) {
            hovered = true;
            repaint();
         }
      }
   }

   @Override
   public void mouseExited(MouseEvent e) {
      // Repaints only if the component was hovered, which avoids needless redraws.
      if (hovered) {
         hovered = false;
         repaint();
      }
   }

   @Override
   public void mousePressed(MouseEvent e) {
   }

   @Override
   public void mouseReleased(MouseEvent e) {
   }
}
