/*
 * Draws a two-column MIDI routing editor: input aliases with their router icons on the left,
 * output aliases on the right, and each route as a thick line between the two icons.
 * paintComponent lays out both columns on every paint, caching the font metrics and recording each
 * icon's top-left corner. validate, the hit tests, computeLine and isNearRoute all read those
 * recorded positions, so they give results only after at least one paint. Pressing one icon and
 * releasing on an icon in the other column creates a route through MIDI.createRoute. Clicking near
 * a line selects its route, and deleteSelectedRoute removes it. Registered RouteListener objects
 * are told of each of these changes.
 */
package com.selrimex.mt.swing.optionsPanel.routing;

import com.selrimex.mt.jni.MIDI;
import com.selrimex.mt.swing.Constants;
import com.selrimex.mt.swing.ImageLoader;
import com.selrimex.mt.swing.lookAndFeel.BomeTheme;
import com.selrimex.mt.swing.lookAndFeel.ScrollHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class RoutingPanel extends JPanel implements MouseListener, MouseMotionListener
{
    /**
     * Pixel size of the router icon, taken from the loaded image; all layout, line ends and hit
     * boxes are derived from it.
     */
    private Dimension iconSize;
    private Image routerIcon, routerGlowIcon;
    /**
     * Lists of MIDI.Alias shown in the left and right columns; null until setData is called.
     */
    private List inputAliases, outputAliases;
    private FontMetrics fontMetrics = null;
    /**
     * Top-left corners of the icons, in the same order as the alias lists; rebuilt on every paint.
     */
    private List inputPositions, outputPositions;
    private List routes;
    private List listeners = new ArrayList(1);
    /**
     * Recomputed by validate; 200 by 200 until font metrics exist.
     */
    private int preferredWidth = 200, preferredHeight = 200;
    /**
     * x of the last icon drawn in each column, which isNearRoute uses as the horizontal limits for
     * hit testing.
     */
    private int inputX = 0, outputX = 0;
    private ScrollHelper autoScroller;
    /**
     * The 7-pixel stroke draws the route body and the 1-pixel stroke draws a white highlight line
     * on top of it.
     */
    private static Stroke thickStroke = new BasicStroke(7F);
    private static Stroke thinStroke = new BasicStroke(1F);
    /**
     * Index of the icon hit by the last press in each column, or -1; the hit tests set these as a
     * side effect.
     */
    private int pressedInputIndex;
    private int pressedOutputIndex;
    private boolean dragging = false;
    /**
     * Icon where the current drag started, and the current mouse point; both are set only while
     * dragging.
     */
    private GridPoint dragSource, dragEnd;
    private static final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    private static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Compared by reference in setSelectedRoute, so a selection listener fires only on a change to
     * a different object.
     */
    private MIDI.Route selectedRoute = null;


    public RoutingPanel()
    {
        routerIcon = ImageLoader.loadImage("/icons/router_midi.png");
        routerGlowIcon = ImageLoader.loadImage("/icons/router_midi_glow.png");
        iconSize = new Dimension(routerIcon.getWidth(null), routerIcon.getHeight(null));

        inputPositions = new ArrayList();
        outputPositions = new ArrayList();

        routes = new ArrayList();

        addMouseListener(this);
        addMouseMotionListener(this);
    }



    /**
     * Both sizes report the values computed in validate, so an enclosing scroll pane scrolls once
     * the alias labels grow taller than the viewport.
     */
    @Override
    public final Dimension getPreferredSize()
    {
        return new Dimension(preferredWidth, preferredHeight);
    }

    @Override
    public final Dimension getMinimumSize()
    {
        return new Dimension(preferredWidth, preferredHeight);
    }

    /**
     * Sizes the panel from the alias texts: each column's height is the sum of its rows, and the
     * panel takes the taller column.
     */
    @Override
    public final void validate()
    {
        super.validate();
        // Each side gets 100 pixels of text area, the icon and a 10-pixel margin; for a
        // 32-pixel-wide icon this gives 2 * (100 + 32 + 10) = 284.
        preferredWidth = 2 * (100 + iconSize.width + 10);

        // Text heights need the font metrics cached by the first paint, so until then only the
        // width is updated.
        if (fontMetrics == null)
            return;

        int inputTotalHeight = 5;
        if (inputAliases != null)
        {
            int inputsSize = inputAliases.size();
            MIDI.Alias alias;
            for (int i = 0; i < inputsSize; i++)
            {
                alias = (MIDI.Alias) inputAliases.get(i);
                int totalTextHeight = (wrapText(alias.getAliasName())).size() * fontMetrics.getHeight();

                // A row is never shorter than the icon: with a 15-pixel line and a 32-pixel icon,
                // a one-line alias adds 17 of padding plus 15 of text plus a 5-pixel gap, 37 in
                // all.
                if (totalTextHeight <= iconSize.height)
                {
                    inputTotalHeight += (iconSize.height - totalTextHeight);
                }

                inputTotalHeight += totalTextHeight + 5;
            }
        }
        // Bottom margin to match the 5-pixel top margin.
        inputTotalHeight += 5;

        int outputTotalHeight = 5;
        if (outputAliases != null)
        {
            int outputsSize = outputAliases.size();
            MIDI.Alias alias;
            for (int i = 0; i < outputsSize; i++)
            {
                alias = (MIDI.Alias) outputAliases.get(i);
                int totalTextHeight = (wrapText(alias.getAliasName())).size() * fontMetrics.getHeight();

                if (totalTextHeight <= iconSize.height)
                {
                    outputTotalHeight += (iconSize.height - totalTextHeight);
                }

                outputTotalHeight += totalTextHeight + 5;
            }
        }
        outputTotalHeight += 5;

        if (inputTotalHeight > outputTotalHeight)
            preferredHeight = inputTotalHeight;
        else
            preferredHeight = outputTotalHeight;
    }

    /**
     * Keeps the given list objects themselves, so routes created or deleted in this panel are
     * added to or removed from the caller's routes list.
     */
    public final void setData(List inputs, List outputs, List routes)
    {
        this.inputAliases = inputs;
        this.outputAliases = outputs;
        this.routes = routes;
        repaint();
    }



    /**
     * Draws both alias columns, records the icon positions, then draws the route lines and any
     * drag line on top of them.
     */
    @Override
    protected final void paintComponent(Graphics g1)
    {
        Graphics2D g = (Graphics2D) g1;
        super.paintComponent(g);

        // cache font metrics
        if (fontMetrics == null)
            fontMetrics = g.getFontMetrics(g.getFont());

        int inputTotalHeight, outputTotalHeight, totalTextHeight;
        int outputY, inputY = 0;
        int textDrawOffsetX, textDrawOffsetY;
        ArrayList textList;

        // The positions are rebuilt from scratch in alias order, so the index of a position
        // matches the index of its alias.
        inputPositions.clear();
        outputPositions.clear();

        if (inputAliases != null)
        {
            int inputsSize = inputAliases.size();
            inputTotalHeight = 5;
            MIDI.Alias alias;
            for (int i = 0; i < inputsSize; i++)
            {
                alias = (MIDI.Alias) inputAliases.get(i);
                textList = wrapText(alias.getAliasName());
                // Text taller than the icon sets the row height and the icon is centred on the
                // text; shorter text is centred within a row of icon height.
                totalTextHeight = textList.size() * fontMetrics.getHeight();
                int lineHeight = fontMetrics.getHeight();  // height of a single line

                if (totalTextHeight > iconSize.height)
                {
                    textDrawOffsetX = 5;
                    textDrawOffsetY = inputTotalHeight;

                    for (int j = 0; j < textList.size(); j++)
                    {
                        // Each line's baseline is one line height below the previous one, so line
                        // j sits at the row top plus (j + 1) line heights.
                        g.drawString((String) textList.get(j), textDrawOffsetX, textDrawOffsetY + (lineHeight * (j + 1)));
                    }

                    // Centres the icon vertically on the text block, e.g. at the row top + 45 / 2
                    // - 32 / 2 for three 15-pixel lines and a 32-pixel icon.
                    inputY = inputTotalHeight + totalTextHeight / 2 - iconSize.height / 2;
                }

                else
                {
                    // Half of the spare height goes above the text and half below. With 15-pixel
                    // text and a 32-pixel icon, starting at 5, the text starts at 13, the icon at
                    // 13 + 7 - 16 = 4 (9 after the shift below), and the next row starts at 13 + 8
                    // + 20 = 41.
                    inputTotalHeight += (iconSize.height - totalTextHeight) / 2;
                    textDrawOffsetX = 5;
                    textDrawOffsetY = inputTotalHeight;

                    inputY = textDrawOffsetY + totalTextHeight / 2 - iconSize.height / 2;

                    for (int j = 0; j < textList.size(); j++)
                    {
                        g.drawString((String) textList.get(j), textDrawOffsetX, textDrawOffsetY + (lineHeight * (j + 1)));
                    }

                    inputTotalHeight += (iconSize.height - totalTextHeight) / 2;
                }

                inputTotalHeight += totalTextHeight + 5;
                // Moves the icon down by 5 pixels.
                inputY += 5;
                // Input icons sit at a fixed x of 100, just right of the 90-pixel text column and
                // its margin.
                inputX = 90 + 10;

                inputPositions.add(new GridPoint(inputX, inputY));

                // While dragging, only the pressed input icon glows; otherwise the input of the
                // selected route glows.
                if (dragging)
                {
                    if (pressedInputIndex == i)
                        g.drawImage(routerGlowIcon, inputX, inputY, null);
                    else
                        g.drawImage(routerIcon, inputX, inputY, null);
                }
                else if (selectedRoute != null)
                {
                    if (alias.equals(selectedRoute.getInput()))
                        g.drawImage(routerGlowIcon, inputX, inputY, null);
                    else
                        g.drawImage(routerIcon, inputX, inputY, null);
                }
                else
                    g.drawImage(routerIcon, inputX, inputY, null);
            }
        }



        if (outputAliases != null)
        {
            int outputsSize = outputAliases.size();
            outputTotalHeight = 5;
            MIDI.Alias alias;
            for (int i = 0; i < outputsSize; i++)
            {
                alias = (MIDI.Alias) outputAliases.get(i);
                textList = wrapText(alias.getAliasName());
                totalTextHeight = textList.size() * fontMetrics.getHeight();
                int lineHeight = fontMetrics.getHeight();

                if (totalTextHeight > iconSize.height)
                {
                    // Output text is right-aligned to the panel's current width: the 90-pixel
                    // column ends 5 pixels from the right edge.
                    textDrawOffsetX = getSize().width - 5 - 90;
                    textDrawOffsetY = outputTotalHeight;

                    for (int j = 0; j < textList.size(); j++)
                    {
                        g.drawString((String) textList.get(j), textDrawOffsetX, textDrawOffsetY + (lineHeight * (j + 1)));
                    }

                    outputY = outputTotalHeight + totalTextHeight / 2 - iconSize.height / 2;
                }

                else
                {
                    outputTotalHeight += (iconSize.height - totalTextHeight) / 2;
                    textDrawOffsetX = getSize().width - 5 - 90;
                    textDrawOffsetY = outputTotalHeight;

                    outputY = textDrawOffsetY + totalTextHeight / 2 - iconSize.height / 2;

                    for (int j = 0; j < textList.size(); j++)
                    {
                        g.drawString((String) textList.get(j), textDrawOffsetX, textDrawOffsetY + (lineHeight * (j + 1)));
                    }

                    outputTotalHeight += (iconSize.height - totalTextHeight) / 2;
                }

                outputTotalHeight += totalTextHeight + 5;
                outputY += 5;
                // The output icon sits 5 pixels left of its text, e.g. 284 - 95 - 32 - 5 = 152 for
                // a 284-pixel-wide panel and a 32-pixel icon.
                outputX = textDrawOffsetX - iconSize.width - 5;

                outputPositions.add(new GridPoint(outputX, outputY));

                if (dragging)
                {
                    if (pressedOutputIndex == i)
                        g.drawImage(routerGlowIcon, outputX, outputY, null);
                    else
                        g.drawImage(routerIcon, outputX, outputY, null);
                }
                else if (selectedRoute != null)
                {
                    if (alias.equals(selectedRoute.getOutput()))
                        g.drawImage(routerGlowIcon, outputX, outputY, null);
                    else
                        g.drawImage(routerIcon, outputX, outputY, null);
                }
                else
                    g.drawImage(routerIcon, outputX, outputY, null);
            }
        }



        // Saves the antialiasing hint so that it can be restored after the lines are drawn.
        Object aliasRetval = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        MIDI.Route route;
        Segment segment = null;
        for (int i = 0; i < routes.size(); i++)
        {
            route = (MIDI.Route) routes.get(i);
            // The previous segment is passed back in to be reused; when it comes back null (an
            // alias of the route is not shown), the route is skipped and the next call allocates a
            // new segment.
            segment = computeLine(segment, route.getInput(), route.getOutput());
            if (segment == null)
                continue;

            g.setStroke(thickStroke);

            // The selected route is drawn in green except during a drag, when only the new line is
            // highlighted.
            if (route.equals(selectedRoute) && !dragging)
                g.setColor(BomeTheme.greenMain);
            else
                g.setColor(Color.black);

            g.drawLine(segment.x1, segment.y1, segment.x2, segment.y2);

            g.setColor(Color.white);

            g.setStroke(thinStroke);
            // The white line is 2 pixels above the centre of the 7-pixel body, giving it a
            // highlighted edge.
            g.drawLine(segment.x1, segment.y1 - 3 + 1, segment.x2, segment.y2 - 3 + 1);
        }

        if (dragSource != null && dragging)
        {
            // The drag line starts at the vertical centre of the pressed icon, at its right edge
            // for an input and at its left edge for an output.
            int yPos = (int) (dragSource.y + iconSize.getHeight() / 2.0D);
            int xPos;
            if (pressedInputIndex != -1)
                xPos = (int) (dragSource.x + iconSize.getWidth());
            else
                xPos = dragSource.x;

            g.setStroke(thickStroke);
            g.setColor(BomeTheme.greenMain);
            g.drawLine(xPos, yPos, dragEnd.x, dragEnd.y);
            g.setColor(Color.white);
            g.setStroke(thinStroke);
            g.drawLine(xPos, yPos - 3 + 1, dragEnd.x, dragEnd.y - 3 + 1);
        }
        // Restores the saved hint so the rest of the painting is unaffected.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasRetval);
    }

    /**
     * Turns a route into line end points from the positions recorded by the last paint, using the
     * icons' vertical centres. Returns null when either alias is not in the current lists.
     */
    private Segment computeLine(Segment lineSegment, MIDI.Alias input, MIDI.Alias output)
    {
        int inputIndex = inputAliases.indexOf(input);
        int outputIndex = outputAliases.indexOf(output);

        if (inputIndex >= 0 && outputIndex >= 0)
        {
            if (lineSegment == null)
                lineSegment = new Segment();

            GridPoint inputPos = (GridPoint) inputPositions.get(inputIndex);
            GridPoint outputPos = (GridPoint) outputPositions.get(outputIndex);

            // If the output icon lies left of the input icon, the line runs from the input icon's
            // left edge to the output icon's right edge; otherwise it runs from the input's right
            // edge to the output's left edge.
            if (outputPos.x < inputPos.x)
            {
                lineSegment.x1 = inputPos.x;
                lineSegment.y1 = (int) (inputPos.y + iconSize.getHeight() / 2D);
                lineSegment.x2 = (int) (outputPos.x + iconSize.getWidth());
                lineSegment.y2 = (int) (outputPos.y + iconSize.getHeight() / 2D);
            }
            else
            {
                lineSegment.x1 = (int) (inputPos.x + iconSize.getWidth());
                lineSegment.y1 = (int) (inputPos.y + iconSize.getHeight() / 2D);
                lineSegment.x2 = outputPos.x;
                lineSegment.y2 = (int) (outputPos.y + iconSize.getHeight() / 2D);
            }
            return lineSegment;
        }
        else
        {
            return null;
        }
    }

    /**
     * Splits the text into lines no wider than 90 pixels, keeping at most three lines.
     */
    private ArrayList wrapText(String text)
    {
        int totalWidth = fontMetrics.stringWidth(text);
        ArrayList textList = new ArrayList();

        int maxWidth = 90;

        if (totalWidth > maxWidth)
        {
            boolean wrapDone = false;

            String remainingText = text;
            while (!wrapDone)
            {
                // Tries prefixes from longest to shortest and takes the first one that is no wider
                // than 90 pixels.
                for (int i = remainingText.length() - 1; i >= 0; i--)
                {
                    String wrapString = remainingText.substring(0, i);
                    if (fontMetrics.stringWidth(wrapString) > maxWidth)
                        continue;

                    // If the prefix breaks inside a word, it is cut back to the last space. The
                    // space stays in the prefix so that it is also dropped from the remaining
                    // text, and trim then removes it from the line.
                    int spaceIndex = wrapString.lastIndexOf(" ");
                    if (!wrapString.endsWith(" ") && spaceIndex != -1)
                    {
                        int increment = 0;
                        if (wrapString.length() > spaceIndex + 1)
                            increment = 1;
                        wrapString = wrapString.substring(0, spaceIndex + increment);
                    }

                    remainingText = remainingText.substring(wrapString.length(), remainingText.length());
                    wrapString = wrapString.trim();
                    textList.add(wrapString);
                    break;
                }

                // The loop ends once the remaining text fits on one line, and that text becomes
                // the final line.
                if (fontMetrics.stringWidth(remainingText) <= maxWidth)
                {
                    wrapDone = true;
                    textList.add(remainingText);
                }
            }
        }
        else
        {
            textList.add(text);
        }

        // Lines after the third are dropped, which caps each row at three line heights.
        if (textList.size() > 3)
        {
            for (int i = textList.size() - 1; i > 2; i--)
            {
                textList.remove(i);
            }
        }
        return textList;
    }

    /**
     * Tells listeners only when the selection changes to a different route object, passing whether
     * a route is now selected.
     */
    private void setSelectedRoute(MIDI.Route newRoute)
    {
        if (newRoute != selectedRoute)
        {
            selectedRoute = newRoute;
            for (int i = 0; i < listeners.size(); i++)
            {
                ((RouteListener) listeners.get(i)).selectionChanged(selectedRoute != null);
            }
        }
    }

    /**
     * Creates a route between the pressed input and the pressed output unless both ends are unset
     * or that exact pair already has a route.
     */
    private void connectSelectedPorts()
    {
        if (pressedInputIndex < 0 || pressedOutputIndex < 0)
            return;

        MIDI.Alias input = (MIDI.Alias) inputAliases.get(pressedInputIndex);
        MIDI.Alias output = (MIDI.Alias) outputAliases.get(pressedOutputIndex);

        for (int i = 0; i < routes.size(); i++)
        {
            MIDI.Route route = (MIDI.Route) routes.get(i);
            // The alias pair is matched by reference, not by equals.
            if (route.getInput() == input && route.getOutput() == output)
                return;
        }

        // The new route is selected first, so listeners get selectionChanged(true) before
        // routeSelected for the same route.
        setSelectedRoute(MIDI.createRoute(input, output));
        routes.add(selectedRoute);

        for (int i = 0; i < listeners.size(); i++)
        {
            ((RouteListener) listeners.get(i)).routeSelected(selectedRoute);
        }
    }

    /**
     * Returns false and changes nothing when no route is selected or when the route's own delete
     * reports failure.
     */
    public final boolean deleteSelectedRoute()
    {
        if (selectedRoute == null || !selectedRoute.delete())
        {
            return false;
        }
        else
        {
            routes.remove(selectedRoute);
            // The repaint is queued on the event thread and does not happen during this call.
            SwingUtilities.invokeLater(new RepaintTask(this));
            for (int i = 0; i < listeners.size(); i++)
            {
                ((RouteListener) listeners.get(i)).routeDeleted();
            }
            // The selection is cleared after routeDeleted, so listeners then get
            // selectionChanged(false).
            setSelectedRoute(null);
            return true;
        }
    }



    /**
     * While a press on an icon is active, records the drag start icon and the mouse point, scrolls
     * an enclosing scroll pane toward the point, and repaints.
     */
    public final void mouseDragged(MouseEvent e)
    {
        if (dragging)
        {
            // The drag start is looked up again on each move, from the positions of the last
            // paint.
            dragSource = null;
            dragEnd = null;
            if (pressedInputIndex != -1)
                dragSource = (GridPoint) inputPositions.get(pressedInputIndex);
            else if (pressedOutputIndex != -1)
                dragSource = (GridPoint) outputPositions.get(pressedOutputIndex);

            if (dragSource != null)
            {
                Point point = e.getPoint();
                dragEnd = new GridPoint((int) point.getX(), (int) point.getY());

                if (getAutoScroller() != null)
                    getAutoScroller().autoScroll(point);

                repaint();
            }
        }
    }

    /**
     * Finds the nearest enclosing JScrollPane and caches a ScrollHelper for it. If there is none,
     * the result stays null and the search runs again on the next call.
     */
    private ScrollHelper getAutoScroller()
    {
        if (autoScroller == null)
        {
            Container parent = getParent();
            do
            {
                if (parent instanceof JScrollPane)
                {
                    autoScroller = new ScrollHelper((JScrollPane) parent, this);
                    break;
                }
                parent = parent.getParent();
            }
            while (parent != null);
        }
        return autoScroller;
    }



    /**
     * Sets the cursor on the nearest JPanel ancestor, falling back to this panel when no ancestor
     * is a JPanel.
     */
    private void setAncestorCursor(Cursor cursor)
    {
        Container ancestor = this;
        Container parent = getParent();

        do
        {
            if (parent instanceof JPanel)
            {
                ancestor = parent;
                break;
            }

            parent = parent.getParent();
        }
        while (parent != null);
        ancestor.setCursor(cursor);
    }

    /**
     * Shows a hand cursor while the mouse is near any route line and the default cursor otherwise.
     */
    public final void mouseMoved(MouseEvent e)
    {
        int count = routes.size();
        MIDI.Route route;
        for (int i = 0; i < count; i++)
        {
            route = (MIDI.Route) routes.get(i);

            if (isNearRoute(e.getPoint(), route.getInput(), route.getOutput()))
            {
                setAncestorCursor(handCursor);
                return;
            }
            else
            {
                setAncestorCursor(defaultCursor);
            }
        }
    }

    /**
     * Starts a drag when the press lands on an icon; the hit test stores that icon's index.
     */
    public final void mousePressed(MouseEvent e)
    {
        Point pt = e.getPoint();

        // Both indexes are reset first, so only the icon hit by this press counts.
        pressedInputIndex = -1;
        pressedOutputIndex = -1;

        if (hitInput(pt))
        {
            Constants.logDebug(getClass(), "mousePressed midiInIndex: " + pressedInputIndex);
            dragging = true;
            dragSource = null;

            repaint();
        }
        else if (hitOutput(pt))
        {
            Constants.logDebug(getClass(), "mousePressed midiOutIndex: " + pressedOutputIndex);
            dragging = true;
            dragSource = null;

            repaint();
        }
    }

    public final void mouseReleased(MouseEvent e)
    {
        dragging = false;

        // A route is made only when the release lands on an icon in the other column from the
        // pressed one; the hit test stores the second index that connectSelectedPorts needs.
        if (pressedInputIndex != -1)
        {
            if (hitOutput(e.getPoint()))
                connectSelectedPorts();
        }
        else if (pressedOutputIndex != -1 && hitInput(e.getPoint()))
            connectSelectedPorts();

        // Resets both indexes so a later drag or release cannot reuse this gesture's icons.
        pressedInputIndex = -1;
        pressedOutputIndex = -1;

        repaint();
    }

    /**
     * Tells whether the point lies within 7 pixels (vertically) of the line drawn for the route.
     */
    private boolean isNearRoute(Point pt, MIDI.Alias input, MIDI.Alias output)
    {
        // Points left of the input icons' right edge or right of the output icons' x are rejected
        // before any line is computed.
        if (pt.getX() - iconSize.width < inputX || pt.getX() > outputX)
            return false;

        Segment line = computeLine(null, input, output);
        if (line == null)
            return false;

        // Uses the line equation y = m * x + b. For a line from (132, 25) to (152, 45), m is 1 and
        // b is -107, so the point (140, 40) gives y = 33, a distance of 7, and counts as near.
        double m = (double) (line.y1 - line.y2) / (line.x1 - line.x2);
        double b = line.y1 - m * line.x1;
        double y = m * pt.getX() + b;

        double difference;
        if ((difference = pt.getY() - y) < 0.0D)
            difference = -difference;

        if (difference > 7.0D)
            return false;
        else
            return true;
    }

    /**
     * Selects the first route, in list order, whose line is near the click; a click away from
     * every line clears the selection.
     */
    public final void mouseClicked(MouseEvent e)
    {
        MIDI.Route New = null, r;
        for (int i = 0; i < routes.size(); i++)
        {
            r = (MIDI.Route) routes.get(i);

            if (isNearRoute(e.getPoint(), r.getInput(), r.getOutput()))
            {
                New = r;
                break;
            }
        }

        setSelectedRoute(New);
        repaint();
    }



    public final void mouseEntered(MouseEvent e)
    {}

    public final void mouseExited(MouseEvent e)
    {}



    /**
     * Box test against each recorded input icon position, edges included. The first match is
     * stored in pressedInputIndex.
     */
    private boolean hitInput(Point p)
    {
        int size = inputPositions.size();
        for (int i = 0; i < size; i++)
        {
            GridPoint pos = (GridPoint) inputPositions.get(i);

            if (p.x >= pos.x &&
                p.x <= pos.x + iconSize.getWidth() &&
                p.y >= pos.y &&
                p.y <= pos.y + iconSize.getHeight())
            {
                pressedInputIndex = i;
                return true;
            }
        }
        return false;
    }

    private boolean hitOutput(Point p)
    {
        int size = outputPositions.size();
        for (int i = 0; i < size; i++)
        {
            GridPoint pos = (GridPoint) outputPositions.get(i);

            if (p.x >= pos.x &&
                p.x <= pos.x + iconSize.getWidth() &&
                p.y >= pos.y &&
                p.y <= pos.y + iconSize.getHeight())
            {
                pressedOutputIndex = i;
                return true;
            }
        }
        return false;
    }



    /**
     * Listeners are called in the order they were added.
     */
    public final void addListener(RouteListener listener)
    {
        listeners.add(listener);
    }
}
