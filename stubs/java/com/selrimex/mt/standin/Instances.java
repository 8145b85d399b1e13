/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * One instance of the program per user, and its restart.
 * <p>
 * When the command line is parsed and the program's setting "One instance" ([Current] OneInstance
 * in the settings file, on unless it says otherwise) is on, the engine looks for a running
 * instance: one that listens on the local port written in {@code instance.port} in the settings
 * folder. If there is one, the command line goes to it and this instance ends: it answers the
 * "close" parameter as given (shouldStopBecauseOtherInstanceIsRunning is true). Otherwise this
 * instance listens itself. The running instance takes a command line it receives as its own:
 * without arguments it queues NOTIFICATION 1 (another instance started without arguments: the
 * program raises its window); with arguments it opens the project file they name, if any, and
 * queues MTMASTER 2 (command line parsed: the program acts on close, minimize, maximize).
 * disableOneInstance stops listening (the program restarts itself).
 * <p>
 * Restart: the program asks to execute its own file (the exe path it gave at nCreate); the engine
 * starts the program's process anew, with the command line of this one.
 * <p>
 * Autostart: the desktop's autostart entry (freedesktop.org), the file {@value #AUTOSTART_FILE} in
 * {@code <user.home>/.config/autostart}, that starts the program with this process's command line
 * when the user logs in. The program starts at log-in while the file exists.
 */
public final class Instances
{
	public static final String PORT_FILE = "instance.port";
	public static final String AUTOSTART_FILE = "midi-translator.desktop";
	public static final String NOTIFICATION = "NOTIFICATION";
	public static final int OTHER_INSTANCE_STARTED_NO_ARGS = 1;

	private final Engine engine;
	private ServerSocket server;
	private boolean disabled = false;
	private boolean otherInstanceRunning = false;

	Instances(Engine engine)
	{
		this.engine = engine;
	}

	private File portFile()
	{
		return new File(engine.getSettingsDir(), PORT_FILE);
	}

