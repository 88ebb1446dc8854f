/*
 * Generates four source files for one CIM class by filling text templates: a Data class, a
 * Provider, an AbstractImpl and an Impl, each written to its own folder under the output
 * directory. The constructor derives those folders from mOutdir and fixes the two template
 * folders. generateCode uses the selected schema and class lists to decide whether
 * generateProvider runs. generateProvider picks templates by whether the class is an association
 * and whether it has methods, reads them through a cache shared by all instances, and substitutes
 * the class name. For classes with the Indication qualifier set, addIndication splices in the
 * IndicationProvider methods before anything is written.
 */
package com.ws.cim.codegen.jsr48.provider;

import com.ws.cim.codegen.java.JavaMethod;
import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.cim.CIMClass;

public class ProviderCodeGenerator extends BaseProviderGenerator {

	public static final String IMPLEMENTATION_DIR_NAME = "implementation";

	// Template file name constants
	private static final String ABSTRACT_IMPL_TEMPLATE_TXT = "AbstractImplTemplate.txt";
	private static final String ABSTRACT_PROVIDER_TEMPLATE = "AbstractProviderTemplate.txt";
	private static final String ASSOC_PROVIDER_TEMPLATE = "AssocProviderTemplate.txt";
	private static final String ASSOC_PROVIDER_TEMPLATE_WITH_METHOD = "AssocProviderTemplateWithMethod.txt";
	private static final String PROVIDER_TEMPLATE = "ProviderTemplate.txt";
	private static final String PROVIDER_TEMPLATE_WITH_METHOD = "ProviderTemplateWithMethod.txt";
	private static final String ASSOC_IMPL_TEMPLATE = "AssocImplTemplate.txt";
	private static final String ASSOC_IMPL_TEMPLATE_WITH_METHOD = "AssocImplTemplateWithMethod.txt";
	private static final String IMPL_TEMPLATE = "ImplTemplate.txt";
	private static final String IMPL_TEMPLATE_WITH_METHOD = "ImplTemplateWithMethod.txt";

	/**
	 * This static cache maps a template file name to its text and is shared by every instance, so
	 * each template is read once and then reused. Keys are bare file names without their folder,
	 * so the two template folders must not share a file name. A null text is stored as well, but
	 * because get then returns null, that template is fetched again the next time.
	 */
	private static Map<String,String> templateMap = new HashMap<String,String>(20);
	
	/**
	 * The output directories of this instance, under its outdir.
	 */
	private String mDataDir = null;
	private String mAbstractImplDir = null;
	private String mGeneratedProviderDir = null;
	private String mImplementationDir = null;

	private String mProviderTemplateDir;
	private String mProviderImplTemplateDir;

	/**
	 * Each of these helpers appends a fixed folder name to the prefix getBasePart returns for
	 * outDirName; they are static, so a folder path can be computed without an instance.
	 */
	public static String getAbstractImplDirName(String outDirName) {
		StringBuilder sb = getBasePart(outDirName);
		sb.append("abstractImpl");
		return sb.toString();
	}

	public static String getDataDirName(String outDirName) {
		StringBuilder sb = getBasePart(outDirName);
		sb.append("data");
		return sb.toString();
	}

	public static String getImplementationDirName(String outDirName) {
		StringBuilder sb = getBasePart(outDirName);
		sb.append(IMPLEMENTATION_DIR_NAME);
		return sb.toString();
	}

	public static String getProviderDirName(String outDirName) {
		StringBuilder sb = getBasePart(outDirName);
		sb.append("providers");
		return sb.toString();
	}

	public static String getSchemaDirName(String outDirName) {
		StringBuilder sb = getBasePart(outDirName);
		sb.append("schema");
		return sb.toString();
	}

	public ProviderCodeGenerator(CIMClass cimClass, String outdir, HashMap<String, String> args,
			ArrayList<String> selectedSchema, ArrayList<String> selectedClasses) throws Exception {
		super(cimClass, outdir, args, selectedSchema, selectedClasses);
		// mOutdir is set by the base constructor, so each output folder can only be derived after
		// super returns; the null checks keep any value that is already present.
		if (null == mDataDir) {
			mDataDir = getDataDirName(mOutdir);
		}
		if (null == mAbstractImplDir) {
			mAbstractImplDir = getAbstractImplDirName(mOutdir);
		}

		if (null == mGeneratedProviderDir) {
			mGeneratedProviderDir = getProviderDirName(mOutdir);
		}

		if (null == mImplementationDir) {
			mImplementationDir = getImplementationDirName(mOutdir);
		}

		// The template folders are fixed paths and do not depend on outdir.
		if (null == mProviderTemplateDir) {
			mProviderTemplateDir = "com/ws/cim/codegen/jsr48/templates/providers";
		}

		if (null == mProviderImplTemplateDir) {
			mProviderImplTemplateDir = "com/ws/cim/codegen/jsr48/templates/providers/impl";
		}

	}

	// Generates the provider for matching selected schemas/classes, or always when nothing is selected
	public void generateCode() throws Exception {
		boolean typeMatch = false;
		String className = mCIMClass.getName();
		String schemaName = CodeGeneratorUtils.getSchemaName(className);
		// A non-empty list means a selection of that kind was made, so typeMatch stops the
		// fallback below from running. Names are compared upper-cased, so list entries must be
		// upper case to match.
		if (null != mSelectedSchema && (!mSelectedSchema.isEmpty())) {
			typeMatch = true;
			if (mSelectedSchema.contains(schemaName.toUpperCase())) {
				generateProvider();
			}
		}

		if (null != mSelectedClasses && (!mSelectedClasses.isEmpty())) {
			typeMatch = true;
			// The two lists are checked independently, so a class that matches both passes through
			// generateProvider once per match.
			if (mSelectedClasses.contains(className.toUpperCase())) {
				generateProvider();
			}
		}

		// With no selection at all, every class gets a provider.
		if (!typeMatch) {
			generateProvider();
		}

	}

