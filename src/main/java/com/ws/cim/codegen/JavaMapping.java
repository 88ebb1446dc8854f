package com.ws.cim.codegen;

import com.ws.cim.CIMMappingBase;
import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;
import com.ws.cim.codegen.jsr48.client.ClientCodeGenerator;
import com.ws.cim.codegen.jsr48.constants.ConstantsCodeGenerator;
import com.ws.cim.codegen.jsr48.provider.BaseProviderGenerator;
import com.ws.cim.codegen.jsr48.provider.ProviderCodeGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.cim.CIMClass;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;

public class JavaMapping extends CIMMappingBase {
	private static final String FORMAT_CLIENT = "client";
	private static final String FORMAT_PROVIDER = "provider";

	private static final String COMPANY = "company";
	private static final String JAR_NAME = "jar";
	private static final String TEMPLATES = "templates";
	private static final String SCHEMA = "schema";
	private static final String CLASS = "class";
	private static final String PACKAGE = "package";
	private static final String COPYWRITE = "copywrite";

	private String mFormat;
	private String mOutdir;
	private HashMap<String, String> mCustomPropMap;
	private boolean mQuiet;
	private Properties mProperties;

	/**
	 * Concatenates the needed information from the given package name and a
	 * file path.
	 *
	 * @param pkg
	 *            - Package name as found in the CLI arguments.
	 * @param builder
	 *            - StringBuilder containing a file path.
	 * @throws NullPointerException
	 *             if either {@code pkg} or {@code builder} is null.
	 */
	private void addPackage2Path(String pkg, StringBuilder builder) throws NullPointerException {
		// Both arguments are checked up front so a bad call fails with one message instead of
		// failing partway through the path.
		if ((null == pkg) || (null == builder)) {
			throw new NullPointerException("Parameters can not be null");
		}

		// finish constructing file path.
		String[] tokens = pkg.split("\\.");
		if (null != tokens) {
			// Reads the last character, so the builder must not be empty. A separator is added
			// only when the builder lacks one, so a path never gets a doubled separator here.
			if (File.separatorChar != builder.charAt(builder.length() - 1)) {
				builder.append(File.separatorChar);
			}

			for (String token : tokens) {
				builder.append(token).append(File.separator);
			}
		}
	}

	@Override
	public void close() throws Exception {
		String[] TEMP_FILES = { "Version_Number", "store", "Logfile.", "Snapshot." };
		// The jar step runs for either format, but only when the "jar" property was set.
		String jarfile = mCustomPropMap.get(JAR_NAME);
		if (null != jarfile) {
			makeJarFile(mOutdir, jarfile);
		}

		// The order matters: compile src into bin, jar both trees, then delete them. Deleting
		// earlier would leave the jars empty.
		if (mFormat.equalsIgnoreCase(FORMAT_PROVIDER)) {
			String srcDirPath = mOutdir + File.separatorChar + "src";
			String binDirPath = mOutdir + File.separatorChar + "bin";
			// Compile any generated sources:
			compileGeneratedSources(srcDirPath, binDirPath);

			String outputDir = mOutdir + File.separator + "lib";
			File fOutputDir = new File(outputDir);
			if (!fOutputDir.exists()) {
				// The result of mkdir is not checked here. The check just below catches a
				// directory that could not be created.
				fOutputDir.mkdir();
			}

			if (fOutputDir.exists() && fOutputDir.isDirectory()) {
				System.out.println(mProperties.getProperty("CREATING_JARS"));
				// Generate the jars:
				String jarfileName = outputDir + File.separator + ProviderCodeGenerator.getGeneratedJarFileName();
				CreateJar jarObj = new CreateJar(jarfileName, binDirPath, "\\.class", null);
				jarObj.jarFiles();

				// The regex replaces every ".jar" in the full path. For example, "out/lib/gen.jar"
				// becomes "out/lib/genSrc.jar".
				jarObj = new CreateJar(jarfileName.replaceAll("\\.jar", "Src.jar"), srcDirPath, "\\.java", null);
				jarObj.jarFiles();

				// Now remove generated package
				System.out.println(mProperties.getProperty("REMOVING_GENERATED_FILES"));
				deleteDirectoryAndFiles(binDirPath);
				StringBuilder sb = new StringBuilder(srcDirPath);
				// Throws NullPointerException if the "package" property was never set.
				addPackage2Path(mCustomPropMap.get(PACKAGE), sb);
				String packagePath = sb.toString();
				deleteDirectoryAndFiles(ProviderCodeGenerator.getAbstractImplDirName(packagePath));
				deleteDirectoryAndFiles(ProviderCodeGenerator.getDataDirName(packagePath));
				deleteDirectoryAndFiles(ProviderCodeGenerator.getProviderDirName(packagePath));
				deleteDirectoryAndFiles(ProviderCodeGenerator.getSchemaDirName(packagePath));
				deleteDirectoryAndFiles(ProviderCodeGenerator.getCommonDirName(packagePath));
			} else {
				System.err.println(
						"could not generate jar file because a required directory is missing: " + outputDir);
			}
		}

		// Now remove temporary files:
		removeTempFiles(mQuiet, mOutdir, TEMP_FILES);
	}

