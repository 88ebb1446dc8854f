package com.ws.cim.codegen.jsr48.provider;

import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;
import com.ws.cim.codegen.jsr48.ImportManager;
import com.ws.wbem.apps.common.WSProductInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;

/**
 * Protected fields and the getTemplate, readReplaceContent and writeFile methods are reachable
 * from subclasses; all substitution state besides the two static directory markers is per
 * instance.
 */
public class BaseProviderGenerator {
	
	//default directory and file names
	public static final String BIN_DIR_NAME = "bin";
	public static final String SRC_DIR_NAME = "src";
	private static final String COMMON_DIR_NAME = "common";
	/**
	 * A class-loader resource path, so it uses forward slashes; getTemplate appends "/" and the
	 * file name before asking the class loader.
	 */
	protected static final String DEFAULT_TEMPLATES_DIR = "com/ws/cim/codegen/jsr48/templates";
	
	//Template file names
	private static final String BUILD_XML_TEMPLATE = "buildxml.txt";
	/**
	 * Each base-class template is looked up under DEFAULT_TEMPLATES_DIR + "/common", but with a
	 * user templates directory getTemplate first tries that directory directly, without the
	 * "common" subfolder.
	 */
	private static final String ASSOC_PROV_IMPL_IF = "AssocProvImplIF.txt";
	private static final String BASE_ASSOCIATOR_IMPL = "BaseAssociatorImpl.txt";
	private static final String BASE_ASSOCIATOR_PROVIDER = "BaseAssociatorProvider.txt";
	private static final String BASE_CLASS_DATA = "BaseClassData.txt";
	private static final String BASE_PROVIDER = "BaseProvider.txt";
	private static final String BASE_PROVIDER_IMPL = "BaseProviderImpl.txt";
	private static final String IMPLEMENTATION_REGISTRY = "ImplementationRegistry.txt";
	private static final String PROVIDER_IMPL_IF = "ProviderImplIF.txt";
	/**
	 * Used both to join resource paths and as the replacement when backslashes in file-system
	 * paths are normalized.
	 */
	private static final String UNIX_FILE_SEP = "/";
	private static final String UTILITY_TITLE = "MOFMORPH";
	/**
	 * Keys read from the args map in the constructor; "package" must be present because its value
	 * is lower-cased right away.
	 */
	private static final String COMPANY = "company";
	private static final String TEMPLATES = "templates";
	private static final String PACKAGE = "package";
	private static final String COPYWRITE = "copywrite";
	
	//Class members
	protected CIMClass mCIMClass;
	/**
	 * Must contain "src" after at least one character, because createBuildFile derives the build
	 * directory by cutting just before the first "src".
	 */
	protected String mOutdir;
	protected String mCopywrite;
	protected String mCompanyName;
	protected String mPackageName;
	/**
	 * Filled by readReplaceContent and generateMethodSwitch; nothing shown clears it, so imports
	 * added by earlier calls on the same instance stay in it for later templates.
	 */
	protected ImportManager mImports;
	/**
	 * True only when the args map had a non-null "templates" entry; it makes getTemplate try
	 * mTemplatesDir on disk before the classpath.
	 */
	protected boolean hasUserDefinedTemplate;
	protected ArrayList<String> mSelectedSchema;
	protected ArrayList<String> mSelectedClasses;
	private String mTemplatesDir;
	/**
	 * The output directories that the base classes and build.xml were last written for: they are
	 * written once per output directory, by the first instance given it.
	 */
	private static String mBuildFileDir = null;
	/**
	 * Both start null and mOutdir.equals(null) is false, so the first instance always generates;
	 * only the latest directory is remembered, so output directories A, B, A regenerate for A the
	 * second time.
	 */
	private static String mBaseClassesDir = null;
	
	/**
	 * Name of the folder, beside "src"'s parent, that the generated jar path in build.xml points
	 * into.
	 */
	public static final String LIB_DIR_STRING = "lib";

	/**
	 * Returns a mutable builder so callers can append a child name; "out/gen" becomes "out/gen/",
	 * "out/gen/" stays as is, and a null dir yields an empty builder, making the result a relative
	 * name.
	 */
	protected static StringBuilder getBasePart(String dir) {
		StringBuilder result = null;
		if (null != dir) {
			result = new StringBuilder(dir);
			if (!dir.endsWith(UNIX_FILE_SEP)) {
				result.append(UNIX_FILE_SEP);
			}
		} else {
			result = new StringBuilder();
		}
		return result;
	}
	
