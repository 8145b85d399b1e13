/*
 * Stacks a container's visible children top to bottom, with a fixed gap between neighbours. Each
 * child is stretched to the inner width and then clamped to its own limits on the axes whose
 * constraint is enabled. Children registered as "variable" absorb the difference between the
 * column height from preferredLayoutSize and the container's height. They shrink toward their
 * minimum heights when the column is too tall and grow toward their maximum heights when there is
 * room left over. Every sizing method holds the AWT tree lock, and layoutContainer calls
 * preferredLayoutSize inside it.
 */
package com.selrimex.mt.swing.lookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

public final class VerticalVariableLayout implements LayoutManager {

    /**
     * Pixels between two neighbouring visible children, never above the first or below the last.
     */
    private int gap;
    /**
     * Variable children in registration order. Earlier ones give or take their share first, and a
     * child's position here indexes the adjustment array in layoutContainer.
     */
    private List variableComponents;
    /**
     * When set, clampSize limits widths to each child's range; off unless a constructor turns it
     * on.
     */
    private boolean constrainWidth;
    /**
     * When set, clampSize limits heights to each child's range; off unless a constructor turns it
     * on.
     */
    private boolean constrainHeight;

    public VerticalVariableLayout() {
        this(0, false, false);
    }

    public VerticalVariableLayout(int gap) {
        this(gap, false, false);
    }

    /**
     * The byte value is ignored; this form enables both constraints.
     */
    public VerticalVariableLayout(byte unused) {
        this(0, true, true);
    }

    public VerticalVariableLayout(int gap, boolean constrainWidth, boolean constrainHeight) {
        this.constrainWidth = false;
        this.constrainHeight = false;
        this.variableComponents = new ArrayList();
        this.gap = gap;
        this.constrainWidth = constrainWidth;
        this.constrainHeight = constrainHeight;
    }

    /**
     * Clamps each enabled axis of size in place, one bound per axis, checking the maximum before
     * the minimum.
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
     * Computes a height adjustment per visible variable child, then places every visible child
     * downward with that adjustment added to its preferred height.
     */
    public final void layoutContainer(Container container) {
        synchronized (container.getTreeLock()) {
            // Null when no child is variable; the placing loop then finds no child in the list and
            // never reads it.
            int[] adjustments = null;
            if (this.variableComponents.size() > 0) {
                adjustments = new int[this.variableComponents.size()];
                // Copy whose entries become null when a child is hidden or hits its limit, so
                // later passes pass over it.
                Component[] components = (Component[]) this.variableComponents.toArray(new Component[this.variableComponents.size()]);
                int height = container.getHeight();
                int remainder = 0;
                int variableCount = this.variableComponents.size();
                // Hidden variable children keep a zero adjustment.
                for (int i = 0; i < components.length; i++) {
                    if (!components[i].isVisible()) {
                        components[i] = null;
                        --variableCount;
                    }
                }
                // The preferred column height includes insets and gaps, matching the container's
                // full height.
                remainder = this.preferredLayoutSize(container).height;
                if (remainder > height) {
                    while (remainder > height && variableCount > 0) {
                        // Each outer pass shares the remaining excess equally among children still
                        // able to shrink. For example, a container 250 tall, a column of 310 and
                        // three variable children of preferred height 80 and minimum 30 give a
                        // share of 20. The remainder goes 290, 270, 250, leaving each child 60
                        // tall.
                        double distributed = ((double) (remainder - height) / variableCount);
                        for (int i = 0; i < components.length; i++) {
                            Component component;
                            if ((component = components[i]) == null) continue;
                            int minimumSize = component.getMinimumSize().height;
                            // Preferred height minus what earlier passes removed: the child's
                            // current planned height.
                            int adjustedHeight = (component.getPreferredSize().height + adjustments[i]);
                            if (adjustedHeight > minimumSize) {
                                // Rounds the share half up to whole pixels.
                                int change = ((int) (distributed + 0.5));
                                // A child that would go below its minimum gives only down to it
                                // and leaves later passes.
                                if (adjustedHeight - change < minimumSize) {
                                    change = adjustedHeight - minimumSize;
                                    components[i] = null;
                                    --variableCount;
                                }
                                // Never removes more than the excess still outstanding.
                                if (remainder - change < height) change = remainder - height;
                                remainder -= change;
                                adjustments[i] -= change;
                                // Passes whatever this child could not give on to the next child.
                                // With a share of 20 where only 5 was given, the next child is
                                // asked for 35.
                                distributed = distributed + distributed - change;
                                // Stops once the column fits; later children keep their height for
                                // this pass.
                                if (remainder <= height) break;
                            } else {
                                // A child already at its minimum cannot shrink and is dropped.
                                components[i] = null;
                                --variableCount;
                            }
                        }
                    }
                } else if (remainder < height) {
                    while (remainder < height && variableCount > 0) {
                        // Growing toward maximum heights mirrors the shrink case. For example, a
                        // container 500 tall, a column of 420 and two variable children of
                        // preferred height 60 and maximum 90 start with a share of 40. Each child
                        // can take only 30, so both drop out at a remainder of 480 and 20 pixels
                        // stay unused.
                        double distributed = (double) (height - remainder) / variableCount;
                        for (int i = 0; i < components.length; i++) {
                            Component component;
                            if ((component = components[i]) == null) continue;
                            int maximumSize = component.getMaximumSize().height;
                            int adjustedHeight = (component.getPreferredSize().height + adjustments[i]);
                            if (adjustedHeight < maximumSize) {
                                int change = (int) (distributed + 0.5);
                                if (adjustedHeight + change > maximumSize) {
                                    change = maximumSize - adjustedHeight;
                                    components[i] = null;
                                    --variableCount;
                                }
                                // Never adds more than the room still left.
                                if (remainder + change > height) change = height - remainder;
                                remainder += change;
                                adjustments[i] += change;
                                distributed = distributed + distributed - change;
                                if (remainder >= height) break;
                            } else {
                                components[i] = null;
                                --variableCount;
                            }
                        }
                    }
                }
            }
            Insets insets;
            int componentCount = container.getComponentCount();
            // The placing pass starts at the top-left inset and moves y down by each child's
            // height plus the gap.
            int x = (insets = container.getInsets()).left;
            int y = insets.top;
            // Inner width every child is first given; insets wider than the container yield 0, not
            // a negative width.
            int width = (container.getWidth() - insets.left - insets.right);
            if (width < 0) width = 0;
            for (int i = 0; i < componentCount; i++) {
                Component component;
                if (!(component = container.getComponent(i)).isVisible()) continue;
                // Starts from the preferred size with the width replaced, then adds the child's
                // adjustment if it is variable.
                Dimension preferredSize;
                (preferredSize = component.getPreferredSize()).width = width;
                int adjustmentIndex;
                if ((adjustmentIndex = this.variableComponents.indexOf(component)) >= 0)
                    preferredSize.height += adjustments[adjustmentIndex];
                // Only an enabled width constraint can leave the width below the inner width and
                // reach the alignment branch.
                this.clampSize(preferredSize, component);
                if (preferredSize.width < width) {
                    // Places the child across the leftover width by its horizontal alignment. An
                    // inner width of 200, a child width of 120 and an alignment of 0.25 give (0.25
                    // * 80 + 0.5) truncated to 20.
                    int offset = ((int) (component.getAlignmentX() * (width - preferredSize.width) + 0.5));
                    // Keeps the child inside the inner width if its alignment exceeds 1.
                    if (preferredSize.width + offset > width) offset = width - preferredSize.width;
                    component.setBounds(x + offset, y, preferredSize.width, preferredSize.height);
                } else {
                    component.setBounds(x, y, preferredSize.width, preferredSize.height);
                }
                // The gap follows every visible child; the last child's gap is never used.
                y += preferredSize.height + this.gap;
            }
        }
    }