	private void generateProvider() throws Exception {
		String className = mCIMClass.getName();
		String abtProviderContent = null;
		String providerContent = null;
		String implContent = null;
		String abtImplContent = null;
		int methCnt = mCIMClass.getMethodCount();
		String providerTemplatePath = null;
		String implTemplatePath = null;

		// For example, an association with two methods uses AssocProviderTemplateWithMethod.txt
		// and AssocImplTemplateWithMethod.txt, while a plain class with zero methods uses
		// ProviderTemplate.txt and ImplTemplate.txt; the Data and AbstractImpl templates are the
		// same for every class.
		if (mCIMClass.isAssociation()) {
			if (methCnt > 0) {
				providerTemplatePath = ASSOC_PROVIDER_TEMPLATE_WITH_METHOD;
				implTemplatePath = ASSOC_IMPL_TEMPLATE_WITH_METHOD;
			} else {
				providerTemplatePath = ASSOC_PROVIDER_TEMPLATE;
				implTemplatePath = ASSOC_IMPL_TEMPLATE;
			}
		} else {
			if (methCnt > 0) {
				providerTemplatePath = PROVIDER_TEMPLATE_WITH_METHOD;
				implTemplatePath = IMPL_TEMPLATE_WITH_METHOD;
			} else {
				providerTemplatePath = PROVIDER_TEMPLATE;
				implTemplatePath = IMPL_TEMPLATE;
			}
		}

		String tmp = templateMap.get(ABSTRACT_PROVIDER_TEMPLATE);
		if (null == tmp){
			tmp = getTemplate(mProviderTemplateDir, ABSTRACT_PROVIDER_TEMPLATE);
			templateMap.put(ABSTRACT_PROVIDER_TEMPLATE,tmp);
		}
		
		abtProviderContent = readReplaceContent(tmp,className);
		
		tmp = templateMap.get(providerTemplatePath);
		if (null == tmp){
			tmp = getTemplate(mProviderTemplateDir, providerTemplatePath);
			templateMap.put(providerTemplatePath, tmp);
		}
		
		// Only the provider template goes through addIndication, which resolves the
		// {IndicationProvider} and {IndicationMethods} placeholders before the class name is
		// substituted.
		providerContent = readReplaceContent(addIndication(tmp), className);
		
		tmp = templateMap.get(implTemplatePath);
		if (null == tmp){
			// Impl templates come from the impl subfolder, while the provider templates come from
			// the providers folder.
			tmp = getTemplate(mProviderImplTemplateDir, implTemplatePath);
			templateMap.put(implTemplatePath, tmp);
		}
		
		implContent = readReplaceContent(tmp,className);
		
		tmp = templateMap.get(ABSTRACT_IMPL_TEMPLATE_TXT);
		if (null == tmp){
			tmp = getTemplate(mProviderImplTemplateDir, ABSTRACT_IMPL_TEMPLATE_TXT);
			templateMap.put(ABSTRACT_IMPL_TEMPLATE_TXT, tmp);
		}
		
		abtImplContent = readReplaceContent(tmp, className);

		// All four texts must be non-null before anything is written, so a missing template
		// produces none of the files. The Impl file is the only one written with the last flag
		// false.
		if (null != abtProviderContent && null != providerContent && null != implContent && null != abtImplContent) {
			writeFile(mDataDir, className + "Data", abtProviderContent, true);
			writeFile(mGeneratedProviderDir, className + "Provider", providerContent, true);
			writeFile(mAbstractImplDir, className + "AbstractImpl", abtImplContent, true);
			writeFile(mImplementationDir, className + "Impl", implContent, false);
		} else {
			// The message names only the templates whose content came back null and leaves blanks
			// for the rest.
			String message = String.format("Missing the following template(s) %s %s %s %s",
					(null == abtProviderContent ? ABSTRACT_PROVIDER_TEMPLATE : ""),
					(null == providerContent ? providerTemplatePath : ""), (null == implContent ? implTemplatePath : ""),
					(null == abtImplContent ? ABSTRACT_IMPL_TEMPLATE_TXT : ""));
			throw new Exception(message);
		}
	}

	/**
	 * For a class whose Indication qualifier is true, the Provider also implements
	 * IndicationProvider with the three filter methods; otherwise both placeholders are emptied.
	 */
	private String addIndication(String template) {
		// A null template is returned as null, without touching imports.
		if (null == template) {
			return null;
		}
		String implemented = "";
		StringBuilder methods = new StringBuilder();
		// Boolean.TRUE.equals treats an absent or null qualifier value as false instead of
		// failing.
		if (Boolean.TRUE.equals(mCIMClass.getQualifierValue("Indication"))) {
			for (String imp : new String[] { "javax.cim.CIMInstance", "javax.cim.CIMObjectPath", "javax.wbem.WBEMException",
					"javax.wbem.provider.IndicationProvider" }) {
				// The imports go into this generator's own import list and cover the types used by
				// the appended signatures and the implemented interface.
				mImports.addImport(imp);
			}
			implemented = ", IndicationProvider";
			// A new IndicationProviderGenerator builds its three methods in its constructor;
			// append takes each method's toString text, with a platform line separator before and
			// after it.
			for (JavaMethod method : new IndicationProviderGenerator().getMethods()) {
				methods.append(System.lineSeparator()).append(method).append(System.lineSeparator());
			}
		}
		return template.replace("{IndicationProvider}", implemented).replace("{IndicationMethods}", methods);
	}

}