	private void compileGeneratedSources(String pSrcDirPath, String pBinDirPath) throws IOException {
		// Build the classpath
		String userDir = System.getProperty("user.dir");
		StringBuilder sb = new StringBuilder(userDir);
		sb.append(File.separatorChar);
		sb.append("jserver.jar");
		sb.append(File.pathSeparatorChar);
		sb.append(userDir);
		sb.append(File.separatorChar);
		sb.append("..");
		sb.append(File.separatorChar);
		sb.append("lib");
		sb.append(File.separatorChar);
		sb.append("jwbemserver.jar");
		sb.append(File.pathSeparatorChar);
		sb.append(userDir);
		sb.append(File.separatorChar);
		sb.append("..");
		sb.append(File.separatorChar);
		sb.append("lib");
		sb.append(File.separatorChar);
		sb.append("wbem.jar");
		sb.append(File.pathSeparatorChar);
		sb.append(userDir);
		sb.append(File.separatorChar);
		sb.append("..");
		sb.append(File.separatorChar);
		sb.append("lib");
		sb.append(File.separatorChar);
		sb.append("ws_lib.jar");

		String classPath = sb.toString();

		// Build the option list:
		List<String> options = new ArrayList<String>();
		options.add("-classpath");
		options.add(classPath);
		options.add("-sourcepath");
		options.add(pSrcDirPath);
		options.add("-d");
		options.add(pBinDirPath);

		JCompiler compiler = new JCompiler(options.toArray(new String[options.size()]),
				"implementation");
		// A failure stops close before the jars are made and the generated sources removed.
		try {
			if (!compiler.compile()) {
				throw new IOException("The generated sources did not compile");
			}
		} catch (IOException e) {
			System.err.println("Unable to compile generated sources!");
			e.printStackTrace();
			throw e;
		}
	}

	private void deleteDirectoryAndFiles(String pDirectoryToBeDeleted) {
		Path directory = Paths.get(pDirectoryToBeDeleted);
		try {
			// A directory is deleted in postVisitDirectory, after all its entries are gone. A
			// missing start directory makes the walk throw, so that case only prints an error.
			Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			System.err.println("Unable to delete directory " + pDirectoryToBeDeleted);
			e.printStackTrace();
		}
	}

	@Override
	public String getCustomPropertyDescription(String pPropertyName) {
		return mProperties.getProperty(pPropertyName);
	}

	@Override
	public String[] getCustomPropertyNames(String pFormat) {
		// Returns null for any format other than client or provider. Only provider adds
		// "templates".
		String[] list = null;

		if (FORMAT_CLIENT.equalsIgnoreCase(pFormat)) {
			list = new String[] { CLASS, COMPANY, JAR_NAME, // TODO: get this
															// from function
			// instead of hard coding
			// it.
					"q", SCHEMA, PACKAGE, COPYWRITE };
		} else if (FORMAT_PROVIDER.equalsIgnoreCase(pFormat)) {
			list = new String[] { CLASS, COMPANY, JAR_NAME, // TODO: get this
															// from function
			// instead of hard coding
			// it.
					"q", SCHEMA, TEMPLATES, PACKAGE, COPYWRITE };
		}

		return list;
	}

	/**
	 * Initializes the map containing the custom option names and values.
	 */
	@Override
	public void initialize(String pOutdir) throws Exception {
		// This must run before setProperty, setFormat or close, because the property map and
		// message bundle are created here.
		mProperties = new Properties();
		try (InputStream in = this.getClass().getResourceAsStream("JavaMapping.properties")) {
			mProperties.load(in);
		}
		mQuiet = false;
		mFormat = FORMAT_CLIENT;
		// A null, empty or "." output directory is replaced by the current working directory.
		if ((null == pOutdir) || (0 == pOutdir.length()) || pOutdir.equals(".")) {
			// Init to current working directory
			mOutdir = System.getProperty("user.dir");
		} else {
			mOutdir = pOutdir;
		}

		mCustomPropMap = new HashMap<>();
	}