    /**
     * Adds the visible children's minimum heights and gaps, takes the widest minimum width, then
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
                minimumSize.width = Math.max(minimumSize.width, componentMinimum.width);
                minimumSize.height += (componentMinimum.height + this.gap);
                ++shownComponents;
            }
            // One gap too many was added, so it is removed. Four children of minimum height 12
            // with a gap of 3 give 4 * 15 - 3 = 57.
            if (shownComponents > 0) minimumSize.height -= this.gap;
            Insets insets = container.getInsets();
            minimumSize.width += (insets.left + insets.right);
            minimumSize.height += (insets.top + insets.bottom);
            return minimumSize;
        }
    }

    /**
     * Mirrors minimumLayoutSize using preferred sizes clamped by the enabled constraints;
     * layoutContainer measures its excess or shortfall against this height.
     */
    public final Dimension preferredLayoutSize(Container container) {
        synchronized (container.getTreeLock()) {
            Insets insets = container.getInsets();
            Dimension preferredSize = new Dimension(0, 0);
            int visibleComponents = container.getComponentCount();
            int shownComponents = 0;
            for (int i = 0; i < visibleComponents; i++) {
                Component component;
                if (!(component = container.getComponent(i)).isVisible()) continue;
                Dimension componentPreferred = component.getPreferredSize();
                this.clampSize(componentPreferred, component);
                preferredSize.width = Math.max(preferredSize.width, componentPreferred.width);
                preferredSize.height += (componentPreferred.height + this.gap);
                ++shownComponents;
            }
            if (shownComponents > 0) preferredSize.height -= this.gap;
            preferredSize.width += (insets.left + insets.right);
            preferredSize.height += (insets.top + insets.bottom);
            return preferredSize;
        }
    }

    /**
     * Registers a child only when it is added with the exact constraint "variable", and only once;
     * any other constraint leaves it at its preferred height.
     */
    public final void addLayoutComponent(String name, Component component) {
        if (name != null && "variable".equals(name) && !this.variableComponents.contains(component))
            this.variableComponents.add(component);
    }

    /**
     * Removes the child from the variable list; it has no effect on other children.
     */
    public final void removeLayoutComponent(Component component) {
        this.variableComponents.remove(component);
    }
}