	/** The program's "One instance" setting, read from the settings file; on if it can't be read. */
	private boolean isOneInstanceSet()
	{
		File file = new File(engine.getSettingsFile());
		try
		{
			boolean inCurrent = false;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1))
			{
				String s = line.trim();
				if (s.startsWith("[") && s.indexOf(']') > 0)
					inCurrent = s.substring(1, s.indexOf(']')).trim().equals("Current");
				else if (inCurrent && s.startsWith("OneInstance") && s.indexOf('=') > 0
					&& s.substring(0, s.indexOf('=')).trim().equals("OneInstance"))
				{
					String v = s.substring(s.indexOf('=') + 1).trim();
					return v.equals("1") || v.equalsIgnoreCase("y") || v.equalsIgnoreCase("t");
				}
			}
		}
		catch (IOException e)
		{
			// no settings file yet: the default
		}
		return true;
	}

	/**
	 * Called as the command line is parsed: hands it to a running instance (true: this instance
	 * is to end) or becomes the running instance.
	 */
	public synchronized boolean check(String[] args)
	{
		if (disabled || server != null || otherInstanceRunning || !isOneInstanceSet())
			return otherInstanceRunning;
		if (sendToRunningInstance(args))
		{
			otherInstanceRunning = true;
			return true;
		}
		listen();
		return false;
	}

	public synchronized boolean isOtherInstanceRunning()
	{
		return otherInstanceRunning;
	}

	private boolean sendToRunningInstance(String[] args)
	{
		int port;
		try
		{
			port = Integer.parseInt(new String(Files.readAllBytes(portFile().toPath()), StandardCharsets.US_ASCII).trim());
		}
		catch (IOException | NumberFormatException e)
		{
			return false;
		}
		try (Socket socket = new Socket())
		{
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
			socket.setSoTimeout(10000);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			out.write(args.length + "\n");
			for (String a : args)
				out.write(a.replace('\n', ' ') + "\n");
			out.flush();
			String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			return "OK".equals(answer);
		}
		catch (IOException e)
		{
			// no instance listens there (any more)
			return false;
		}
	}

	private void listen()
	{
		try
		{
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			Files.createDirectories(portFile().getParentFile().toPath());
			Files.write(portFile().toPath(), Integer.toString(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
		}
		catch (IOException e)
		{
			close();
			return;
		}
		ServerSocket s = server;
		Thread t = new Thread(() -> accept(s), "stand-in instance listener");
		t.setDaemon(true);
		t.start();
	}

	private void accept(ServerSocket s)
	{
		while (!s.isClosed())
		{
			try (Socket socket = s.accept())
			{
				socket.setSoTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				int count = Integer.parseInt(in.readLine().trim());
				List<String> args = new ArrayList<>();
				for (int i = 0; i < count; i++)
					args.add(in.readLine());
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				out.write("OK\n");
				out.flush();
				received(args.toArray(new String[0]));
			}
			catch (IOException | RuntimeException e)
			{
				// closed, or a malformed request: ignored
			}
		}
	}

	/** A command line from another instance. */
	private void received(String[] args)
	{
		if (args.length == 0)
		{
			engine.getEvents().post(NOTIFICATION, "", OTHER_INSTANCE_STARTED_NO_ARGS);
			return;
		}
		engine.getCommandLine().setArgs(args);
		engine.getCommandLine().parse();
		engine.getEvents().log(Events.LOG_ENGINE, "Command line from another instance: " + String.join(" ", args), 0, 0, 0);
		String project = engine.getCommandLine().getProjectToLoad();
		if (!project.isEmpty())
		{
			try
			{
				com.selrimex.mt.standin.jni.ProjectJNI.openProject(project, "");
			}
			catch (UncheckedIOException e)
			{
				engine.getEvents().log(Events.LOG_ENGINE, "Cannot open the project " + project + ": " + e.getCause().getMessage(), 0, 0, 0);
			}
		}
		engine.getEvents().post(Events.MTMASTER, "", Events.MASTER_COMMAND_LINE_PARSED);
	}

	/** Stops being the running instance, and stays so (disableOneInstance). */
	public synchronized void disable()
	{
		disabled = true;
		close();
	}

	/** Stops listening (the engine ends). */
	public synchronized void close()
	{
		if (server != null)
		{
			try
			{
				server.close();
			}
			catch (IOException e)
			{
				// closed anyway
			}
			server = null;
			portFile().delete();
		}
	}

	// ---------------------------------------------------------------------------------------
	// restart

	/** Whether the file is the program's own (the exe path given at nCreate). */
	public boolean isProgramFile(String filename)
	{
		String exe = engine.getExePath();
		if (filename == null || filename.isEmpty() || exe.isEmpty())
			return false;
		try
		{
			return new File(filename).getCanonicalFile().equals(new File(exe).getCanonicalFile());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Starts the program's process anew with this one's command line; false if it can't. */
	public boolean relaunch()
	{
		ProcessHandle.Info info = ProcessHandle.current().info();
		Optional<String> command = info.command();
		if (!command.isPresent())
			return false;
		List<String> commandLine = new ArrayList<>();
		commandLine.add(command.get());
		commandLine.addAll(List.of(info.arguments().orElse(new String[0])));
		try
		{
			new ProcessBuilder(commandLine).inheritIO().start();
		}
		catch (IOException e)
		{
			return false;
		}
		engine.getEvents().log(Events.LOG_ENGINE, "Program restarted.", 0, 0, 0);
		return true;
	}

	// ---------------------------------------------------------------------------------------
	// autostart

	private static File autostartFile()
	{
		return new File(new File(new File(System.getProperty("user.home"), ".config"), "autostart"), AUTOSTART_FILE);
	}

	public boolean isAutostart()
	{
		return autostartFile().isFile();
	}

	/** Writes or removes the autostart entry; false if that fails. */
	public boolean setAutostart(boolean enable)
	{
		File file = autostartFile();
		if (!enable)
			return !file.exists() || file.delete();
		ProcessHandle.Info info = ProcessHandle.current().info();
		if (!info.command().isPresent())
			return false;
		StringBuilder exec = new StringBuilder(quote(info.command().get()));
		for (String a : info.arguments().orElse(new String[0]))
			exec.append(' ').append(quote(a));
		String text = "[Desktop Entry]\nType=Application\nName=" + engine.getAppNameWithEdition() + "\nExec=" + exec + "\n";
		try
		{
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** An argument of a desktop entry's Exec line, quoted where it needs it. */
	private static String quote(String arg)
	{
		if (!arg.isEmpty() && arg.matches("[A-Za-z0-9_@+=:,./-]+"))
			return arg;
		StringBuilder sb = new StringBuilder("\"");
		for (char c : arg.toCharArray())
		{
			if (c == '"' || c == '`' || c == '$' || c == '\\')
				sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString().replace("%", "%%");
	}
}
