package com.ws.wbem.apps.mofmorph;

import com.ws.cim.CIMMappingBase;
import com.ws.cim.codegen.CMapping;
import com.ws.cim.codegen.JavaMapping;
import com.ws.cim.v3.V3MOFMapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;
import javax.cim.CIMQualifier;
import javax.xml.parsers.DocumentBuilderFactory;

import org.sentrysoftware.wbem.sblim.cimclient.internal.cimxml.CIMXMLParserImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The mofmorph start: runs one mapping over the classes of CIM-XML declaration files.
 * The classes are read with the CIM-XML parser of the served WBEM client, which stands in for a
 * MOF front end that this program does not have.
 */
public class MofMorph
	{
	private static final String USAGE =
		"Usage: MofMorph -m java|c|v3 [-f FORMAT] [-o OUTDIR] [-p NAME[=VALUE]]... FILE.xml...\n" //$NON-NLS-1$
		+ "       MofMorph -m java|c -f FORMAT -h\n" //$NON-NLS-1$
		+ "  -m  the mapping: java (formats client, provider), c (format CMPI) or v3 (CIM v3 MOF)\n" //$NON-NLS-1$
		+ "  -f  the format of the mapping\n" //$NON-NLS-1$
		+ "  -o  the output folder, by default the current one\n" //$NON-NLS-1$
		+ "  -p  a custom property of the format; for v3: d (keep deprecated elements),\n" //$NON-NLS-1$
		+ "      p (a folder per package), f=CIM,PRS (skip these schemas), v=2.51 (version)\n" //$NON-NLS-1$
		+ "  -h  list the custom properties of the format"; //$NON-NLS-1$

	public static void main(final String[] args)
		{
		int rc = run(args);
		if (0 != rc)
			{
			System.exit(rc);
			}
		}

	/**
	 * Returns 0 when the mapping ran, 1 when the command line or a mapping step failed.
	 */
	public static int run(final String[] args)
		{
		String mapping = null;
		String format = null;
		String outdir = "."; //$NON-NLS-1$
		boolean help = false;
		Properties properties = new Properties();
		List<File> files = new ArrayList<>();
		for (int i = 0; i < args.length; i++)
			{
			String arg = args[i];
			// Every option but -h takes the next argument as its value.
			if ("-h".equals(arg)) //$NON-NLS-1$
				{
				help = true;
				}
			else if (arg.startsWith("-") && i + 1 >= args.length) //$NON-NLS-1$
				{
				return fail(arg + " needs a value"); //$NON-NLS-1$
				}
			else if ("-m".equals(arg)) //$NON-NLS-1$
				{
				mapping = args[++i];
				}
			else if ("-f".equals(arg)) //$NON-NLS-1$
				{
				format = args[++i];
				}
			else if ("-o".equals(arg)) //$NON-NLS-1$
				{
				// Absolute, as the build.xml of the provider format names the generated jar by it.
				outdir = new File(args[++i]).getAbsolutePath();
				}
			else if ("-p".equals(arg)) //$NON-NLS-1$
				{
				// NAME=VALUE, or NAME alone for an empty value.
				String[] pair = args[++i].split("=", 2); //$NON-NLS-1$
				properties.setProperty(pair[0], pair.length > 1 ? pair[1] : ""); //$NON-NLS-1$
				}
			else if (arg.startsWith("-")) //$NON-NLS-1$
				{
				return fail("Unknown option " + arg); //$NON-NLS-1$
				}
			else
				{
				files.add(new File(arg));
				}
			}
		try
			{
			if ("v3".equals(mapping)) //$NON-NLS-1$
				{
				if (help)
					{
					// v3 has no format: its custom properties are in the usage.
					System.out.println(USAGE);
					return 0;
					}
				return runV3(outdir, properties, files);
				}
			CIMMappingBase cimMapping;
			if ("java".equals(mapping)) //$NON-NLS-1$
				{
				cimMapping = new JavaMapping();
				}
			else if ("c".equals(mapping)) //$NON-NLS-1$
				{
				cimMapping = new CMapping();
				}
			else
				{
				return fail("Unknown mapping: " + mapping); //$NON-NLS-1$
				}
			cimMapping.initialize(outdir);
			if (null != format)
				{
				try
					{
					cimMapping.setFormat(format);
					}
				catch (IllegalArgumentException e)
					{
					// The mapping rejected the format.
					return fail(e.getMessage());
					}
				}
			if (help)
				{
				return printCustomProperties(cimMapping, format);
				}
			for (String name : properties.stringPropertyNames())
				{
				cimMapping.setProperty(name, properties.getProperty(name));
				}
			List<CIMClass> classes = readClasses(files);
			if (null == classes)
				{
				return 1;
				}
			new File(outdir).mkdirs();
			for (CIMClass cimClass : classes)
				{
				cimMapping.produceMappedElement(cimClass);
				}
			cimMapping.close();
			}
		catch (Exception e)
			{
			System.err.println("Error: " + e.getMessage()); //$NON-NLS-1$
			return 1;
			}
		return 0;
		}

	private static int runV3(final String outdir, final Properties properties, final List<File> files)
		throws Exception
		{
		List<CIMClass> classes = readClasses(files);
		if (null == classes)
			{
			return 1;
			}
		new File(outdir).mkdirs();
		V3MOFMapping v3Mapping = new V3MOFMapping(outdir);
		for (CIMClass cimClass : classes)
			{
			v3Mapping.mapIt(cimClass, properties);
			}
		v3Mapping.close();
		return 0;
		}

	private static int printCustomProperties(final CIMMappingBase cimMapping, final String format)
		{
		String[] names = null == format ? null : cimMapping.getCustomPropertyNames(format);
		if (null == names)
			{
			return fail("No custom properties for format " + format); //$NON-NLS-1$
			}
		System.out.println("Custom properties of format " + format + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String name : names)
			{
			System.out.println("  " + name + "\t" + cimMapping.getCustomPropertyDescription(name)); //$NON-NLS-1$ //$NON-NLS-2$
			}
		return 0;
		}

	/**
	 * Reads every CLASS element of the files, in file order. Returns null, after printing the
	 * reason and the usage, when there is no file or a file is missing.
	 */
	private static List<CIMClass> readClasses(final List<File> files) throws Exception
		{
		if (files.isEmpty())
			{
			fail("No input file"); //$NON-NLS-1$
			return null;
			}
		List<CIMClass> classes = new ArrayList<>();
		for (File file : files)
			{
			if (!file.isFile())
				{
				fail("Input file not found: " + file); //$NON-NLS-1$
				return null;
				}
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getElementsByTagName("CLASS"); //$NON-NLS-1$
			for (int i = 0; i < elements.getLength(); i++)
				{
				classes.add(withStringArrays(CIMXMLParserImpl.parseCLASS((Element)elements.item(i))));
				}
			}
		return classes;
		}

	/**
	 * The parser gives a string qualifier with a VALUE.ARRAY the type string and an Object[]
	 * value; this copies the class with such qualifiers typed string[] holding a String[], as the
	 * JSR 48 API has them and V3MOFMapping reads ValueMap and Values.
	 */
	private static CIMClass withStringArrays(final CIMClass cimClass)
		{
		CIMClassProperty<?>[] properties = cimClass.getProperties();
		for (int i = 0; i < properties.length; i++)
			{
			CIMClassProperty<?> property = properties[i];
			properties[i] = new CIMClassProperty<Object>(property.getName(), property.getDataType(), property.getValue(),
				withStringArrays(property.getQualifiers()), property.isKey(), property.isPropagated(), property.getOriginClass());
			}
		CIMMethod<?>[] methods = cimClass.getMethods();
		for (int i = 0; i < methods.length; i++)
			{
			CIMMethod<?> method = methods[i];
			CIMParameter<?>[] parameters = method.getParameters();
			for (int j = 0; j < parameters.length; j++)
				{
				parameters[j] = new CIMParameter<Object>(parameters[j].getName(), parameters[j].getDataType(),
					withStringArrays(parameters[j].getQualifiers()));
				}
			methods[i] = new CIMMethod<Object>(method.getName(), method.getDataType(), withStringArrays(method.getQualifiers()),
				parameters, method.isPropagated(), method.getOriginClass());
			}
		return new CIMClass(cimClass.getObjectPath(), cimClass.getSuperClassName(), withStringArrays(cimClass.getQualifiers()),
			properties, methods, cimClass.isAssociation(), cimClass.isKeyed());
		}

	private static CIMQualifier<?>[] withStringArrays(final CIMQualifier<?>[] qualifiers)
		{
		for (int i = 0; i < qualifiers.length; i++)
			{
			CIMQualifier<?> qualifier = qualifiers[i];
			if (qualifier.getValue() instanceof Object[] && CIMDataType.STRING == qualifier.getDataType().getType())
				{
				Object[] values = (Object[])qualifier.getValue();
				qualifiers[i] = new CIMQualifier<String[]>(qualifier.getName(), CIMDataType.STRING_ARRAY_T,
					Arrays.copyOf(values, values.length, String[].class), qualifier.getFlavor(), qualifier.isPropagated());
				}
			}
		return qualifiers;
		}

	private static int fail(final String reason)
		{
		System.err.println(reason);
		System.err.println(USAGE);
		return 1;
		}
	}
