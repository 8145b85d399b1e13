/*
 * Places a container's visible children in one row from left to right, with a fixed gap between
 * neighbours. Each child is stretched to the inner height and then clamped to its own minimum and
 * maximum size on the axes whose constraint is enabled. Children registered under the name
 * "variable" absorb the difference between the row width from preferredLayoutSize and the
 * container's actual width. They shrink toward their minimum widths when the row is too wide and
 * grow toward their maximum widths when there is spare room. All three sizing methods hold the AWT
 * tree lock, and layoutContainer calls preferredLayoutSize while holding it.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

public final class HorizontalVariableLayout implements LayoutManager {

    /**
     * Pixels placed between two neighbouring visible children, never before the first or after the
     * last.
     */
    private int gap;
    /**
     * Variable children in registration order. That order decides which child gives or takes its
     * share first, and a child's index here is also its index into the adjustment array built
     * during layout.
     */
    private List variableComponents;
    /**
     * When set, clampSize keeps widths within each child's limits; on from construction.
     */
    private boolean constrainWidth;
    /**
     * When set, clampSize keeps heights within each child's limits; off from construction, so
     * children fill the inner height.
     */
    private boolean constrainHeight;

    public HorizontalVariableLayout() {
        this(0);
    }

    public HorizontalVariableLayout(int gap) {
        this.constrainWidth = true;
        this.constrainHeight = false;
        this.variableComponents = new ArrayList();
        this.gap = gap;
    }

    /**
     * No method turns either constraint back off once it is enabled.
     */
    public final void enableWidthConstraint() {
        this.constrainWidth = true;
    }

    public final void enableHeightConstraint() {
        this.constrainHeight = true;
    }

    /**
     * Limits each enabled axis of size in place, applying one bound per axis and testing the
     * maximum first.
     */
    private void clampSize(Dimension size, Component component) {
        if (this.constrainWidth || this.constrainHeight) {
            Dimension minimumSize = component.getMinimumSize();
            Dimension maximumSize = component.getMaximumSize();
            if (this.constrainWidth) {
                if (size.width > maximumSize.width) {
                    size.width = maximumSize.width;
                } else if (size.width < minimumSize.width) {
                    size.width = minimumSize.width;
                }
            }
            if (this.constrainHeight) {
                if (size.height > maximumSize.height) {
                    size.height = maximumSize.height;
                } else if (size.height < minimumSize.height) {
                    size.height = minimumSize.height;
                }
            }
        }
    }

    /**
     * Works out a width adjustment for each visible variable child first, then places every
     * visible child in order with that adjustment added to its preferred width.
     */
    public final void layoutContainer(Container container) {
        synchronized (container.getTreeLock()) {
            // Stays null when no child is variable; the placing loop then never finds a child in
            // the list, so it never reads it.
            int[] adjustments = null;
            if (this.variableComponents.size() > 0) {
                adjustments = new int[this.variableComponents.size()];
                // Working copy whose entries are nulled once a child is hidden or has reached its
                // limit, so later passes skip it.
                Component[] components = (Component[]) this.variableComponents.toArray(new Component[this.variableComponents.size()]);
                int width = container.getWidth();
                int remainder = 0;
                int variableCount = this.variableComponents.size();
                // Hidden variable children take no share and keep a zero adjustment.
                for (int i = 0; i < components.length; i++) {
                    if (!components[i].isVisible()) {
                        components[i] = null;
                        --variableCount;
                    }
                }
                // The preferred row width already includes insets and gaps, so it compares
                // directly with the container's full width.
                remainder = this.preferredLayoutSize(container).width;
                if (remainder > width) {
                    while (remainder > width && variableCount > 0) {
                        // Each outer pass splits the remaining excess evenly over the children
                        // still able to shrink. For example, a container 300 wide, a preferred row
                        // of 360 and two variable children of preferred width 100 and minimum 40
                        // give a share of 30. Both children give 30, the remainder goes 360, 330,
                        // 300, and each ends 70 wide.
                        double distributed = ((double) (remainder - width) / variableCount);
                        for (int i = 0; i < components.length; i++) {
                            Component component;
                            if ((component = components[i]) == null) continue;
                            int minimumSize = component.getMinimumSize().width;
                            // Preferred width less what earlier passes already took: the child's
                            // currently planned width.
                            int adjustedWidth = (component.getPreferredSize().width + adjustments[i]);
                            if (adjustedWidth > minimumSize) {
                                // Rounds the share half up to whole pixels.
                                int change = ((int) (distributed + 0.5));
                                // A child that would drop below its minimum gives only what it has
                                // left and leaves later passes.
                                if (adjustedWidth - change < minimumSize) {
                                    change = adjustedWidth - minimumSize;
                                    components[i] = null;
                                    --variableCount;
                                }
                                // Never takes more than the excess still left, so the row ends
                                // exactly at the container width.
                                if (remainder - change < width) change = remainder - width;
                                remainder -= change;
                                adjustments[i] -= change;
                                // Carries any part of the share this child could not give onto the
                                // next child. With a share of 30 of which only 10 was given, the
                                // next child is asked for 50; a full share leaves it at 30.
                                distributed = distributed + distributed - change;
                                if (remainder <= width) break;
                            } else {
                                // A child already at or below its minimum cannot shrink and is
                                // dropped.
                                components[i] = null;
                                --variableCount;
                            }
                        }
                    }
                } else if (remainder < width) {
                    while (remainder < width && variableCount > 0) {
                        // This mirrors the shrink case, growing children toward their maximum. For
                        // example, a container 400 wide, a row of 330 and one variable child of
                        // preferred width 100 and maximum 150 give a share of 70. The child takes
                        // only 50 and drops out, so the remainder stops at 380 and 20 pixels stay
                        // unused.
                        double distributed = ((double) (width - remainder) / variableCount);
                        for (int i = 0; i < components.length; i++) {
                            Component component;
                            if ((component = components[i]) == null) continue;
                            int maximumSize = component.getMaximumSize().width;
                            int adjustedWidth = (component.getPreferredSize().width + adjustments[i]);
                            if (adjustedWidth < maximumSize) {
                                int change = ((int) (distributed + 0.5));
                                if (adjustedWidth + change > maximumSize) {
                                    change = maximumSize - adjustedWidth;
                                    components[i] = null;
                                    --variableCount;
                                }
                                // Never adds more than the spare width still left.
                                if (remainder + change > width) change = width - remainder;
                                remainder += change;
                                adjustments[i] += change;
                                distributed = distributed + distributed - change;
                                if (remainder >= width) break;
                            } else {
                                components[i] = null;
                                --variableCount;
                            }
                        }
                    }
                }
            }
            Insets insets = container.getInsets();
            int componentCount = container.getComponentCount();
            // The placing pass starts x at the left inset and moves it right by each child's width
            // plus the gap.
            int x = insets.left;
            int y = insets.top;
            // Inner height every child is first given; insets larger than the container give 0
            // rather than a negative height.
            int height = (container.getHeight() - insets.top - insets.bottom);
            if (height < 0) height = 0;
            for (int i = 0; i < componentCount; i++) {
                Component component;
                if (!(component = container.getComponent(i)).isVisible()) continue;
                // Starts from the preferred size with the height replaced, then adds the child's
                // adjustment if it is variable.
                Dimension preferredSize;
                (preferredSize = component.getPreferredSize()).height = height;
                int adjustmentIndex;
                if ((adjustmentIndex = this.variableComponents.indexOf(component)) >= 0)
                    preferredSize.width += adjustments[adjustmentIndex];
                // Only an enabled height constraint can make the height smaller than the inner
                // height and reach the alignment branch.
                this.clampSize(preferredSize, component);
                if (preferredSize.height < height) {
                    // Spreads the unused height by the child's vertical alignment. An inner height
                    // of 100, a child height of 40 and an alignment of 0.5 give (0.5 * 60 + 0.5)
                    // truncated to 30.
                    int offset = ((int) (component.getAlignmentY() * (height - preferredSize.height) + 0.5));
                    // Keeps the child inside the inner height if its alignment exceeds 1.
                    if (preferredSize.height + offset > height) offset = height - preferredSize.height;
                    component.setBounds(x, y + offset, preferredSize.width, preferredSize.height);
                } else {
                    component.setBounds(x, y, preferredSize.width, preferredSize.height);
                }
                x += preferredSize.width + this.gap;
            }
        }
    }

    /**
     * Sums the visible children's minimum widths and gaps, takes the tallest minimum height, and
     * adds the insets; with no visible child only the insets remain.
     */
    public final Dimension minimumLayoutSize(Container container) {
        synchronized (container.getTreeLock()) {
            Dimension minimumSize = new Dimension(0, 0);
            int visibleComponents = container.getComponentCount();
            int shownComponents = 0;
            for (int i = 0; i < visibleComponents; i++) {
                Component component;
                if (!(component = container.getComponent(i)).isVisible()) continue;
                Dimension componentMinimum = component.getMinimumSize();
                minimumSize.height = Math.max(minimumSize.height, componentMinimum.height);
                minimumSize.width += (componentMinimum.width + this.gap);
                ++shownComponents;
            }
            // A gap was added after each child, so one is taken back. Three children of minimum
            // width 10 with a gap of 5 give 10+5+10+5+10+5-5 = 40.
            if (shownComponents > 0) minimumSize.width -= this.gap;
            Insets insets = container.getInsets();
            minimumSize.width += (insets.left + insets.right);
            minimumSize.height += (insets.top + insets.bottom);
            return minimumSize;
        }
    }

    /**
     * Same sum as minimumLayoutSize but from preferred sizes clamped by the enabled constraints;
     * layoutContainer measures its excess or shortfall against this width.
     */
    public final Dimension preferredLayoutSize(Container container) {
        synchronized (container.getTreeLock()) {
            Insets insets;
            Dimension preferredSize = new Dimension(0, 0);
            int visibleComponents = container.getComponentCount();
            int shownComponents = 0;
            for (int i = 0; i < visibleComponents; i++) {
                Component component;
                if (!(component = container.getComponent(i)).isVisible()) continue;
                Dimension componentPreferred = component.getPreferredSize();
                this.clampSize(componentPreferred, component);
                preferredSize.height = Math.max(preferredSize.height, componentPreferred.height);
                preferredSize.width += (componentPreferred.width + this.gap);
                ++shownComponents;
            }
            if (shownComponents > 0) preferredSize.width -= this.gap;
            preferredSize.width += ((insets = container.getInsets()).left + insets.right);
            preferredSize.height += (insets.top + insets.bottom);
            return preferredSize;
        }
    }

    /**
     * Registers a child only when it is added with the exact constraint string "variable", and
     * only once; children with any other name keep their preferred width.
     */
    public final void addLayoutComponent(String name, Component component) {
        if (name != null && "variable".equals(name) && !this.variableComponents.contains(component))
            this.variableComponents.add(component);
    }

    /**
     * Drops the child from the variable list; it has no effect on other children.
     */
    public final void removeLayoutComponent(Component component) {
        this.variableComponents.remove(component);
    }
}
