/*
 * Paints a screen control as a filled rounded box with its caption centred inside. On the first
 * paint of any instance it builds four fonts in a static cache shared by all instances (the
 * Graphics font 2 points smaller, the component font, and the Graphics font 2 and 5 points larger)
 * together with their metrics. The fill alpha follows selection overlap and active state, and the
 * outline follows the checked state and value. The caption uses the largest cached font that fits,
 * and cutText shortens it with an ellipsis when even the smallest font is too wide.
 */
package com.selrimex.mt.swing.screens;

import com.selrimex.mt.jni.screens.ScreenControl;
import com.selrimex.mt.swing.MidiTranslator;
import com.selrimex.mt.swing.lookAndFeel.CustomBubbleShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class ScreenNameLabel extends ScreenControlComponent {

   private static final BasicStroke stroke = new BasicStroke(2);
   private static Font fonts[] = null;
   private static FontMetrics[] metrics = null;
   private CustomBubbleShape roundedBorder =
            CustomBubbleShape.createBubble();
   private CustomBubbleShape squareBorder =
            CustomBubbleShape.createSpeechBubble();

   public ScreenNameLabel(ScreenControl control) {
      super(control);
   }

   /**
    * Drops characters from the end one at a time until the rest plus "..." is narrower than width
    * in the chosen font, and returns "..." alone once nothing is left. For example, if "Volume..."
    * is too wide but "Vol..." fits, "Vol..." is returned. At least one character is always
    * removed, even when the whole text already fits.
    */
   private static String cutText(String text, int width, int fontIndex) {
      try {
         int textLength = text.length();
         int stringWidth = 0;

         int w = metrics[fontIndex].stringWidth("...");
         do {
            if (textLength <= 0) {
               return "...";
            }
            text = text.substring(0, --textLength);
            stringWidth =
                     w + metrics[fontIndex].stringWidth(text);
         }
         while (stringWidth >= width);
         return text + "...";
      }
      catch (StringIndexOutOfBoundsException ex) {
         MidiTranslator.reportError("Cutting String: " + text + " failed: " +
                                    ex.getMessage());
         return text;
      }
   }

   @Override
   public final void paint(Graphics g) {
      Graphics2D graphics2D = (Graphics2D) g;
      Object hint = graphics2D.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON);

      // The cache is filled only once, from the Graphics of the first paint; later changes to that
      // font or the component font never reach it.
      if (fonts == null) {
         fonts = new Font[4];
         fonts[0] = new Font(g.getFont().getName(),
                             g.getFont().getStyle(),
                             g.getFont().getSize() - 2);

         fonts[1] = getFont();

         fonts[2] = new Font(g.getFont().getName(),
                             g.getFont().getStyle(),
                             g.getFont().getSize() + 2);

         fonts[3] = new Font(g.getFont().getName(),
                             g.getFont().getStyle(),
                             g.getFont().getSize() + 5);

         metrics = new FontMetrics[fonts.length];
         for (int i = 0; i < fonts.length; ++i) {
            metrics[i] = g.getFontMetrics(fonts[i]);
         }
      }

      int left = 0;
      int top = 0;
      int w = getWidth();
      int h = getHeight();

      // A zero-sized or hidden label draws nothing.
      if (w == 0 || h == 0 || !isVisible()) {
         return;
      }

      final boolean checked = isChecked();
      // Alpha is 100 while it overlaps the selection, 150 when active but unchecked, and fully opaque
      // otherwise.
      int alpha = 255;
      Color color = this.color;
      if (overlapsSelection) {
         alpha = 100;
      }
      else if (isActive() && !isChecked()) {
         alpha = 150;
      }
      if (alpha < 255) {
         color = new Color(color.getRed(), color.getGreen(),
                           color.getBlue(), alpha);
      }
      // A checked label is inset by 1 pixel. An unchecked one shrinks by 2 and, when value is
      // nonzero, also moves 2 pixels right and down, so a 40x20 label becomes a 38x18 box at
      // (2,2).
      if (checked) {
         left++;
         top++;
         w -= 2;
         h -= 2;
      }
      else {
         w -= 2;
         h -= 2;
         if (value != 0) {
            left += 2;
            top += 2;
         }
      }

      if (checked) {
         graphics2D.setColor(color);
         graphics2D.fillRoundRect(left, top, w, h, 5, 5);
         graphics2D.setStroke(stroke);
         graphics2D.setColor(darkColor);
         graphics2D.drawRoundRect(left, top, w, h, 5, 5);
      }
      else {
         // Unchecked labels get a dark grey outline, the bubble shape when value is nonzero and
         // the speech-bubble shape otherwise, with the colour fill drawn over it.
         g.setColor(Color.darkGray);
         if (value != 0) {
            graphics2D.setStroke(stroke);
            roundedBorder.setRoundedBounds(left - 1, top - 1, w, h);
            graphics2D.draw(roundedBorder);
         }
         else {
            graphics2D.setStroke(stroke);
            squareBorder.setRoundedBounds(left, top, w, h);
            graphics2D.draw(squareBorder);
         }
         graphics2D.setColor(color);
         graphics2D.fillRoundRect(left, top, w, h, 5, 5);
      }

      String text = caption;
      // Font search starts at the largest cached font and works down.
      int n = fonts.length - 1;

      if (text != null && text.length() > 0) {
         // pick the largest font that fits, falling back to the smallest one
         while (true) {
            int textWidth = metrics[n].stringWidth(caption);
            int textHeight = metrics[n].getHeight();
            // A font is taken when the caption is narrower than w - 4 and shorter than h, or once
            // n reaches 0, so the loop always ends. Only the smallest font can leave text too
            // wide, and that text is then cut.
            if (textWidth < w - 4 && textHeight < h || n == 0) {
               if (textWidth > w - 4) {
                  text = cutText(text, w, n);
                  textWidth = metrics[n].stringWidth(text);
               }

               graphics2D.setFont(fonts[n]);
               this.color.getRGB();
               // White text on dark colours and black on light ones, judged on the unfaded control
               // colour.
               if (isDarkColor(this.color)) {
                  graphics2D.setColor(Color.WHITE);
               }
               else {
                  graphics2D.setColor(Color.BLACK);
               }

               graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                           RenderingHints.VALUE_ANTIALIAS_OFF);
               int baseline = metrics[n].getAscent();
               // Centres the text horizontally and places the baseline at (h + ascent) / 2 - 1
               // below top; h 18 and ascent 12 give 14.
               graphics2D.drawString(text, left + w / 2 - textWidth / 2, top +
                                                                         (h + baseline) / 2 - 1);
               break;
            }
            n--;
         }
      }
      // Restores the caller's antialiasing hint, which was switched on for the shapes and off for
      // the text.
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
   }
}
