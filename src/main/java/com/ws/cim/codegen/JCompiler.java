/*
 * Compiles every Java source file found beneath a source path with the JDK's in-process compiler.
 * Arguments given to a constructor are kept as compiler options. compile makes sure they include
 * -sourcepath and -d, defaulting both to the working directory. It then gathers the source files
 * through GetFilesInDirectory with a FileFinder that skips directories matching the exclusion
 * regex, and runs a single compilation task. Diagnostics are collected by a WSDiagnosticListener
 * and displayed only when compilation fails.
 */
package com.ws.cim.codegen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class JCompiler
	{

	/**
	 * Java extension - provided as a constant to avoid typos
	 */
	private static final String JAVA_FILE_EXTENSION = ".java"; //$NON-NLS-1$
	/**
	 * Constant for Java compiler option that specifies a directory in which to locate source files.
	 */
	private static final String SOURCEPATH = "-sourcepath"; //$NON-NLS-1$
	/**
	 * Java compiler option that specifies a directory where to produce generated class files.
	 */
	private static final String DESTINATIONPATH = "-d"; //$NON-NLS-1$
	
	private final List<String> cmdLine;
	private final JavaCompiler javaCompiler;
	private String dirs2Exclude;
	public static void main(String[] args)
		{
	    try
	    	{
	    	// Skips every directory whose path below the source path contains "bin" or ".settings".
	    	new JCompiler(args, "bin|\\.settings").compile();
	    	}
	    catch (Throwable t)
	    	{
	    	t.printStackTrace();
	    	}
		}
	
	public JCompiler(final String excludeDirRegExPattern) throws RuntimeException
		{
		setExcludeDirs(excludeDirRegExPattern);
		cmdLine = new ArrayList<String>();
		// Returns null when the running Java has no compiler available, such as a runtime without
		// the JDK tools.
		javaCompiler = ToolProvider.getSystemJavaCompiler();
		if(null == javaCompiler)
			{
			throw new RuntimeException("Unable to find a Java compiler, is program being run by the JDK?"); //$NON-NLS-1$
			}
		}
	
	public JCompiler(final String[] args) throws RuntimeException
		{
		// A null exclusion pattern makes FileFinder enter every directory; setExcludeDirs can
		// still set one before compile runs.
		this((String)null);
		if(null != args)
			{
			cmdLine.addAll(Arrays.asList(args));
			}
		}
	
	public JCompiler(final String[] args, final String excludeDirRegExPattern) throws RuntimeException
		{
		this(excludeDirRegExPattern);
		if(null != args)
			{
			cmdLine.addAll(Arrays.asList(args));
			}
		}
	public boolean compile() throws FileNotFoundException, IOException
		{
		int sourceIndex;
		String sourcePath;
		if(-1 != (sourceIndex = cmdLine.indexOf(SOURCEPATH)))
			{
			// The value must follow -sourcepath in the list; if the option comes last, get throws
			// IndexOutOfBoundsException.
			sourcePath = cmdLine.get(sourceIndex + 1);
			}
		else
			{
			sourcePath = System.getProperty("user.dir"); //$NON-NLS-1$
			// The added options stay in cmdLine, so a later compile call on the same object finds
			// and reuses them.
			cmdLine.add(SOURCEPATH);
			cmdLine.add(sourcePath);
			}
		int destIndex;
		String destinationPath;
		if(-1 != (destIndex = cmdLine.indexOf(DESTINATIONPATH)))
			{
			destinationPath = cmdLine.get(destIndex + 1);
			File p = new File(destinationPath);
			// A path that already exists as a plain file cannot be created as a directory, so
			// mkdirs fails and FileNotFoundException is thrown.
			if(!p.exists() || !p.isDirectory())
				{
				if(!p.mkdirs())
					{
					throw new FileNotFoundException("Failed to create output directory: " + destinationPath); //$NON-NLS-1$
					}
				}
			}
		else
			{
			destinationPath = System.getProperty("user.dir"); //$NON-NLS-1$
			cmdLine.add(DESTINATIONPATH);
			cmdLine.add(destinationPath);
			}
		List<String> fileNames = GetFilesInDirectory.getFileNames(sourcePath, new FileFinder(JAVA_FILE_EXTENSION, dirs2Exclude, sourcePath));
		WSDiagnosticListener diagnosticsCollector = new WSDiagnosticListener();
		StandardJavaFileManager fileManager =
			javaCompiler.getStandardFileManager(diagnosticsCollector, null, null);
		System.out.println("Compiling " + fileNames.size() + " files with these options " + cmdLine); //$NON-NLS-1$ //$NON-NLS-2$
		// A null writer sends the compiler's additional output to System.err, and the null class
		// list names no classes for annotation processing.
		boolean rc =
			javaCompiler.getTask(null, fileManager, diagnosticsCollector, cmdLine, null,
				fileManager.getJavaFileObjectsFromStrings(fileNames)).call();
		fileManager.close();
		if(rc)
			{
			System.out.println("Successfully compiled " + fileNames.size() + " files"); //$NON-NLS-1$
			System.out.println("Output files should be in " + destinationPath); //$NON-NLS-1$
			}
		else
			{
			System.err.println("Compilation failed!" + System.lineSeparator()); //$NON-NLS-1$
			diagnosticsCollector.displayDiagnostics();
			}
		return rc;
		}

	public void setExcludeDirs(String dirs2Exclude)
		{
		this.dirs2Exclude = dirs2Exclude;
		}
	}
