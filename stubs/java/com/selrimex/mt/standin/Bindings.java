/*
 * STAND-IN of the program's native core libmt.so (the real core can't be had). Not part of the
 * program (the README names it; design: ../shared/map/stand-in.md).
 */
package com.selrimex.mt.standin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The table of natives that libmt.so (stubs/native/mt.c) registers in its JNI_OnLoad.
 * <p>
 * Naming rule: each stand-in class in a sub-package of {@code com.selrimex.mt.standin} stands
 * for the program class of the same name below {@code com.selrimex.mt}, e.g.
 * {@code com.selrimex.mt.standin.jni.MTHighLevel} for {@code com.selrimex.mt.jni.MTHighLevel}.
 * For every native method of that program class, a {@code public static} method of the stand-in
 * class with the same name, the same return type and the same parameters implements it (an
 * instance native gets the receiver as an extra first parameter). A native without such a method
 * stays unbound, so calling it throws UnsatisfiedLinkError. The classes of this package itself
 * are the engine model behind them.
 * <p>
 * The stand-in classes are found in the directory or jar this class was loaded from. The program
 * classes are loaded, without initialising them, through the class loader of the class that
 * calls System.load (the first caller on the stack outside the JDK), which is also the loader
 * JNI_OnLoad uses to find this class.
 */
public final class Bindings
{
	private static final String STAND_IN_PACKAGE = "com.selrimex.mt.standin.";
	private static final String PROGRAM_PACKAGE = "com.selrimex.mt.";

	private static ClassLoader programLoader;

	private Bindings()
	{
	}

	/**
	 * The class loader of the program, as found by {@link #table()}; before the library is loaded
	 * this class's own loader.
	 */
	public static ClassLoader programLoader()
	{
		return programLoader != null ? programLoader : Bindings.class.getClassLoader();
	}

	/**
	 * Called by JNI_OnLoad. Rows of 6: target class, native name, native descriptor, implementing
	 * class, implementing method descriptor, Boolean "pass the receiver".
	 */
	public static Object[] table() throws IOException, URISyntaxException, ClassNotFoundException
	{
		programLoader = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
			.walk(frames -> frames
				.map(StackWalker.StackFrame::getDeclaringClass)
				.filter(c -> c != Bindings.class && c.getModule() != Object.class.getModule())
				.findFirst())
			.map(Class::getClassLoader)
			.orElse(Bindings.class.getClassLoader());

		List<Object> rows = new ArrayList<>();
		for (String name : standInClassNames())
		{
			Class<?> target;
			try
			{
				target = Class.forName(PROGRAM_PACKAGE + name.substring(STAND_IN_PACKAGE.length()), false, programLoader);
			}
			catch (ClassNotFoundException e)
			{
				// the program class is not in this build: nothing to bind
				continue;
			}
			Class<?> impl = Class.forName(name, false, Bindings.class.getClassLoader());
			for (Method m : target.getDeclaredMethods())
			{
				if (!Modifier.isNative(m.getModifiers()))
					continue;
				boolean passReceiver = !Modifier.isStatic(m.getModifiers());
				List<Class<?>> params = new ArrayList<>(List.of(m.getParameterTypes()));
				if (passReceiver)
					params.add(0, target);
				Method implMethod;
				try
				{
					implMethod = impl.getDeclaredMethod(m.getName(), params.toArray(new Class<?>[0]));
				}
				catch (NoSuchMethodException e)
				{
					// not implemented by the stand-in: stays unbound
					continue;
				}
				if (!Modifier.isStatic(implMethod.getModifiers()) || implMethod.getReturnType() != m.getReturnType())
				{
					System.err.println("stand-in: " + implMethod + " does not match the native " + m + "; left unbound");
					continue;
				}
				rows.add(target);
				rows.add(m.getName());
				rows.add(descriptor(m.getParameterTypes(), m.getReturnType()));
				rows.add(impl);
				rows.add(descriptor(implMethod.getParameterTypes(), implMethod.getReturnType()));
				rows.add(Boolean.valueOf(passReceiver));
			}
		}
		return rows.toArray();
	}

	/** The binary names of the stand-in classes in the sub-packages of this package. */
	private static List<String> standInClassNames() throws IOException, URISyntaxException
	{
		Path location = Paths.get(Bindings.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String prefix = STAND_IN_PACKAGE.replace('.', '/');
		List<String> paths = new ArrayList<>();
		if (Files.isDirectory(location))
		{
			try (Stream<Path> files = Files.walk(location.resolve(prefix)))
			{
				paths = files.map(f -> location.relativize(f).toString().replace(File.separatorChar, '/'))
					.collect(Collectors.toList());
			}
		}
		else
		{
			try (JarFile jar = new JarFile(location.toFile()))
			{
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
					paths.add(e.nextElement().getName());
			}
		}
		List<String> names = new ArrayList<>();
		for (String path : paths)
		{
			if (path.startsWith(prefix) && path.endsWith(".class") && path.indexOf('/', prefix.length()) > 0)
				names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
		}
		return names;
	}

	private static String descriptor(Class<?>[] params, Class<?> result)
	{
		StringBuilder sb = new StringBuilder("(");
		for (Class<?> p : params)
			sb.append(p.descriptorString());
		return sb.append(')').append(result.descriptorString()).toString();
	}
}
