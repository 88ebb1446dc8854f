/*
 * Generates CMPI provider code from CIM elements: initialize records the output directory and
 * loads the property descriptions, each concrete, non-indication CIMClass passed to
 * produceMappedElement gets its code written there, and close hands that directory, the quiet flag
 * and a list of name prefixes to removeTempFiles.
 */
package com.ws.cim.codegen;

import com.ws.cim.CIMMappingBase;
import com.ws.cim.codegen.cmpi.CMPICodeGenerator;
import com.ws.utilities.Resources;

import javax.cim.CIMClass;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;

public class CMapping extends CIMMappingBase
	{
    public static final String ERROR_INVALID_FORMAT = "Invalid Format"; //$NON-NLS-1$
    public static final String FORMAT_CMPI = "CMPI"; //$NON-NLS-1$
    
	private String mOutdir;
	private boolean mQuiet;
	private Resources mProperties;

	@Override
	public void close() throws Exception
		{
		removeTempFiles(mQuiet, mOutdir, new String[] { "Version_Number",
				"store", "Logfile.", "Snapshot." }); //$NON-NLS-1$
		}

	@Override
	public String getCustomPropertyDescription(final String name)
		{
		// Needs initialize to have run first, since mProperties is only created there.
		return mProperties.loadString(name);
		}

	@Override
	public String[] getCustomPropertyNames(final String format)
		{
		// The format check here ignores case, while setFormat accepts only the exact string
		// "CMPI".
		return format.equalsIgnoreCase(FORMAT_CMPI) ? new String[] { "q" } : null; //$NON-NLS-1$
		}

	@Override
	public void initialize(final String outDirectory) throws Exception
		{
		mOutdir = outDirectory;
		mQuiet = false;
		mProperties = new Resources(CMapping.class.getName());
		}

	@Override
	public void produceMappedElement(final CIMElement element) throws Exception
		{
		if(element instanceof CIMClass)
			{
			CIMClass cimc = (CIMClass)element;
			// Classes qualified Abstract=true or Indication=true are passed over and produce no
			// output.
			if(!cimc.hasQualifierValue("Abstract", Boolean.TRUE)) //$NON-NLS-1$
				{			
				if (!cimc.hasQualifierValue("Indication", Boolean.TRUE))
					{
					new CMPICodeGenerator(cimc, mOutdir).generateCode();
					}
				}
			}
		}

	@Override
	public void produceMappedInstance(final CIMInstance instance) throws Exception
		{
		// No implementation needed at this time.
		}

	@Override
	public void setFormat(final String format)
		{
		if (!format.equals(FORMAT_CMPI))
			{
			throw new IllegalArgumentException(ERROR_INVALID_FORMAT);
			}
		}

	@Override
	public void setProperty(final String name, final String value)
		{
		// Any value, even "false", turns quiet mode on; only a later initialize resets it.
		if("q".equals(name)) //$NON-NLS-1$
			{
			mQuiet = true;
			}
		}

	}
