/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.screens;

import com.selrimex.mt.jni.screens.ScreenControl.Param;
import com.selrimex.mt.jni.screens.ScreenControl.ParamType;
import com.selrimex.mt.jni.screens.ScreenControl.Type;
import com.selrimex.mt.standin.Events;
import com.selrimex.mt.standin.ProjectPart;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The engine's screens: a list of screens, each with an id that stays with it while its position
 * changes, a name, a background image and a list of controls. A control has an id, a type (the
 * program's ScreenControl.Type ordinal) and two sets of parameters, numbered as the program's
 * ScreenControl.Param: the initial values (what the screen editor edits and the project file
 * saves) and the live values (what the screen shows while the project runs; they start as the
 * initial values). Ids are never given twice in a run, so that the program's objects never take a
 * new screen or control for an old one.
 * <p>
 * A control as text (clipboard, "paste properties", project file) is one line of XML:
 * {@code <control type="KNOB"><param name="NAME">Knob1</param>...</control>} with the initial
 * values of every parameter of its type; a screen in the project file is
 * {@code <screen name="..." background="..."/>}, followed by the lines of its controls.
 * <p>
 * Events: a parameter written with "mark changed" and a control's change event queue
 * SCREENCONTROL (sub 3: control changed); a screen's change event queues SCREEN (sub 2); a
 * change of the whole list that the program did not ask for itself (a project read or cleared)
 * queues SCREENLIST 1 and 2.
 */
public final class ScreenModel implements ProjectPart
{
	/** SCREENLIST sub types. */
	public static final int LIST_CHANGE_START = 1;
	public static final int LIST_CHANGE_END = 2;
	/** SCREEN sub type: the screen changed. */
	public static final int SCREEN_CHANGED = 2;
	/** SCREENCONTROL sub type (top byte of the second int): the control changed. */
	public static final int CONTROL_CHANGED = 3;

	/** The colour of a new control (opaque grey). */
	public static final int DEFAULT_COLOR = 0xFF787878;
	/** The value range of a new control (MIDI's). */
	public static final int DEFAULT_MAX_VALUE = 127;
	/** How far a duplicate lies from its original, as a fraction of the screen's width and height. */
	public static final double DUPLICATE_OFFSET = 0.025;

	/** One control: id, type and its initial and live parameters. */
	public static final class Control
	{
		public final int id;
		int type;
		final Values initial;
		final Values live;

		Control(int id, int type, Values initial)
		{
			this.id = id;
			this.type = type;
			this.initial = initial;
			this.live = initial.copy();
		}

		public int getType()
		{
			return type;
		}

		/** The initial ({@code true}) or live values. */
		public Values values(boolean initialValues)
		{
			return initialValues ? initial : live;
		}
	}

	/** A control's parameters, by Param index: numbers (ints, colours, booleans, doubles) and texts. */
	public static final class Values
	{
		private final double[] numbers = new double[Param.count];
		private final String[] texts = new String[Param.count];

		Values()
		{
			for (Param p : Param.values())
				if (p.type == ParamType.T_STRING)
					texts[p.index] = "";
			numbers[Param.COLOR.index] = DEFAULT_COLOR;
			numbers[Param.VISIBLE.index] = 1;
			numbers[Param.MAX_VALUE.index] = DEFAULT_MAX_VALUE;
			numbers[Param.COUNT.index] = 1;
		}

		Values copy()
		{
			Values v = new Values();
			System.arraycopy(numbers, 0, v.numbers, 0, numbers.length);
			System.arraycopy(texts, 0, v.texts, 0, texts.length);
			return v;
		}

		public double getNumber(int param)
		{
			return numbers[param];
		}

		public String getText(int param)
		{
			return texts[param];
		}

		/** Sets a number; returns whether the value changed. */
		boolean setNumber(int param, double value)
		{
			if (numbers[param] == value)
				return false;
			numbers[param] = value;
			return true;
		}

		/** Sets a text; returns whether the value changed. */
		boolean setText(int param, String value)
		{
			if (value == null)
				value = "";
			if (value.equals(texts[param]))
				return false;
			texts[param] = value;
			return true;
		}

		/** The value as the text of the XML form. */
		String format(Param p)
		{
			switch (p.type)
			{
			case T_STRING:
				return texts[p.index];
			case T_DOUBLE:
				return Double.toString(numbers[p.index]);
			default:
				return Integer.toString((int) numbers[p.index]);
			}
		}

		/** Sets the value from the text of the XML form; NumberFormatException if it is no number. */
		void parse(Param p, String text)
		{
			switch (p.type)
			{
			case T_STRING:
				texts[p.index] = text;
				break;
			case T_DOUBLE:
				numbers[p.index] = Double.parseDouble(text);
				break;
			default:
				numbers[p.index] = Integer.parseInt(text);
				break;
			}
		}
	}

	/** One screen. */
	public static final class Screen
	{
		public final int id;
		public String name;
		public String backgroundImage = "";
		final List<Control> controls = new ArrayList<>();

		Screen(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

		public int getControlCount()
		{
			return controls.size();
		}

		/** The control at the position, or null. */
		public Control getControl(int index)
		{
			return index >= 0 && index < controls.size() ? controls.get(index) : null;
		}
	}

	private final Events events;
	private final List<Screen> screens = new ArrayList<>();
	private int nextScreenId = 1;
	private int nextControlId = 1;

	public ScreenModel(Events events)
	{
		this.events = events;
	}

	public synchronized int getCount()
	{
		return screens.size();
	}

	/** The screen at the position, or null. */
	public synchronized Screen get(int index)
	{
		return index >= 0 && index < screens.size() ? screens.get(index) : null;
	}

	/** The control at the positions, or null. */
	public synchronized Control getControl(int screenIndex, int controlIndex)
	{
		Screen s = get(screenIndex);
		return s == null ? null : s.getControl(controlIndex);
	}

	// ---------------------------------------------------------------------------------------
	// screens

	/** Adds a screen at the end; returns its id. */
	public synchronized int add(String name)
	{
		Screen s = new Screen(nextScreenId++, name == null ? "" : name);
		screens.add(s);
		return s.id;
	}

	/** Removes the screen with the id; false if there is none. */
	public synchronized boolean removeById(int id)
	{
		for (int i = 0; i < screens.size(); i++)
		{
			if (screens.get(i).id == id)
			{
				screens.remove(i);
				return true;
			}
		}
		return false;
	}

	public synchronized void setBackgroundImage(int screenIndex, String image)
	{
		Screen s = get(screenIndex);
		if (s != null)
			s.backgroundImage = image == null ? "" : image;
	}

	/** Queues the screen's change event. */
	public synchronized void fireScreenChange(int screenIndex)
	{
		if (get(screenIndex) != null)
			events.post("SCREEN", "", screenIndex, SCREEN_CHANGED);
	}

	// ---------------------------------------------------------------------------------------
	// controls

	/** Adds a control of the type (a Type ordinal) at the end (in front); returns its id, or -1. */
	public synchronized int addControl(int screenIndex, int type)
	{
		Screen s = get(screenIndex);
		if (s == null || type < 0 || type >= Type.COUNT)
			return -1;
		Control c = new Control(nextControlId++, type, new Values());
		s.controls.add(c);
		return c.id;
	}

	/**
	 * Adds a control made from its XML form at the end; returns its id, or -1 if the screen doesn't
	 * exist or the text is no control.
	 */
	public synchronized int addControl(int screenIndex, String xml)
	{
		Screen s = get(screenIndex);
		if (s == null)
			return -1;
		Control parsed;
		try
		{
			parsed = parseControl(xml);
		}
		catch (IllegalArgumentException e)
		{
			return -1;
		}
		Control c = new Control(nextControlId++, parsed.type, parsed.initial);
		s.controls.add(c);
		return c.id;
	}

	/**
	 * Adds a copy of the control at the end, moved by {@value #DUPLICATE_OFFSET} of the screen
	 * down and right as far as the screen allows; returns its id, or -1.
	 */
	public synchronized int duplicate(int screenIndex, int controlIndex)
	{
		Screen s = get(screenIndex);
		Control original = s == null ? null : s.getControl(controlIndex);
		if (original == null)
			return -1;
		Control c = new Control(nextControlId++, original.type, original.initial.copy());
		for (Values v : new Values[] { c.initial, c.live })
		{
			offset(v, Param.X, Param.WIDTH);
			offset(v, Param.Y, Param.HEIGHT);
		}
		s.controls.add(c);
		return c.id;
	}

	private static void offset(Values v, Param position, Param size)
	{
		double old = v.getNumber(position.index);
		v.setNumber(position.index, Math.max(old, Math.min(old + DUPLICATE_OFFSET, 1.0 - v.getNumber(size.index))));
	}

	public synchronized boolean removeControl(int screenIndex, int controlIndex)
	{
		Screen s = get(screenIndex);
		if (s == null || s.getControl(controlIndex) == null)
			return false;
		s.controls.remove(controlIndex);
		return true;
	}

	/** Moves a control to another position (the last is the front); false if a position is wrong. */
	public synchronized boolean moveControl(int screenIndex, int from, int to)
	{
		Screen s = get(screenIndex);
		if (s == null || s.getControl(from) == null || s.getControl(to) == null)
			return false;
		s.controls.add(to, s.controls.remove(from));
		return true;
	}

	/**
	 * Sets a number parameter of the initial or live values; with markChanged a change queues the
	 * control's change event. False if there is no such control or parameter.
	 */
	public synchronized boolean setNumber(int screenIndex, int controlIndex, int param, double value, boolean initialValues, boolean markChanged)
	{
		Control c = getControl(screenIndex, controlIndex);
		if (c == null || param < 0 || param >= Param.count || Param.values()[param].type == ParamType.T_STRING)
			return false;
		if (c.values(initialValues).setNumber(param, value) && markChanged)
			fireControlChange(screenIndex, controlIndex);
		return true;
	}

	/** As setNumber, for a text parameter. */
	public synchronized boolean setText(int screenIndex, int controlIndex, int param, String value, boolean initialValues, boolean markChanged)
	{
		Control c = getControl(screenIndex, controlIndex);
		if (c == null || param < 0 || param >= Param.count || Param.values()[param].type != ParamType.T_STRING)
			return false;
		if (c.values(initialValues).setText(param, value) && markChanged)
			fireControlChange(screenIndex, controlIndex);
		return true;
	}

	/** Queues the control's change event. */
	public synchronized void fireControlChange(int screenIndex, int controlIndex)
	{
		if (getControl(screenIndex, controlIndex) != null)
			events.post("SCREENCONTROL", "", screenIndex, (CONTROL_CHANGED << 24) | (controlIndex & 0xffffff));
	}

	/** The control's XML form (its initial values), or null if there is no such control. */
	public synchronized String toXml(int screenIndex, int controlIndex)
	{
		Control c = getControl(screenIndex, controlIndex);
		return c == null ? null : controlXml(c);
	}

	/**
	 * Gives the control (initial and live values) the parameters of the XML form that its type
	 * has: with changeType it takes the form's type first; without setAllParams it keeps its name
	 * and its place (position and size). Queues the control's change event. False if there is no
	 * such control or the text is no control.
	 */
	public synchronized boolean applyXml(int screenIndex, int controlIndex, String xml, boolean changeType, boolean setAllParams)
	{
		Control c = getControl(screenIndex, controlIndex);
		if (c == null)
			return false;
		Control parsed;
		try
		{
			parsed = parseControl(xml);
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
		if (changeType)
			c.type = parsed.type;
		for (Param p : Type.values()[c.type].params)
		{
			if (!setAllParams && (p == Param.NAME || p == Param.X || p == Param.Y || p == Param.WIDTH || p == Param.HEIGHT))
				continue;
			for (Values v : new Values[] { c.initial, c.live })
			{
				if (p.type == ParamType.T_STRING)
					v.setText(p.index, parsed.initial.getText(p.index));
				else
					v.setNumber(p.index, parsed.initial.getNumber(p.index));
			}
		}
		fireControlChange(screenIndex, controlIndex);
		return true;
	}

	// ---------------------------------------------------------------------------------------
	// XML form

	private static String controlXml(Control c)
	{
		Type type = Type.values()[c.type];
		StringBuilder sb = new StringBuilder("<control type=\"").append(type.name()).append("\">");
		for (Param p : type.params)
			sb.append("<param name=\"").append(p.name()).append("\">").append(escape(c.initial.format(p))).append("</param>");
		return sb.append("</control>").toString();
	}

	/** XML text, on one line: control characters as character references. */
	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (char ch : s.toCharArray())
		{
			switch (ch)
			{
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				if (ch < 0x20)
					sb.append("&#").append((int) ch).append(';');
				else
					sb.append(ch);
			}
		}
		return sb.toString();
	}

	private static Element parseElement(String xml, String name)
	{
		if (xml == null)
			throw new IllegalArgumentException("no text");
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			if (!root.getTagName().equals(name))
				throw new IllegalArgumentException("<" + name + "> expected, found <" + root.getTagName() + ">");
			return root;
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/** A control (id 0) from its XML form; IllegalArgumentException if the text is no control. */
	static Control parseControl(String xml)
	{
		Element root = parseElement(xml, "control");
		Type type;
		try
		{
			type = Type.valueOf(root.getAttribute("type"));
		}
		catch (IllegalArgumentException e)
		{
			throw new IllegalArgumentException("unknown control type \"" + root.getAttribute("type") + "\"");
		}
		Values values = new Values();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node n = children.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) n;
			Param p;
			try
			{
				p = Param.valueOf(e.getAttribute("name"));
			}
			catch (IllegalArgumentException ex)
			{
				throw new IllegalArgumentException("unknown control parameter \"" + e.getAttribute("name") + "\"");
			}
			try
			{
				values.parse(p, e.getTextContent());
			}
			catch (NumberFormatException ex)
			{
				throw new IllegalArgumentException("parameter " + p.name() + ": \"" + e.getTextContent() + "\" is no number");
			}
		}
		return new Control(0, type.ordinal(), values);
	}

	// ---------------------------------------------------------------------------------------
	// project file

	@Override
	public String sectionName()
	{
		return "Screens";
	}

	@Override
	public synchronized List<String> write()
	{
		List<String> lines = new ArrayList<>();
		for (Screen s : screens)
		{
			lines.add("<screen name=\"" + escape(s.name) + "\" background=\"" + escape(s.backgroundImage) + "\"/>");
			for (Control c : s.controls)
				lines.add(controlXml(c));
		}
		return lines;
	}

	/** The program hears of the screens read, also of those before a line it can't read. */
	@Override
	public void read(List<String> lines)
	{
		try
		{
			readLines(lines);
		}
		finally
		{
			if (getCount() > 0)
				fireListChange();
		}
	}

	private synchronized void readLines(List<String> lines)
	{
		Screen screen = null;
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i);
			try
			{
				if (line.startsWith("<screen"))
				{
					Element e = parseElement(line, "screen");
					screen = new Screen(nextScreenId++, e.getAttribute("name"));
					screen.backgroundImage = e.getAttribute("background");
					screens.add(screen);
				}
				else if (screen == null)
					throw new IllegalArgumentException("a control before the first screen");
				else
				{
					Control parsed = parseControl(line);
					screen.controls.add(new Control(nextControlId++, parsed.type, parsed.initial));
				}
			}
			catch (IllegalArgumentException e)
			{
				throw new IllegalArgumentException("Screens, line " + (i + 1) + ": " + e.getMessage(), e);
			}
		}
	}

	@Override
	public void clear()
	{
		boolean had;
		synchronized (this)
		{
			had = !screens.isEmpty();
			screens.clear();
		}
		if (had)
			fireListChange();
	}

	private void fireListChange()
	{
		events.post("SCREENLIST", "", LIST_CHANGE_START);
		events.post("SCREENLIST", "", LIST_CHANGE_END);
	}
}