	private void makeJarFile(String outdir, String jarFile) throws Exception {
		File objDir = new File(outdir);
		try {
			Runtime rt = Runtime.getRuntime();
			// Each step runs a Windows shell or JDK tool in the output directory. Each step waits
			// for the previous one. Exit codes and process output are ignored; a step that cannot
			// be started or waited for stops close.
			Process proc = rt.exec(new String[] { "cmd", "/c mkdir bin" }, null, objDir);
			proc.waitFor();

			String cmd0 = "/c for /f \"tokens=*\" %I in (\"*.java\") do dir /s/b > sourceList.txt %~spI*.java";
			proc = rt.exec(new String[] { "cmd", cmd0 }, null, objDir);
			proc.waitFor();

			System.out.println("Compiling Generated Java Files...");
			String[] cmd1 = new String[] { "javac", "-J-mx512m", "-d", "./bin", "@sourceList.txt" };
			// javac's output is discarded rather than left in a pipe, where a long list of
			// diagnostics would fill it and stall javac. Its environment holds CLASSPATH alone.
			ProcessBuilder javac = new ProcessBuilder(cmd1).directory(objDir).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			javac.environment().clear();
			javac.environment().put("CLASSPATH",
					".;c:\\progra~1\\ws\\lib\\wbem.jar;c:\\progra~1\\ws\\lib\\wbem_cimxml.jar;c:\\progra~1\\ws\\lib\\wbem_wsman.jar;c:\\progra~1\\ws\\lib\\ws_lib.jar");

			proc = javac.start();
			proc.waitFor();
			// Classes with "Example" in their name are removed before jarring, so they are left
			// out of the jar.
			proc = rt.exec(new String[] { "cmd", "/c del /s *Example*.class" }, null, objDir);
			proc.waitFor();

			System.out.println("Generating Jar File...");
			proc = rt.exec(new String[] { "jar", "cf", jarFile, "*" }, null, new File(outdir + "\\bin"));
			proc.waitFor();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/*
	 * Prepares the results to be returned when the mapping for a single class
	 * is completed.
	 *
	 * @see
	 * com.ws.cim.CIMMappingBase#produceMappedElement(javax.cim.CIMElement)
	 */
	@Override
	public void produceMappedElement(CIMElement pCimElementIn) throws Exception {
		// Elements that are not CIMClass are ignored.
		if ((pCimElementIn instanceof CIMClass)) {
			// This is actually a call java code generator.
			String companyName = mCustomPropMap.get(COMPANY);
			String packageName = mCustomPropMap.get(PACKAGE);

			// Package and company must both be non-empty, or no code is generated.
			if ((null == packageName) || packageName.equals("")) {
				throw new Exception(mProperties.getProperty("ERROR_PACKAGE_NAME_REQUIRED"));
			}

			if ((null == companyName) || companyName.equals("")) {
				throw new Exception(mProperties.getProperty("ERROR_COMPANY_NAME_REQUIRED"));
			}

			// addPackage2Path adds no second separator, since this one is already present.
			StringBuilder sb = new StringBuilder(BaseProviderGenerator.getCommonSRCName(mOutdir));
			sb.append(File.separator);
			addPackage2Path(packageName, sb);

			// Split the schemas and classes selected into sets for search.
			ArrayList<String> schemaSet = CodeGeneratorUtils.parseSelectedItems(mCustomPropMap.get(SCHEMA), ":");
			ArrayList<String> classSet = CodeGeneratorUtils.parseSelectedItems(mCustomPropMap.get(CLASS), ":");

			// Generate constant class for all classes selected for generation:
			new ConstantsCodeGenerator((CIMClass) pCimElementIn, sb.toString(), companyName, null, packageName.toLowerCase())
					.generateCode();

			if (mFormat.equalsIgnoreCase(FORMAT_CLIENT)) {
				// Call Client code generator
				new ClientCodeGenerator((CIMClass) pCimElementIn, sb.toString(), packageName.toLowerCase())
						.generateCode();
			} else if (mFormat.equalsIgnoreCase(FORMAT_PROVIDER)) {
				// Call Provider Generator
				new ProviderCodeGenerator((CIMClass) pCimElementIn, sb.toString(), mCustomPropMap, schemaSet, classSet)
						.generateCode();
			}
		}
	}

	@Override
	public void produceMappedInstance(CIMInstance pInstance) throws Exception {
		// Instances are not mapped by this generator.
	}

	@Override
	public void setFormat(String pFormat) {
		// Perform validity check on format
		if (pFormat.equalsIgnoreCase(FORMAT_CLIENT)) {
			mFormat = FORMAT_CLIENT;
		} else if (pFormat.equalsIgnoreCase(FORMAT_PROVIDER)) {
			mFormat = FORMAT_PROVIDER;
		} else {
			throw new IllegalArgumentException(mProperties.getProperty("ERROR_INVALID_FORMAT"));
		}
	}

	@Override
	public void setProperty(String pPropertyName, String pPropertyValue) {
		// A later value replaces an earlier one. A null value reads back the same as an unset
		// property.
		mCustomPropMap.put(pPropertyName, pPropertyValue);
		mQuiet = mQuiet || "q".equals(pPropertyName);
	}
}
