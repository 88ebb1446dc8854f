package com.ws.cim;

import java.io.File;

import javax.cim.CIMElement;
import javax.cim.CIMInstance;

/**
 * The base of every mapping: the host creates the mapping, calls initialize(), setFormat() and
 * setProperty(), hands it each element and instance, then calls close().
 */
public abstract class CIMMappingBase
	{
	public abstract void initialize(String outDirectory) throws Exception;

	public abstract void setFormat(String format);

	public abstract void setProperty(String name, String value);

	public abstract String[] getCustomPropertyNames(String format);

	public abstract String getCustomPropertyDescription(String name);

	public abstract void produceMappedElement(CIMElement element) throws Exception;

	public abstract void produceMappedInstance(CIMInstance instance) throws Exception;

	public abstract void close() throws Exception;

	/**
	 * Deletes the files directly in outdir whose names start with one of the prefixes, printing
	 * each one unless quiet. Folders are left alone.
	 */
	protected void removeTempFiles(final boolean quiet, final String outdir, final String[] prefixes)
		{
		File[] files = new File(outdir).listFiles();
		if (null == files)
			{
			return;
			}
		for (File file : files)
			{
			for (String prefix : prefixes)
				{
				if (file.isFile() && file.getName().startsWith(prefix))
					{
					if (!quiet)
						{
						System.out.println("Removing " + file.getPath()); //$NON-NLS-1$
						}
					file.delete();
					break;
					}
				}
			}
		}
	}
