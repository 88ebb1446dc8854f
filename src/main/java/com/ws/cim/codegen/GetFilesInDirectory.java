package com.ws.cim.codegen;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Recursively collects the canonical names of the files beneath a directory, filtered by a {@link FileCallback}.
 */
public class GetFilesInDirectory
	{
	/**
	 * True only when the system property Debug is "true" in any case. When true, skipped entries
	 * are printed.
	 */
	public static final boolean	debug = Boolean.getBoolean("Debug"); //$NON-NLS-1$
	private static final String DEBUG = "Debug"; //$NON-NLS-1$
	/**
	 * Provide a callback to tell this code whether to recurse into directories and/or whether to include a file in the
	 * List of files.
	 */
public interface FileCallback
	{
	/**
	 * Determine whether or not to recurse into the supplied directory
	 * 
	 * @param path the path to a directory
	 * @return true to descend into a directory, false to exclude the directory from traversal
	 */
	public boolean shouldRecurseIntoDirectory(Path path);

	/**
	 * Determine if file should be included in the list of files.
	 * 
	 * @param f the File to possibly be added to the list
	 * @return  will add the path of the File to the list if true, skips the file otherwise
	 */
	public boolean shouldAddFile(File f);
	}

/**
 * @param path - the directory to recursively descend
 * @param cb - a <code>FileCallback</code> for determining whether or not to descend into a directory as well as
 *             whether or not to include a file
 * @return a <code>List</code> of file names that reside in any directories beneath then supplied directory
 * @throws IOException
 */
public static List<String> getFileNames(final Path path, final FileCallback cb) throws IOException
	{
	// A null callback adds every file and enters every directory. Order follows the directory
	// stream and is not sorted. Throws if path is not a directory.
	List<String>fileNames = new ArrayList<>();
	try (DirectoryStream<Path> stream = Files.newDirectoryStream(path))
		{
		for(Path oPath : stream)
			{
			// isDirectory() follows symbolic links, so a linked directory is traversed like a real
			// one.
			if(oPath.toFile().isDirectory())
				{
				// see if you should traverse the directory
				if (null != cb && !cb.shouldRecurseIntoDirectory(oPath))
					{
					if(debug)
						{
						System.out.println("Skipping directory: " + oPath); //$NON-NLS-1$
						}
					}
				else
					{
					// Recursion depth equals nesting depth, and each level keeps its stream open
					// until its entries are done.
					fileNames.addAll(getFileNames(oPath, cb));
					}
				}
			else
				{
				File file = oPath.toFile();
				if (null != cb && !cb.shouldAddFile(file))
					{
					if(debug)
						{
						System.out.println("Skipping file: " + file); //$NON-NLS-1$
						}
					}
				else
					{
					// Canonical paths let callers strip a canonical root prefix, as CreateJar
					// does.
					fileNames.add(file.getCanonicalPath());
					}
				}
			}
		}
	catch(IOException ioe)
		{
		throw ioe;
		}
	return fileNames;
	}

/**
 * @param pathName - the directory to recursively descend
 * @param cb - a <code>FileCallback</code> for determining whether or not to descend into a directory as well as
 *             whether or not to include a file
 * @return a <code>List</code> of file names that reside in any directories beneath then supplied directory
 * @throws IOException
 */
	public static List<String> getFileNames(final String pathName, final FileCallback cb) throws IOException
		{
		return getFileNames(new File(pathName).toPath(), cb);
		}

public static void main(String[] args)
	{
	final String dir;
	// The optional first argument is the root. Otherwise the working directory is used.
	if (0 != args.length)
		{
		dir = args[0];
		}
	else
		{
		dir = System.getProperty("user.dir"); //$NON-NLS-1$
		}
	try
		{
		File p = new File(dir);
		if (!p.isDirectory())
			{
			System.err.println(dir + " is not a directory!"); //$NON-NLS-1$
			// Exits with status 1 when the root is not a directory.
			System.exit(1);
			}
		List<String> fileNames = getFileNames(p.toPath(), new FileCallback()
			{
			// this example section only adds files ending in .class and it will recurse into subdirectories
			@Override
			public boolean shouldAddFile(File file)
				{
				return file.getAbsolutePath().endsWith(".class"); //$NON-NLS-1$
				}

			@Override
			public boolean shouldRecurseIntoDirectory(Path path)
				{
				return true;
				}
			});
		System.out.println(System.lineSeparator() + "Files in " + dir);  //$NON-NLS-1$
		for(String name : fileNames)
			{
			System.out.println("\t" + name); //$NON-NLS-1$
			}
		}
	catch (Throwable t)
		{
		t.printStackTrace();
		}
	}
	}
