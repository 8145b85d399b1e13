package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A layout engine, that arranges components in a vertical order,
 * from top to bottom. Each component will get its preferred height,
 * width is the inner width of the container.
 */
public final class VerticalStackLayout implements LayoutManager
{
   /**
    * A gap is added below every visible component.
    */
   private int gap;
   /**
    * Both flags default to false, so without the three-argument constructor no clamping takes
    * place.
    */
   private boolean stretchWidth;
   private boolean stretchHeight;

   /**
    * Creates a new vertical stack layout.
    */
   public VerticalStackLayout()
   {
      this(0,false,false);
   }

   /**
    * Creates a new vertical stack layout.
    * @param gap space between elements.
    */
   public VerticalStackLayout(int gap)
   {
      this(gap,false,false);
   }

   /**
    * Creates a new vertical stack layout.
    * @param gap space between elements.
    * @param stretchWidth indicates if element widths are clamped to their min/max size
    * @param stretchHeight indicates if element heights are clamped to their min/max size
    */
   public VerticalStackLayout(int     gap,
                              boolean stretchWidth,
                              boolean stretchHeight)
   {
      this.gap = gap;
      this.stretchWidth = stretchWidth;
      this.stretchHeight = stretchHeight;
   }

   /**
    * Adjust size of the component to fit it within the minimum and maximum size.
    * @param s InOut: size which will bound to the min/max size, if necessary.
    * @param c In: component, on which the mini/max is derived from.
    */
   private final void clampSize(Dimension s, Component c)
   {
      if (stretchWidth || stretchHeight)
      {
         Dimension mind = c.getMinimumSize();
         Dimension maxd = c.getMaximumSize();

         if (stretchWidth)
         {
            if (s.width > maxd.width)
            {
               s.width = maxd.width;
            }
            else if (s.width < mind.width)
            {
               s.width = mind.width;
            }
         }
         if (stretchHeight)
         {
            if (s.height > maxd.height)
            {
               s.height = maxd.height;
            }
            else if (s.height < mind.height)
            {
               s.height = mind.height;
            }
         }
      }
   }

    /**
     *  Lays out the specified container.
     * @param parent the parent component
     */
   public final void layoutContainer(Container parent)
   {
      synchronized (parent.getTreeLock())
      {
         Insets insets = parent.getInsets();
         int    comps  = parent.getComponentCount();
         int    cx     = insets.left;
         int    cy     = insets.top;

         for (int i = 0; i < comps; i++)
         {
            Component c;
            if ((c = parent.getComponent(i)).isVisible())
            {
               Dimension d = c.getPreferredSize();

               // Every component is stretched to the inner width, and a negative value becomes 0.
               // With stretchWidth, clamping may then narrow or widen it.
               d.width = parent.getWidth() - insets.left - insets.right;
               if (d.width < 0)
                  d.width = 0;

               clampSize(d, c);

               // Height stays the preferred height (clamped only with stretchHeight). Leftover or
               // missing height is not distributed, so the stack may end short of or past the
               // bottom.
               c.setBounds(cx, cy, d.width, d.height);
               cy += d.height + gap;
            }
         }
      }
   }

    /**
     * Calculates the minimum size dimensions for the specified container,
	 * given the components it contains.
	 * @param parent the component to be laid out
	 * @see #preferredLayoutSize
	 */
   public final Dimension minimumLayoutSize(Container parent)
   {
      synchronized (parent.getTreeLock())
      {
         Dimension dim = new Dimension(0, 0);
         int    visible = 0;
         int    comps = parent.getComponentCount();

         for (int i = 0; i < comps; i++)
         {
            Component c;
            if ((c = parent.getComponent(i)).isVisible())
            {
               // Minimum sizes are used unclamped.
               Dimension d = c.getMinimumSize();
               visible++;

               dim.height += d.height+gap;
               dim.width = Math.max(dim.width, d.width);
            }
         }
         if (visible > 0)
         {
            // Removes one gap so that n components contribute n-1 gaps.
            dim.height -= gap;
         }
         Insets insets = parent.getInsets();
         dim.width  += insets.left + insets.right;
         dim.height += insets.top + insets.bottom;
         return dim;
      }
   }

    /**
     * Calculates the preferred size dimensions for the specified container,
	 * given the components it contains.
	 * @param parent the component to be laid out
	 * @see #minimumLayoutSize
	 */
   public final Dimension preferredLayoutSize(Container parent)
   {
      synchronized (parent.getTreeLock())
      {
         Insets insets = parent.getInsets();

         Dimension dim = new Dimension(0, 0);
         int    visible = 0;
         int    comps = parent.getComponentCount();

         for (int i = 0; i < comps; i++)
         {
            Component c;
            if ((c = parent.getComponent(i)).isVisible())
            {
               Dimension d = c.getPreferredSize();

               // Clamped like in layoutContainer, so the reported size matches the laid-out
               // heights.
               clampSize(d, c);
               visible++;
               dim.height += d.height+gap;
               dim.width = Math.max(dim.width, d.width);
            }
         }
         if (visible > 0)
         {
            dim.height -= gap;
         }
         dim.width  += insets.left + insets.right;
         dim.height += insets.top + insets.bottom;
         return dim;
      }
   }

	/**
	 * Adds the specified component to the layout.
	 * Not needed for Vertical Layout.
	 * @param name the name of a component inside this layout
	 * @param comp the component to be added
	 */
    public final void addLayoutComponent(String name, Component comp){}

	/**
	 * Removes the specified component from the layout.
	 * Not needed for Vertical Layout.
	 * @param comp the component to be removed
	 */
   public final void removeLayoutComponent(Component comp){}
}
