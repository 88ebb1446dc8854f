/*
 * Builds a jar file from the files found beneath a source directory, chosen by a file-name regex
 * and a directory-exclusion regex. Settings come either from command-line arguments or from the
 * public constructor and are kept in one map under upper-case option keys. Both paths end by
 * resolving the canonical source directory, which add strips from each file path to form the entry
 * name. jarFiles collects the file list through GetFilesInDirectory with a FileFinder and streams
 * each file into a jar whose manifest carries only a version attribute.
 */
package com.ws.cim.codegen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class CreateJar
	{
	private static final String OPT_JAR_FILE_NAME = "JAR";
	private static final String OPT_FILES = "FILES";
	private static final String OPT_EXCLUDE_DIRS = "EXCLUDEDIRS";
	private static final String OPT_SRC_DIR = "SRC";
	private final Map<String, String> cmdLine;
	private String pathPart2Strip;

	public static void main(String[] args)
		{
	    try
	    	{
	    	new CreateJar(args).jarFiles();
	    	}
	    catch (Throwable t)
	    	{
	    	t.printStackTrace();
	    	}
		}
	
	private CreateJar()
		{
		cmdLine = new HashMap<>();
		}
	
	public CreateJar(String jarFileName, String srcDir, String files, String excludes)
		throws IOException, NullPointerException
		{
		this();
		cmdLine.put(OPT_JAR_FILE_NAME, jarFileName);
		cmdLine.put(OPT_SRC_DIR, srcDir);
		if(null != excludes)
			{
			cmdLine.put(OPT_EXCLUDE_DIRS, excludes);
			}
		// With files null, FILES stays unset, so FileFinder gets no file pattern and the jar ends
		// up holding only the manifest.
		if(null != files)
			{
			cmdLine.put(OPT_FILES, files);
			}
		setPathPart2Strip();
		}
	
	private CreateJar(String[] args) throws IOException
		{
		this();
		parseCommandLine(args);
		setPathPart2Strip();
		}
	private void add(final File source, final JarOutputStream target)
		throws IOException
		{
		String name = source.getPath();
		// Paths from GetFilesInDirectory are canonical, so with source "/home/u/proj" the file
		// "/home/u/proj/a/B.class" becomes the entry "a/B.class"; the extra character skipped is
		// the separator.
		if (name.contains(pathPart2Strip))
			{
			name = name.substring(pathPart2Strip.length() + 1);
			}
		// Jar entry names use forward slashes, so Windows separators are turned into "/".
		JarEntry entry = new JarEntry(name.replace("\\", "/"));
		entry.setTime(source.lastModified());
		target.putNextEntry(entry);
		try(BufferedInputStream in = new BufferedInputStream(new FileInputStream(source)))
			{
			byte[] buffer = new byte[10 * 1024];
			int count;
			while (-1 != (count = in.read(buffer)))
				{
				target.write(buffer, 0, count);
				}
			}
		}
	
	public void jarFiles() throws IOException
		{
		Manifest manifest = new Manifest();
		Attributes mainAttributes = manifest.getMainAttributes();
		mainAttributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");

		List<String> fileNames =
			GetFilesInDirectory.getFileNames(cmdLine.get(OPT_SRC_DIR),
				new FileFinder(cmdLine.get(OPT_FILES), cmdLine.get(OPT_EXCLUDE_DIRS), cmdLine.get(OPT_SRC_DIR)));

		try(JarOutputStream target =
			new JarOutputStream(new FileOutputStream(cmdLine.get(OPT_JAR_FILE_NAME)), manifest))
			{
			for (String fileName : fileNames)
				{
				add(new File(fileName), target);
				}
			}
		}
	
	private void parseCommandLine(String[] args)
		{
		if(null == args)
			{
			printUsage();
			}
		String previousOption = null;
		for(int i = 0; null != args && i < args.length; i++)
			{
			String key = args[i];
			String value = "";
			String option;
		
			// Option names are upper-cased below, so "-jar" and "-JAR" both set JAR. An option
			// with no value keeps "", and several values after one option overwrite each other, so
			// "-files a b" leaves FILES as "b". An empty "-excludeDirs" value finds a match in
			// every path, so no subdirectory is entered.
			if(key.startsWith("-"))
				{
				option = key.substring(1);
				previousOption = option;
				}
			else
				{
				// A value before any option is a bad command line.
				if(null == previousOption)
					{
					printUsage();
					}
				option = previousOption;
				value = args[i];
				}
			cmdLine.put(option.toUpperCase(), value);
			}
		if(null == cmdLine.get(OPT_JAR_FILE_NAME) || cmdLine.get(OPT_JAR_FILE_NAME).isEmpty())
			{
			printUsage();
			}
		if(null == cmdLine.get(OPT_SRC_DIR))
			{
			cmdLine.put(OPT_SRC_DIR, System.getProperty("user.dir"));
			}
		}

	private void printUsage()
		{
		System.err.println("Invalid command line:");
		System.err.println("-src [directory to start searching in]");
		System.err.println("\tIf not specified current directory is used");
		System.err.println("-jar [jar file name]");
		System.err.println("-files [RegEx for files to include in jar]");
		System.err.println("\te.g. '.class' for all files ending with '.class']");
		System.err.println("-excludeDirs [RegEx for directories to exclude from file search]");
		System.err
			.println("\te.g. skip 'src' and 'doc' directories \"src|doc\" for all files ending with '.class']");
		// Ends the JVM with status 1, so no caller continues after a usage error.
		System.exit(1);
		}
	private void setPathPart2Strip() throws IOException
		{
		File file = new File(cmdLine.get(OPT_SRC_DIR));
		if(!file.isDirectory())
			{
			throw new IOException(file.getName() + " must be a directory");
			}
		// The canonical form resolves links and "..", so it matches the canonical file paths that
		// add compares against.
		pathPart2Strip = file.getCanonicalFile().getAbsolutePath();
		}
	}
