package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an enhancement of the horizontal layout which allows layout
 * constraints "variable" to be applied to one or more components in
 * a container. Usually there should be one component with that constraint.
 * If there are more that one variable sized elements, equally shared space
 * will be added to/ removed from those elements.
 */
public final class HorizontalVariableLayout implements LayoutManager
{
   /**
    * stretchWidth stays true, so widths are always clamped to each component's min/max size.
    * Heights are clamped only after enableStretchHeight().
    */
   private boolean  stretchWidth = true, stretchHeight=false;
   private int gap;

   /**
    *   List of variable components
    */
   private List components = new ArrayList();

   /**
    * Creates a new horizontal variable layout.
    */
   public HorizontalVariableLayout(){
       this(0);
   }

   /**
    * Creates a new horizontal variable layout.
    * @param gap space between elements in a row.
    */
   public HorizontalVariableLayout(int gap){
       this.gap=gap;
   }

   /**
    * Enables clamping of component heights to their minimum/maximum size.
    */
   public final void enableStretchHeight()
   {
      // Once heights are clamped, a component whose maximum height is below the inner height is
      // placed using its Y alignment in layoutContainer.
      stretchHeight = true;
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
            // if variable components exist, resize each of them to fit the width
            int[] varSize = null;
            // varSize[i] is the width added to or removed from the preferred width of
            // components.get(i). It stays null when there are no variable components, and indexOf
            // then never matches, so it is never read.
            if (components.size() > 0)
            {
                varSize = new int[components.size()];
                // Working copy of the variable components. An entry is set to null once that
                // component reaches its min or max width, which drops it from later passes.
                Component resize[] = (Component[]) components.toArray(
                                new Component[components.size()]);
                int cx = parent.getWidth();
                // Both values include insets and gaps, so their difference is exactly the width to
                // remove or add.
                int requiredDx = preferredLayoutSize(parent).width;
                int varCount = components.size();
                for (int i = 0; i < resize.length; i++)
                {
                    if (!resize[i].isVisible())
                    {
                        resize[i] = null;
                        varCount--;
                    }
                }
                if (requiredDx > cx)
                {
                    // Repeats passes until the row fits or every variable component is at its
                    // minimum width.
                    while (requiredDx > cx && varCount > 0)
                    {
                        // Even share per remaining component. For example, 300 required, 240
                        // available and two variable components gives 30 each.
                        double realPixDx = (requiredDx - cx) / (double) varCount;
                        for (int i = 0; i < resize.length; i++)
                        {
                            Component v;
                            if ((v = resize[i]) != null)
                            {
                                int minx = v.getMinimumSize().width;

                                // Current width, including cuts from earlier passes.
                                int xDx = v.getPreferredSize().width
                                                + varSize[i];
                                if (xDx > minx) // cut only when above min size
                                {
                                    int delta = (int) (realPixDx + 0.5);
                                    // The cut is limited so the component ends exactly at its
                                    // minimum, and the component then leaves the loop.
                                    if (xDx - delta < minx)
                                    {
                                        // another cancel criteria
                                        delta = xDx - minx;
                                        resize[i] = null;
                                        varCount--;
                                    }
                                    // Rounding can overshoot. With 5 px and two components, the
                                    // share of 2.5 rounds to 3, so the second cut is trimmed to 2
                                    // and the total equals cx exactly.
                                    if (requiredDx - delta < cx)
                                    { // correct rounding
                                        delta = requiredDx - cx;
                                    }
                                    requiredDx -= delta;
                                    varSize[i] -= delta;
                                    // Carries the difference to the next component. A share of 30
                                    // that could only take 10 raises the next share to 50; a share
                                    // of 2.5 rounded up to 3 lowers the next to 2.0.
                                    realPixDx += (realPixDx - delta);
                                    if (requiredDx <= cx)
                                    {
                                        // The row fits; the while condition also ends the outer
                                        // loop.
                                        break;
                                    }
                                }
                                else
                                {
                                    // The component is already at or below its minimum, so it
                                    // takes no further cuts.
                                    resize[i] = null;
                                    varCount--;
                                }
                            }
                        }
                    }
                }
                else if (requiredDx < cx)
                {
                    // Growing mirrors shrinking, bounded by each component's maximum width.
                    while (requiredDx < cx && varCount > 0)
                    {
                        double realPixDx = (cx - requiredDx) / (double) varCount;
                        for (int i = 0; i < resize.length; i++)
                        {
                            Component v = resize[i];
                            if (v != null)
                            {
                                int maxx = v.getMaximumSize().width;

                                int xDx = v.getPreferredSize().width
                                        + varSize[i];
                                if (xDx < maxx) // grow only when below max size
                                {
                                    int delta = (int) (realPixDx + 0.5);

                                    // another cancel criteria
                                    if (xDx + delta > maxx)
                                    {
                                        // The growth is limited so the component ends exactly at
                                        // its maximum, and the component then leaves the loop.
                                        delta = maxx - xDx;
                                        resize[i] = null;
                                        varCount--;
                                    }
                                    if (requiredDx + delta > cx)
                                    { // correct rounding
                                        delta = cx-requiredDx;
                                    }
                                    requiredDx += delta;
                                    varSize[i] += delta;
                                    // Carries the unused or overshot part of the share to the next
                                    // component.
                                    realPixDx += (realPixDx - delta);
                                    if (requiredDx >= cx)
                                    {
                                        break;
                                    }
                                }
                                else
                                {
                                    // The component is already at or above its maximum, so it
                                    // takes no further growth.
                                    resize[i] = null;
                                    varCount--;
                                }
                            }
                        }
                    }
                }
            }
            // actual layout
            Insets insets = parent.getInsets();
            int comps = parent.getComponentCount();
            int cx    = insets.left;
            int cy    = insets.top;
            // Inner height, never negative. Every component is first given this full height.
            int cdy   = parent.getHeight() - insets.top - insets.bottom;
            if (cdy < 0)
            {
                cdy = 0;
            }
            for (int i = 0; i < comps; i++)
            {
                Component c;
                if ((c = parent.getComponent(i)).isVisible())
                {
                    Dimension d = c.getPreferredSize();

                    d.height = cdy;

                    int varIndex;
                    // Indices match because varSize was sized and filled from the same components
                    // list.
                    if ((varIndex = components.indexOf(c)) >= 0)
                       d.width += varSize[varIndex];

                    // Clamping may still change the distributed width, and it reduces the height
                    // only when stretchHeight is set.
                    clampSize(d, c);

                    if (d.height < cdy)
                    {
                        // Places the component within the free vertical space by its alignment (0
                        // = top, 1 = bottom). Inner height 30, height 20 and alignment 0.5 gives
                        // offset 5.
                        int alignedY = (int) (c.getAlignmentY()*(cdy - d.height)
                                              + 0.5);

                        // Keeps rounding from pushing the component below the inner area.
                        if (alignedY + d.height > cdy)
                        {
                            alignedY = cdy - d.height;
                        }
                        c.setBounds(cx, cy + alignedY, d.width, d.height);
                    }
                    else
                    {
                        c.setBounds(cx, cy, d.width, d.height);
                    }
                    // A gap follows every visible component. The right inset is not consulted
                    // here.
                    cx += d.width + gap;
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
            int comps = parent.getComponentCount();
            int visible = 0;

            for (int i = 0; i < comps; i++)
            {
                Component c;
                if ((c = parent.getComponent(i)).isVisible())
                {
                    // Minimum sizes are used unclamped.
                    Dimension d = c.getMinimumSize();
                    visible++;
                    dim.height = Math.max(dim.height, d.height);
                    dim.width += d.width+gap;
                }
            }
            // Removes one gap so that n components contribute n-1 gaps.
            if (visible > 0)
            {
               dim.width -= gap;
            }
            Insets insets = parent.getInsets();
            dim.width += insets.left + insets.right;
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
            int      comps = parent.getComponentCount();
            int      visible = 0;

            for (int i = 0; i < comps; i++)
            {
                Component c;
                if ((c = parent.getComponent(i)).isVisible())
                {
                    Dimension d = c.getPreferredSize();

                    // Clamped like in layoutContainer, so the variable distribution starts from
                    // the same widths.
                    clampSize(d, c);
                    visible++;
                    dim.height = Math.max(dim.height, d.height);
                    dim.width += d.width+gap;
                }
            }
            if (visible > 0)
            {
               dim.width -= gap;
            }
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
	 * Adds the specified component to the layout. This layout supports
	 * only a single String constraint: "variable".
	 * @param name the constraint of a component inside this layout
	 * @param comp the component to be added
	 */
    public final void addLayoutComponent(String name, Component comp)
    {
        // Only the "variable" constraint registers a component; duplicates are ignored. The order
        // of addition fixes the component's index in varSize.
        if (name != null && "variable".equals(name) && !components.contains(comp))
            components.add(comp);
    }

	/**
	 * Removes the specified component from the layout.
	 * @param comp the component to be removed
	 */
    public final void removeLayoutComponent(Component comp)
    {
        // Later indices shift, which is harmless because varSize is rebuilt on every layout.
        components.remove(comp);
    }
}