	/**
	 * For example "gen/src" gives "gen/src/common", the directory generateBaseClasses writes into.
	 */
	public static String getCommonDirName(String dir) {
		StringBuilder commondirname = getBasePart(dir);
		commondirname.append(COMMON_DIR_NAME);
		return commondirname.toString();
	}
	
	/**
	 * For example "gen" gives "gen/src".
	 */
	public static String getCommonSRCName(String dir) {
		StringBuilder commondirname = getBasePart(dir);
		commondirname.append(SRC_DIR_NAME);
		return commondirname.toString();
	}
	
	public static String getGeneratedJarFileName() {
		return "WSCodeGen.jar";
	}
	
	/**
	 * dirName must be non-null, since mOutdir.equals is called on it. Construction does file I/O:
	 * when the output directory differs from the last one used, base classes and possibly
	 * build.xml are written before the constructor returns. Any exception from that propagates
	 * out.
	 */
	public BaseProviderGenerator(CIMClass cimClass, String dirName, HashMap<String, String> args, ArrayList<String> selectedSchema,
			ArrayList<String> selectedClasses) throws Exception {
		mCIMClass = cimClass;
		mOutdir = dirName;
		mCompanyName = args.get(COMPANY);
		mPackageName = args.get(PACKAGE).toLowerCase();
		mTemplatesDir = args.get(TEMPLATES);
		if (null == mTemplatesDir) {
			mTemplatesDir = DEFAULT_TEMPLATES_DIR;
			hasUserDefinedTemplate = false;
		} else {
			hasUserDefinedTemplate = true;
		}
		mCopywrite = args.get(COPYWRITE);
		mImports = new ImportManager();
		mSelectedSchema = selectedSchema;
		mSelectedClasses = selectedClasses;
		// mBaseClassesDir is updated only after generateBaseClasses returns, so a failed attempt
		// leaves it unchanged and the next instance for the same directory tries again.
		if (!mOutdir.equals(mBaseClassesDir)) {
			generateBaseClasses();
			mBaseClassesDir = mOutdir;
		}
	}
	
