/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin.project;

import com.selrimex.mt.standin.ProjectPart;

import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The stand-in's own project file format, a plain UTF-8 text in sections of {@code key=value}
 * lines (the program reads the {@code AutoSaveFor} entry of the {@code [Project]} section of an
 * auto-saved copy as an INI file):
 * <pre>
 * [Project]            Version, AutoSaveFor (auto-saved copies only), author info, global
 *                      AppleScript, default aliases (handles, comma separated)
 * [Preset]             Name, Active, AlwaysActive, Comments, default aliases
 * [Translator]         Name, Active, StopProcessing, Swallow, RulesDescription, Incoming and
 *                      Outgoing (the action type), Incoming.field and Outgoing.field (the action's
 *                      fields), Rule (one a rule, in order) each followed by its RuleError if any
 * [Part name]          Line (one a line of the project part's section)
 * </pre>
 * A translator belongs to the preset before it. Values are escaped: backslash, line feed and
 * carriage return as {@code \\}, {@code \n}, {@code \r}. The export as text is a preset's
 * {@code [Preset]} section and its translators', or a translator's section; a clipboard blob is
 * the same text followed by a project part's section of the lines it keeps for those translators
 * (the MIDI part's: their specific ports).
 * <p>
 * A file of a newer format version than {@link #SUPPORTED_VERSION} is read as far as this version
 * knows it (entries and sections it doesn't know are skipped); in a file of this or an older
 * version they are errors.
 */
public final class ProjectFile
{
	public static final int SUPPORTED_VERSION = 1;

	private static final String PROJECT = "[Project]";
	private static final String PRESET = "[Preset]";
	private static final String TRANSLATOR = "[Translator]";
	private static final String PART = "[Part ";
	private static final List<String> PROJECT_KEYS = List.of("Version", "AutoSaveFor", "AuthorName", "AuthorContact",
		"AuthorComments", "AuthorWWW", "AuthorCopyright", "GlobalAppleScript", "DefaultAliasesIn", "DefaultAliasesOut");

	private ProjectFile()
	{
	}

	// ---------------------------------------------------------------------------------------
	// writing

	/**
	 * The project and its parts as the lines of a project file; {@code autoSaveFor} is the file
	 * an auto-saved copy stands for ("" for an unsaved project), null for the file itself.
	 */
	public static List<String> write(Project project, List<ProjectPart> parts, String autoSaveFor)
	{
		List<String> lines = new ArrayList<>();
		lines.add(PROJECT);
		entry(lines, "Version", Integer.toString(SUPPORTED_VERSION));
		if (autoSaveFor != null)
			entry(lines, "AutoSaveFor", autoSaveFor);
		entry(lines, "AuthorName", project.getAuthorName());
		entry(lines, "AuthorContact", project.getAuthorContact());
		entry(lines, "AuthorComments", project.getAuthorComments());
		entry(lines, "AuthorWWW", project.getAuthorWWW());
		entry(lines, "AuthorCopyright", project.getAuthorCopyright());
		entry(lines, "GlobalAppleScript", project.getGlobalAppleScript());
		entry(lines, "DefaultAliasesIn", handles(project.getDefaultAliases(true)));
		entry(lines, "DefaultAliasesOut", handles(project.getDefaultAliases(false)));
		for (Preset p : project.getPresets())
			lines.addAll(write(p));
		for (ProjectPart part : parts)
		{
			lines.add(PART + part.sectionName() + "]");
			for (String line : part.write())
				entry(lines, "Line", line);
		}
		return lines;
	}

	/** The preset and its translators as lines (its clipboard blob and text export). */
	public static List<String> write(Preset preset)
	{
		List<String> lines = new ArrayList<>();
		lines.add(PRESET);
		entry(lines, "Name", preset.getName());
		entry(lines, "Active", Boolean.toString(preset.isActive()));
		entry(lines, "AlwaysActive", Boolean.toString(preset.isAlwaysActive()));
		entry(lines, "Comments", preset.getComments());
		entry(lines, "DefaultAliasesIn", handles(preset.getDefaultAliases(true)));
		entry(lines, "DefaultAliasesOut", handles(preset.getDefaultAliases(false)));
		for (Translator t : preset.getTranslators())
			lines.addAll(write(t));
		return lines;
	}

	/** The translator as lines (its clipboard blob and text export). */
	public static List<String> write(Translator translator)
	{
		List<String> lines = new ArrayList<>();
		lines.add(TRANSLATOR);
		entry(lines, "Name", translator.getName());
		entry(lines, "Active", Boolean.toString(translator.isActive()));
		entry(lines, "StopProcessing", Boolean.toString(translator.isStopProcessing()));
		entry(lines, "Swallow", Boolean.toString(translator.isSwallow()));
		entry(lines, "RulesDescription", translator.getRulesDescription());
		for (boolean incoming : new boolean[] { true, false })
		{
			String side = incoming ? "Incoming" : "Outgoing";
			ActionData action = translator.getAction(incoming);
			entry(lines, side, Integer.toString(action.getType()));
			for (Map.Entry<String, String> field : action.getFields().entrySet())
				entry(lines, side + "." + field.getKey(), field.getValue());
		}
		for (Rule rule : translator.getRules())
		{
			entry(lines, "Rule", rule.getText());
			if (rule.isErroneous())
				entry(lines, "RuleError", rule.getErrorText());
		}
		return lines;
	}

	/** A clipboard blob: the lines of a preset or translator, then the part's lines for them. */
	public static String[] clipboard(List<String> lines, ProjectPart part, List<String> partLines)
	{
		lines.add(PART + part.sectionName() + "]");
		for (String line : partLines)
			entry(lines, "Line", line);
		return lines.toArray(new String[0]);
	}

	private static void entry(List<String> lines, String key, String value)
	{
		lines.add(key + "=" + escape(value));
	}

	private static String handles(Set<Integer> handles)
	{
		StringBuilder sb = new StringBuilder();
		for (int h : new TreeSet<>(handles))
			sb.append(sb.length() > 0 ? "," : "").append(h);
		return sb.toString();
	}

	static String escape(String value)
	{
		return value.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	static String unescape(String value, int lineNo)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c != '\\')
			{
				sb.append(c);
				continue;
			}
			char next = ++i < value.length() ? value.charAt(i) : ' ';
			if (next == '\\')
				sb.append('\\');
			else if (next == 'n')
				sb.append('\n');
			else if (next == 'r')
				sb.append('\r');
			else
				throw error(lineNo, "a backslash not followed by \\, n or r");
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------------------------------
	// files

	/** Writes the lines to the file (UTF-8). */
	public static void save(File file, List<String> lines) throws IOException
	{
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	/** The lines of the file; a file that isn't UTF-8 text is not a project file. */
	public static List<String> load(File file) throws IOException
	{
		try
		{
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (CharacterCodingException e)
		{
			throw new IllegalArgumentException("not a project file (not a text file)", e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// reading

	/**
	 * Replaces the project and its parts by what the lines of a project file hold. The project
	 * is left as it was if the lines are not a project file or one of its sections is malformed
	 * (IllegalArgumentException, with the line and the reason).
	 */
	public static void read(List<String> lines, Project project, List<ProjectPart> parts)
	{
		Reader r = new Reader(lines);
		if (!r.atSection(PROJECT))
			throw new IllegalArgumentException("not a project file (it does not begin with " + PROJECT + ")");
		Map<String, String> values = r.projectSection();
		List<Preset> presets = new ArrayList<>();
		Map<String, List<String>> partLines = new LinkedHashMap<>();
		while (!r.atEnd())
		{
			if (r.atSection(PRESET))
				presets.add(r.preset(project));
			else if (r.atSection(TRANSLATOR))
			{
				if (presets.isEmpty())
					throw error(r.index + 1, "a translator before the first preset");
				presets.get(presets.size() - 1).getTranslators().add(r.translator(project));
			}
			else if (r.lines.get(r.index).startsWith(PART) && r.lines.get(r.index).endsWith("]"))
			{
				String header = r.lines.get(r.index);
				String name = header.substring(PART.length(), header.length() - 1);
				List<String> section = r.partLines();
				if (findPart(parts, name) != null)
					partLines.put(name, section);
				else if (!r.isNewer())
					throw error(r.sectionLine, "a section of an unknown project part: " + header);
			}
			else
				r.unknownSection();
		}

		project.clear();
		project.setLoadedFileVersion(r.version);
		project.setAuthorName(values.getOrDefault("AuthorName", ""));
		project.setAuthorContact(values.getOrDefault("AuthorContact", ""));
		project.setAuthorComments(values.getOrDefault("AuthorComments", ""));
		project.setAuthorWWW(values.getOrDefault("AuthorWWW", ""));
		project.setAuthorCopyright(values.getOrDefault("AuthorCopyright", ""));
		project.setGlobalAppleScript(values.getOrDefault("GlobalAppleScript", ""));
		project.getDefaultAliases(true).addAll(handles(values.getOrDefault("DefaultAliasesIn", ""), 1));
		project.getDefaultAliases(false).addAll(handles(values.getOrDefault("DefaultAliasesOut", ""), 1));
		project.getPresets().addAll(presets);
		for (ProjectPart part : parts)
		{
			part.clear();
			List<String> section = partLines.get(part.sectionName());
			if (section != null)
				part.read(section);
		}
	}

	/**
	 * A new preset (with its translators) from its clipboard blob, not yet in the project; null
	 * if the lines are not a preset. The lines of the blob's part section go to partLines.
	 */
	public static Preset readPreset(List<String> lines, Project project, List<String> partLines)
	{
		Reader r = new Reader(lines);
		if (!r.atSection(PRESET))
			return null;
		Preset p = r.preset(project);
		while (r.atSection(TRANSLATOR))
			p.getTranslators().add(r.translator(project));
		return r.clipboardPart(partLines) ? p : null;
	}

	/**
	 * A new translator from its clipboard blob; null if the lines are not one translator. The
	 * lines of the blob's part section go to partLines.
	 */
	public static Translator readTranslator(List<String> lines, Project project, List<String> partLines)
	{
		Reader r = new Reader(lines);
		if (!r.atSection(TRANSLATOR))
			return null;
		Translator t = r.translator(project);
		return r.clipboardPart(partLines) ? t : null;
	}

	private static ProjectPart findPart(List<ProjectPart> parts, String name)
	{
		for (ProjectPart part : parts)
			if (part.sectionName().equals(name))
				return part;
		return null;
	}

	private static IllegalArgumentException error(int lineNo, String reason)
	{
		return new IllegalArgumentException("line " + lineNo + ": " + reason);
	}

	private static int integer(String value, int lineNo)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw error(lineNo, "not a number: " + value);
		}
	}

	private static boolean bool(String value, int lineNo)
	{
		if (value.equals("true") || value.equals("false"))
			return Boolean.parseBoolean(value);
		throw error(lineNo, "neither true nor false: " + value);
	}

	private static Set<Integer> handles(String value, int lineNo)
	{
		Set<Integer> result = new TreeSet<>();
		if (!value.isEmpty())
			for (String h : value.split(","))
				result.add(integer(h, lineNo));
		return result;
	}

	/** Reads the lines section by section; the clipboard blobs are read as of this version. */
	private static final class Reader
	{
		final List<String> lines;
		int index = 0;
		int sectionLine = 0;
		int version = SUPPORTED_VERSION;

		Reader(List<String> lines)
		{
			this.lines = lines;
			skipEmpty();
		}

		boolean isNewer()
		{
			return version > SUPPORTED_VERSION;
		}

		boolean atEnd()
		{
			return index >= lines.size();
		}

		boolean atSection(String header)
		{
			return !atEnd() && lines.get(index).equals(header);
		}

		private void skipEmpty()
		{
			while (!atEnd() && lines.get(index).isEmpty())
				index++;
		}

		/**
		 * The entries of the section that begins here, in order: key, value, line number.
		 */
		private List<String[]> entries()
		{
			sectionLine = index + 1;
			index++;
			List<String[]> entries = new ArrayList<>();
			for (; !atEnd() && !lines.get(index).startsWith("["); index++)
			{
				String line = lines.get(index);
				if (line.isEmpty())
					continue;
				int eq = line.indexOf('=');
				if (eq <= 0)
					throw error(index + 1, "not a key=value line: " + line);
				entries.add(new String[] { line.substring(0, eq), unescape(line.substring(eq + 1), index + 1), Integer.toString(index + 1) });
			}
			return entries;
		}

		/**
		 * The entries of the [Project] section by key; once the version is known, the unknown
		 * ones are errors (this or an older version) or skipped (a newer one).
		 */
		Map<String, String> projectSection()
		{
			List<String[]> entries = entries();
			Map<String, String> values = new LinkedHashMap<>();
			for (String[] e : entries)
				values.put(e[0], e[1]);
			String v = values.get("Version");
			if (v == null)
				throw new IllegalArgumentException("not a project file (no Version in " + PROJECT + ")");
			version = integer(v, sectionLine);
			for (String[] e : entries)
			{
				if (!PROJECT_KEYS.contains(e[0]))
				{
					unknownEntry(e);
					values.remove(e[0]);
				}
			}
			return values;
		}

		private void unknownEntry(String[] e)
		{
			if (!isNewer())
				throw error(Integer.parseInt(e[2]), "unknown entry " + e[0]);
		}

		void unknownSection()
		{
			String header = lines.get(index);
			if (!header.startsWith("["))
				throw error(index + 1, "not a section header: " + header);
			if (!isNewer())
				throw error(index + 1, "unknown section " + header);
			entries();
		}

		/** Reads the part section that may end a clipboard blob into partLines; false if more follows. */
		boolean clipboardPart(List<String> partLines)
		{
			if (!atEnd() && lines.get(index).startsWith(PART))
				partLines.addAll(partLines());
			return atEnd();
		}

		List<String> partLines()
		{
			List<String> result = new ArrayList<>();
			for (String[] e : entries())
			{
				if (e[0].equals("Line"))
					result.add(e[1]);
				else
					unknownEntry(e);
			}
			return result;
		}

		Preset preset(Project project)
		{
			Preset p = new Preset(project, "");
			boolean named = false;
			for (String[] e : entries())
			{
				int lineNo = Integer.parseInt(e[2]);
				switch (e[0])
				{
				case "Name":
					p.setName(e[1]);
					named = true;
					break;
				case "Active":
					p.setActive(bool(e[1], lineNo));
					break;
				case "AlwaysActive":
					p.setAlwaysActive(bool(e[1], lineNo));
					break;
				case "Comments":
					p.setComments(e[1]);
					break;
				case "DefaultAliasesIn":
					p.getDefaultAliases(true).addAll(handles(e[1], lineNo));
					break;
				case "DefaultAliasesOut":
					p.getDefaultAliases(false).addAll(handles(e[1], lineNo));
					break;
				default:
					unknownEntry(e);
				}
			}
			if (!named)
				throw error(sectionLine, "a preset without a Name");
			return p;
		}

		Translator translator(Project project)
		{
			Translator t = new Translator(project, "");
			boolean named = false;
			ActionData incoming = null;
			ActionData outgoing = null;
			for (String[] e : entries())
			{
				int lineNo = Integer.parseInt(e[2]);
				switch (e[0])
				{
				case "Name":
					t.setName(e[1]);
					named = true;
					break;
				case "Active":
					t.setActive(bool(e[1], lineNo));
					break;
				case "StopProcessing":
					t.setStopProcessing(bool(e[1], lineNo));
					break;
				case "Swallow":
					t.setSwallow(bool(e[1], lineNo));
					break;
				case "RulesDescription":
					t.setRulesDescription(e[1]);
					break;
				case "Incoming":
					incoming = t.setAction(true, integer(e[1], lineNo));
					break;
				case "Outgoing":
					outgoing = t.setAction(false, integer(e[1], lineNo));
					break;
				case "Rule":
					t.getRules().add(new Rule(e[1], ""));
					break;
				case "RuleError":
					if (t.getRules().isEmpty())
						throw error(lineNo, "a RuleError without a Rule");
					int last = t.getRules().size() - 1;
					t.getRules().set(last, new Rule(t.getRules().get(last).getText(), e[1]));
					break;
				default:
					ActionData action = e[0].startsWith("Incoming.") ? incoming : e[0].startsWith("Outgoing.") ? outgoing : null;
					if (action == null)
						unknownEntry(e);
					else
						action.put(e[0].substring(e[0].indexOf('.') + 1), e[1]);
				}
			}
			if (!named)
				throw error(sectionLine, "a translator without a Name");
			return t;
		}
	}
}