	/**
	 * Fills the build.xml template with the company, an SDK location taken from the working
	 * directory, and the generated jar path, then writes build.xml into the parent of "src".
	 * Failures are printed, not rethrown, so base-class generation still completes.
	 */
	private void createBuildFile() {
		//load buildxml
		String buildDir = mOutdir.substring(0, mOutdir.indexOf(SRC_DIR_NAME)-1);
		try {
			// build.xml is requested under the default templates directory name, though a user
			// templates directory is still tried first by getTemplate.
			String buildXml = getTemplate(DEFAULT_TEMPLATES_DIR, BUILD_XML_TEMPLATE);
			buildXml = replaceCompanyTag(buildXml);
			String dirString = System.getProperty("user.dir");
			dirString = dirString.replaceAll("\\\\", UNIX_FILE_SEP);
			int location = -1;
			try {
				//copy only the first part (installation directory) for the sdk_location
				location = dirString.indexOf(BIN_DIR_NAME)-1;
				buildXml = buildXml.replaceAll("\\{sdk_location\\}", dirString.substring(0, location));
			//user_dir is not the same as the installation directory, so we can't extract it.
			} catch (Exception e) {
				buildXml = buildXml.replaceAll("\\{sdk_location\\}", dirString);
			}
			// Joined with the platform separator, then normalized to "/" on the next line; for
			// build directory "/work/gen" this is "/work/gen/lib/WSCodeGen.jar".
			String generatedJar = buildDir + File.separatorChar+ LIB_DIR_STRING+File.separatorChar + getGeneratedJarFileName();
			generatedJar = generatedJar.replaceAll("\\\\", UNIX_FILE_SEP);
			buildXml = buildXml.replaceAll("\\{generated_jar_file\\}", generatedJar);
			if (null != buildXml) {
				writeFile(buildDir, "build", buildXml, ".xml", true);
			}
		} catch (IOException e) {
			System.err.println("Failed to create build.xml!");
			e.printStackTrace();
		} catch (Throwable e) {
			System.err.println("Failed get build.xml template!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads each of the eight common templates, substitutes it with readReplaceContent under a
	 * fixed file name, and overwrites the result in the common directory. Because
	 * readReplaceContent uses this instance's mCIMClass and mImports, class-specific placeholders
	 * in these files are filled from the CIM class of the instance that first targets the
	 * directory. A missing template makes readReplaceContent throw, stopping the remaining files.
	 */
	private void generateBaseClasses() throws Exception {
		String dirname = getCommonDirName(mOutdir);
		String content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, ASSOC_PROV_IMPL_IF);
		content = readReplaceContent(content, "AssocProvImplIF");
		if (null != content) {
			writeFile(dirname, "AssocProvImplIF", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, BASE_ASSOCIATOR_IMPL);
		content = readReplaceContent(content, "BaseAssociatorImpl");
		if (null != content) {
			writeFile(dirname, "BaseAssociatorImpl", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, BASE_ASSOCIATOR_PROVIDER);
		content = readReplaceContent(content, "BaseAssociatorProvider");
		if (null != content) {
			writeFile(dirname, "BaseAssociatorProvider", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, BASE_CLASS_DATA);
		content = readReplaceContent(content, "BaseClassData");
		if (null != content) {
			writeFile(dirname, "BaseClassData", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, BASE_PROVIDER);
		content = readReplaceContent(content, "BaseProvider");
		if (null != content) {
			writeFile(dirname, "BaseProvider", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, BASE_PROVIDER_IMPL);
		content = readReplaceContent(content, "BaseProviderImpl");
		if (null != content) {
			writeFile(dirname, "BaseProviderImpl", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, IMPLEMENTATION_REGISTRY);
		content = readReplaceContent(content, "ImplementationRegistry");
		if (null != content) {
			writeFile(dirname, "ImplementationRegistry", content, true);
		}
		content = getTemplate(DEFAULT_TEMPLATES_DIR + UNIX_FILE_SEP + COMMON_DIR_NAME, PROVIDER_IMPL_IF);
		content = readReplaceContent(content, "ProviderImplIF");
		if (null != content) {
			writeFile(dirname, "ProviderImplIF", content, true);
		}
		
		// Runs after all base classes are written, and only when this directory differs from the
		// one build.xml was last written for.
		if (!mOutdir.equals(mBuildFileDir)) {
			createBuildFile();
			mBuildFileDir = mOutdir;
		}
	}
	
	
	/**
	 * Formats INVOKE_METHOD_SWITCH_STATEMENT once per CIM method with the upper-cased and original
	 * name; methods "Start" and "Stop" give two statements with arguments ("START","Start") and
	 * ("STOP","Stop"). Imports are added only when at least one statement was produced; otherwise
	 * the result is "".
	 */
	private String generateMethodSwitch() throws Exception {
		StringBuilder invokemethodname_switch = new StringBuilder();
		if (mCIMClass != null) {
			CIMMethod[] cimmethods = mCIMClass.getMethods();
			String methodName, methodString;
			if (null != cimmethods && cimmethods.length > 0) {
				for (CIMMethod method : cimmethods) {
					methodName = method.getName();
					methodString = MessageFormat.format(CodeGeneratorUtils.loadString("INVOKE_METHOD_SWITCH_STATEMENT"), new Object[]{
							methodName.toUpperCase(), methodName});
					invokemethodname_switch.append(methodString);
				}
			}
		}
		if (invokemethodname_switch.length() > 0){
			mImports.addImport("javax.cim.CIMArgument");
			mImports.addImport("javax.cim.UnsignedInteger32");
			return invokemethodname_switch.toString();
		}
		
		return "";
	}
	
	/**
	 * Every element becomes a quoted-string constructor call whatever the type. For datatype
	 * "String" and values {"a", ""} the result is new String[] { new String("a"), new
	 * String("Generated Value") }. An empty or null element of any other type gives new T("").
	 */
	private String getArrayString(String datatype, Object[] valueArray) {
		StringBuilder buffer = new StringBuilder("new ");
		buffer.append(datatype);
		buffer.append("[] { ");
		boolean first = true;
		for (Object value: valueArray) {
			if (!first) {
				buffer.append(", ");
			}
			first = false;
			buffer.append("new ");
			buffer.append(datatype);
			buffer.append("(\"");
			if (null != value && !value.equals("")) {
				buffer.append(value);
			} else {
				if ("String".equals(datatype)) {
					buffer.append("Generated Value");
				}
			}
			buffer.append("\")");
		}
		buffer.append(" }");
		
		return buffer.toString();
	}
	
	private String getCopywrite() {
		String result = "";
		
		if (null == mCopywrite || mCopywrite.isEmpty()) {
			return result;
		}
		
		try {
			//StringBuilder to hold the copywrite information
			StringBuilder copyinfo = new StringBuilder();
			
			try (FileReader fr = new FileReader(mCopywrite);
					BufferedReader buffReader = new BufferedReader(fr)
					) {
				String line = "";
				// Lines "A" and "B" become "A\n * B\n * ", so each continues inside a block
				// comment in the generated file.
				while ((line = buffReader.readLine()) != null) {
					//add the new line, plus the asterisk and space to make comments return correctly
					copyinfo.append(line).append("\n * ");
				}
			}
			
			//return the fully built String
			result = copyinfo.toString();
		} catch (Exception e) {
			System.err.println("Unable to get copywrite"); //$NON-NLS-1$
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the template text, or null when neither the user directory nor the class loader
	 * finds it. Each line is re-terminated with the platform line separator, so the text ends with
	 * one and generated files take platform line endings.
	 */
	protected String getTemplate(String templateDir, String templateFileName) throws Exception {
		String resultStr = null;
		InputStream streamObj = null;
		if (hasUserDefinedTemplate) {
			//try using the specified directory as the actual path to the file
			try {
				// The user directory is used flat: templateDir is ignored here and serves only as
				// the classpath fallback.
				streamObj = new FileInputStream(new File(mTemplatesDir+UNIX_FILE_SEP+templateFileName));
			} catch (FileNotFoundException e) {
				streamObj = getClass().getClassLoader().getResourceAsStream(templateDir+UNIX_FILE_SEP+templateFileName);
			}
		} else {
			streamObj = getClass().getClassLoader().getResourceAsStream(templateDir+UNIX_FILE_SEP+templateFileName);
		}
		if (null != streamObj) {
			try (InputStreamReader isr = new InputStreamReader(streamObj)) {
				StringBuilder templateText = new StringBuilder();
				String line;
				try (BufferedReader reader = new BufferedReader(isr)) {
					String lineSep = System.getProperty("line.separator");
					while ((line = reader.readLine()) != null) {
						templateText.append(line).append(lineSep);
					}	
					resultStr = templateText.toString();
				}
			}
		}
		if (null != streamObj) {
			streamObj.close();
		}
		return resultStr;
	}
	
	/**
	 * Concatenates with no separator in HashSet iteration order, so setters are not in property
	 * order, and identical setter texts appear once.
	 */
	private String hashsetToString(HashSet<String> ps) {
		Iterator<String> iter = ps.iterator();
		StringBuilder sb = new StringBuilder();
		while (iter.hasNext()) {
			sb.append(iter.next());
		}
		
		return sb.toString();
	}
	
	/**
	 * Throws when the template is null; otherwise returns the template with placeholders replaced.
	 * Generic tags go first, then the association-reference or key-property tags, then the
	 * setters, extrinsic methods and method switch, and imports last so every addImport call made
	 * along the way is counted. All values pass through String.replaceAll, where "$" and "\" in a
	 * replacement are treated as group references and escapes, so inserted text must not contain
	 * them unescaped.
	 */
	protected String readReplaceContent(String templateString, String filename) throws Exception{
		if (null == templateString) {
			throw new Exception("Error: Could not read the Template. Please verify location and filename");
		}
		String classname = "";
		String schemaname = "";
		String copywriteDate = "";
		String content = "";
		String datatype = "";
		String key_prop_name = "";
		String init_properties = "";
		String keyPropName = "";
		String keyProps = "";
		HashSet<String> propertySetters = new HashSet<>();
		StringBuilder prop_key_value_setters = new StringBuilder();
		StringBuilder prop_value_setters = new StringBuilder();
		StringBuilder key_props = new StringBuilder();
		String propValue = null;
		
		classname= CodeGeneratorUtils.stripSchemaName(filename);
		schemaname = CodeGeneratorUtils.getSchemaName(filename);
		copywriteDate = getCopywrite();
		content = templateString;
		// A null product name or version is inserted as "".
		WSProductInfo product = new WSProductInfo("com.ws.wbem.apps.mofmorph");
		content = replaceCompanyTag(content
				.replaceAll("\\{productTitle\\}",  
						product.getProductName() == null ? 
								"" : product.getProductName()
						)
				.replaceAll("\\{versionName\\}",  
						product.getVersion() == null ?
								"" : product.getVersion()
						)
				.replaceAll("\\{copywrite\\}", copywriteDate)
				.replaceAll("\\{utilityTitle\\}", UTILITY_TITLE)
				.replaceAll("\\{packageName\\}", mPackageName.toLowerCase())
				.replaceAll("\\{company\\}", mCompanyName.toLowerCase()));	
		/*Set the file processed Year*/
		content = content.replaceAll("\\{YEAR\\}", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));	
		// The capitalized {SchemaName} keeps the original case, while {schemaName} gets the
		// lower-cased form.
		content = content.replaceAll("\\{ClassName\\}", classname);
		content = content.replaceAll("\\{schemaName\\}", schemaname.toLowerCase());
		content = content.replaceAll("\\{SchemaName\\}",  schemaname);
		// Association classes: only REFERENCE-typed properties count, and the first two in
		// property order become Ref1 and Ref2. With fewer than two, the Ref tags are left in the
		// content unchanged.
		if (mCIMClass.isAssociation()) {
			CIMClassProperty[] props = mCIMClass.getProperties();
			if (null != props) {
				ArrayList<CIMClassProperty> references = new ArrayList<>();
				for (CIMClassProperty prop: props) {
					if (prop.getDataType().getType() == CIMDataType.REFERENCE){
						references.add(prop);
					}
				}
				if (null != references && references.size() >= 2) {
					String refclass = CodeGeneratorUtils.stripSchemaName(references.get(0).getDataType().getRefClassName());
					//NOTE: This is important. The order of updates of the reference names is important! Replace
					// the longer one first, then the shorter one. Otherwise, the shorter one will
					// only replace the prefix, and the rest of the string will be appended.
					content = content.replaceAll("CCN_\\{Ref1ClassName\\}", "CCN_"+refclass.toUpperCase());
					content = content.replaceAll("\\{Ref1ClassName\\}", refclass);
					String firstRefclass = refclass;
					refclass = CodeGeneratorUtils.stripSchemaName(references.get(1).getDataType().getRefClassName());
					content = content.replaceAll("CCN_\\{Ref2ClassName\\}", "CCN_"+refclass.toUpperCase());
					// When both references point to the same class, say "Foo", the second
					// reference's variables become "instFoo2" and "opFoo2" rather than clashing
					// with the first. This has to run before {Ref2ClassName} is replaced
					// generally, or those tags would already be gone.
					if (firstRefclass.equals(refclass)) {
						content = content.replaceAll("inst\\{Ref2ClassName\\}", "inst"+refclass+"2");
						content = content.replaceAll("op\\{Ref2ClassName\\}", "op"+refclass+"2");
					}
					content = content.replaceAll("\\{Ref2ClassName\\}", refclass);
					content = content.replaceAll("\\{REF1\\}", references.get(0).getName().toUpperCase());						
					content = content.replaceAll("\\{ref1\\}", references.get(0).getName());
					content = content.replaceAll("\\{REF2\\}", references.get(1).getName().toUpperCase());						
					content = content.replaceAll("\\{ref2\\}", references.get(1).getName());
				}
			}
			
		} else { //the class itself is not an association.
			// Non-association classes: builds the key and non-key property declarations from
			// NEW_PROPERTY. Fewer than two properties leave {KeyProperties} and {Properties}
			// replaced with "".
			StringBuilder key_props_list = new StringBuilder();
			

			//Check properties. Also check for Keys
			CIMClassProperty[] properties = mCIMClass.getProperties();
			String newPropAssignement, cpnConst;
			if (null != properties && properties.length > 1) {
				StringBuilder key_props_assignements = new StringBuilder();
				StringBuilder key_false_list = new StringBuilder();
				int counter = 0;
				for (CIMClassProperty prop: properties) {
					// The Java type name is looked up from the CIM data type's text, with "[]"
					// added for arrays.
					datatype = CodeGeneratorUtils.loadString(prop.getDataType().toString());
					mImports.addImport(prop.getDataType().getType());
					if (prop.getDataType().isArray()) {
						datatype += "[]";
					}
					
					// Key properties also go into key_props_list as "CPN_<NAME>,", and counter
					// records how many keys there are for the keys[] list below.
					if (prop.isKey()) {
						cpnConst = "CPN_"+prop.getName().toUpperCase();
						newPropAssignement = MessageFormat.format(
								CodeGeneratorUtils.loadString("NEW_PROPERTY"), new Object[] {
										datatype,
										cpnConst,
										CodeGeneratorUtils.loadString(datatype),
										"true"
								});
						key_props_assignements.append(newPropAssignement);
						key_props_list.append(cpnConst).append(",");
						counter++;
					} else {
						newPropAssignement = MessageFormat.format(
								CodeGeneratorUtils.loadString("NEW_PROPERTY"), new Object[] {
										datatype,
										"CPN_"+prop.getName().toUpperCase(),
										CodeGeneratorUtils.loadString(datatype),
										"false"
								});
						key_false_list.append(newPropAssignement);
					}
				}
				
				// Drops the last character of the joined declarations before formatting; a class
				// without keys gets the NO_KEY_PROPERTIES text instead.
				if (key_props_assignements.length() > 1) {
					key_prop_name = MessageFormat.format(
							CodeGeneratorUtils.loadString("KEY_PROPERTIES"), 
							key_props_assignements.substring(0, key_props_assignements.length()-1));
				} else {
					key_prop_name = CodeGeneratorUtils.loadString("NO_KEY_PROPERTIES");
				}

				//build the keys[] argument list
				int i; //iterator
				StringBuilder keys_list = new StringBuilder();
				// Produces "keys[0], keys[1], ..." with a trailing ", ". A newline and tabs follow
				// indexes 4, 8 and so on, so six keys break after "keys[4], ".
				for (i = 0; i < counter; i++) {
					keys_list.append("keys[").append(i)
						.append("], ");
					if (i %4 == 0 && i > 1) keys_list.append("\n\t\t\t\t\t");
				}
				// Only non-key properties produce {Properties} text; a class whose properties are
				// all keys leaves it "". PROPERTIES_WITH_KEYS also receives the keys[] list.
				if (key_false_list.length() > 1) {
					if (counter != 0) {
						init_properties = MessageFormat.format(
								CodeGeneratorUtils.loadString("PROPERTIES_WITH_KEYS"),
								new Object[] {
									keys_list.toString(),
									key_false_list.substring(0, key_false_list.length() - 1)
								});
					} else {
						init_properties = MessageFormat.format(
								CodeGeneratorUtils.loadString("PROPERTIES_WITHOUT_KEYS"),
								new Object[] {				
									key_false_list.substring(0, key_false_list.length() - 1)
								});
					}

				}
			}
			
			
			templateString = content.replaceAll("\\{KeyProperties\\}", key_prop_name)
					.replaceAll("\\{Properties\\}", init_properties);
			keyPropName = "";
			// "CPN_NAME,CPN_ID," becomes "CPN_NAME,CPN_ID" for {KeyPropertyList}.
			if (key_props_list.length() > 1) {
				keyProps = key_props_list.toString();
				keyPropName = keyProps.substring(0, keyProps.length()-1);
			}
			content = templateString.replaceAll("\\{KeyPropertyList\\}", keyPropName);
		}
		//Add statements for each propertySetter
		CIMClassProperty[] properties = mCIMClass.getProperties();
		if (null != properties && properties.length > 1) {
			for (CIMClassProperty prop: properties) {
				Object defValue = prop.getValue();
				boolean isRef = false;
				datatype = prop.getDataType().toString();
				// datetime is looked up as "datetime_interval". A reference's data type reads
				// "CIM_Foo ref"; it is looked up as "ref".
				if (datatype.equals("datetime")) {
					datatype += "_interval";
					mImports.addImport("javax.cim.CIMDateTimeInterval");
				} else if (null != datatype && datatype.endsWith(" ref")){
					isRef = true;
					datatype = "ref";
				}
				// keyPropName is reused here; {KeyPropertyList} was already substituted above, so
				// overwriting it changes nothing there.
				if (prop.isKey()){
					//add key value setters
					keyPropName = prop.getName();
					key_props.append("CPN_").append(keyPropName.toUpperCase()).append(", ");
					
					//check the property name and build accordingly
					if (keyPropName.equals("Name")|| keyPropName.equals("CreationClassName") ||
							keyPropName.equals("SystemCreationClassName")) {
						// Name, CreationClassName and SystemCreationClassName are set from
						// getClassName() and SystemName from op.getHost(). InstanceID gets a
						// literal such as "CIM_Foo:0001" for class CIM_Foo, and every other key
						// gets the text null.
						propValue = "getClassName()";
					} else if (keyPropName.equals("SystemName")) {
						propValue = "op.getHost()";
					} else if (keyPropName.equals("InstanceID")) {
						propValue = "\"" + mCIMClass.getName()+":" + "0001"+"\"";
					} else {
						propValue = "null";
					}
					
					String prop_key_value_setter = MessageFormat.format(
							CodeGeneratorUtils.loadString("PROPERTY_KEY_VALUE_SETTERS"), keyPropName, propValue);
					prop_key_value_setters.append(prop_key_value_setter);

				} else {
					//generate value setter
					String typename = CodeGeneratorUtils.loadString(datatype);
					// Only non-key properties with a non-null default whose text is non-empty get
					// a value setter. An Object[] default always has non-empty text, so even an
					// empty array produces new T[] {  }.
					if (null != defValue) {
						if (!defValue.toString().isEmpty()) {
							if (defValue instanceof Object[]) {
								//Get the array as a String for generating the statement required
								propValue = getArrayString(typename, (Object[])defValue);

								prop_value_setters.append(
										MessageFormat.format(
												CodeGeneratorUtils.loadString("PROPERTY_VALUE_SETTERS_ARRAY"), 
												prop.getName(), 
												propValue));
							} else {
								//Send to property value setters and then handle the value in the template code
								prop_value_setters.append(
										MessageFormat.format(
												CodeGeneratorUtils.loadString("PROPERTY_VALUE_SETTERS"), 
												prop.getName(), 
												typename, 
												defValue.toString()));
							}
						}
					}
				}
				
				//add property setters to a set
				datatype = CodeGeneratorUtils.loadString(datatype);
				mImports.addImport(prop.getDataType().getType());
				if (prop.getDataType().isArray()) {
					datatype += "[]";
				}
				// Reference properties get PROPERTY_REF_SETTERS and need WBEMException; all others
				// get PROPERTY_SETTERS with the typed name.
				if (isRef) {
					mImports.addImport("javax.wbem.WBEMException");
					String propertySetter = MessageFormat.format(
							CodeGeneratorUtils.loadString("PROPERTY_REF_SETTERS"), 
							prop.getName(),
							prop.getName().toUpperCase());
					propertySetters.add(propertySetter);
				} else {
					String propertySetter = MessageFormat.format(
							CodeGeneratorUtils.loadString("PROPERTY_SETTERS"), 
							prop.getName(), 
							datatype, 
							prop.getName().toUpperCase(), 
							CodeGeneratorUtils.loadString(datatype));
					propertySetters.add(propertySetter);
				}
			}
			// Each setter placeholder is replaced even when empty, by a single space.
			if (!propertySetters.isEmpty()) {
				
				content = content.replaceAll("\\{propertySetters\\}", hashsetToString(propertySetters));
			} else {
				content = content.replaceAll("\\{propertySetters\\}", " ");
			}
			if (!prop_key_value_setters.toString().isEmpty()) {
				content = content.replaceAll("\\{prop_key_value_setters\\}", prop_key_value_setters.toString());
			} else {
				content = content.replaceAll("\\{prop_key_value_setters\\}", " ");
			}
			// The WBEMException catch block is inserted only when at least one default value
			// setter was generated.
			if (!prop_value_setters.toString().isEmpty()) {
				content = content.replaceAll("\\{prop_value_setters\\}", prop_value_setters.toString());
				content = content.replaceAll("\\{catch_WBEMException\\}", CodeGeneratorUtils.loadString("CATCH_WBEMEXCEPTION"));
			} else {
				content = content.replaceAll("\\{prop_value_setters\\}", " ");
				content = content.replaceAll("\\{catch_WBEMException\\}", " ");
			}
			// Collapses every pair of adjacent double quotes in the whole content into one, so
			// ""abc"" becomes "abc". This applies to all generated text, not only the setters.
			content = content.replaceAll("\"\"", "\"");
		} else {
			content = content.replaceAll("\\{propertySetters\\}", " ")
					.replaceAll("\\{prop_key_value_setters\\}", " ")
					.replaceAll("\\{prop_value_setters\\}", " ")
					.replaceAll("\\{catch_WBEMException\\}", " ");
		}

		//Look for possible methods and add an extrinsic method for each one.
		CIMMethod[] methods = mCIMClass.getMethods();
		if (null != methods && methods.length > 0) {
			mImports.addImport("javax.cim.CIMArgument");
			mImports.addImport("javax.cim.CIMObjectPath");
			mImports.addImport("javax.cim.UnsignedInteger32");
			mImports.addImport("javax.wbem.WBEMException");
			String methodName1 = methods[0].getName();
			StringBuilder extrinsicMethod_1 = new StringBuilder(
					MessageFormat.format(
							CodeGeneratorUtils.loadString("EXTRINSIC_METHOD1"), 
							methodName1.toUpperCase(), 
							methodName1));
			String extrinsicMethodTemplate_2 = CodeGeneratorUtils.loadString("EXTRINSIC_METHOD2");
			String abstractMethodTemplate = CodeGeneratorUtils.loadString("ABSTRACT_EXTRINSIC_METHOD");
			StringBuilder extrinsicMethod_2 = new StringBuilder(MessageFormat.format(
					extrinsicMethodTemplate_2,
					methodName1, methodName1.toUpperCase()));
			String extrinsicMethodTemplate_1 = CodeGeneratorUtils.loadString("EXTRINSIC_METHOD1_1");
			StringBuilder abstractCode = new StringBuilder(MessageFormat.format(
					abstractMethodTemplate, 
					methodName1, 
					methodName1.toUpperCase()));
			//append the rest of the methods
			for(int i = 1; i < mCIMClass.getMethodCount() ;i++) {
				methodName1 = methods[i].getName();
				extrinsicMethod_1.append(
						MessageFormat.format(
							extrinsicMethodTemplate_1, 
							methodName1.toUpperCase(), 
							methodName1));
				extrinsicMethod_2.append(MessageFormat.format(
						extrinsicMethodTemplate_2, 
						methodName1, 
						methodName1.toUpperCase()));
				abstractCode.append(MessageFormat.format(
						abstractMethodTemplate, 
						methodName1, 
						methodName1.toUpperCase()));
			}
			content = content
					.replaceAll("\\{extrinsicMethod1\\}", 
							extrinsicMethod_1.toString());
			content = content
					.replaceAll("\\{extrinsicMethod2\\}", 
							extrinsicMethod_2.toString());
			// The pattern includes the leading "//", so the whole commented marker line in the
			// template is replaced.
			content = content
					.replaceAll("//\\{AbstractMethods\\}", 
							abstractCode.toString());
		} 

		// Built independently from the method pass above; it yields "" for a class without
		// methods.
		String keys_string = generateMethodSwitch();
		content = content.replaceAll("\\{invokeMethodName_switch\\}", keys_string);
		//Replace {key_props_list}
		String replacedKeyProps = key_props.toString().trim();
		if (null != replacedKeyProps && replacedKeyProps.length() > 0) {
			replacedKeyProps = replacedKeyProps.substring(0,replacedKeyProps.length()-1);
		}
		content = content.replaceAll("\\{key_props_list\\}", replacedKeyProps);
		// Imports come last so that every addImport call above is included. The final character of
		// the import text is dropped, and an empty result becomes a single space.
		String replacedImports = mImports.toString(content);
		if (null != replacedImports && !replacedImports.isEmpty()) {
			content = content.replaceAll("\\{Imports\\}", replacedImports.substring(0,replacedImports.length()-1));
		} else {
			content = content.replaceAll("\\{Imports\\}"," ");
		}
		return content;
	}
	
	/**
	 * Replaces the capitalized {Company} tag with the company name as given, whereas
	 * readReplaceContent replaces lowercase {company} with the lower-cased name.
	 */
	private String replaceCompanyTag(String in) {
		return in.replaceAll("\\{Company\\}", mCompanyName);
	}
	
	/**
	 * Writes content as a .java file through the general writeFile.
	 */
	protected void writeFile(String dirname, String filename, String content, boolean overwrite) throws IOException {
		writeFile(dirname, filename, content, ".java", overwrite);
	}
	
	/**
	 * Does nothing for null content. It creates missing directories and strips the schema from the
	 * file name via CodeGeneratorUtils. An existing file is deleted and rewritten when overwrite
	 * is true, or left untouched otherwise.
	 */
	private void writeFile(String dirname, String filename, String content, String filext, boolean overwrite) throws IOException {
		if (null != content) {
			boolean created = true;
			File dirs = new File(dirname);
			String shortfilename = CodeGeneratorUtils.stripSchemaName(filename);
			if (!(dirs.exists() && dirs.isDirectory())) {
				created = dirs.mkdirs();
				if (!created) {
					throw new IllegalArgumentException("could not create directory: " + mOutdir);
				}
			}
			String filenameString = dirname + File.separator + shortfilename + filext;
			File fullfile = new File(filenameString);
			if (fullfile.exists()) {
				if (overwrite) {
					fullfile.delete();
				} else {
					return;
				}
			}
			// FileWriter uses the platform default character encoding.
			try (BufferedWriter fw = new BufferedWriter(new FileWriter(filenameString, false))) {
				fw.write(content);
			}
		}
	}
}
