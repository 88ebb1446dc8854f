/*
 * Builds the C source of a CMPI provider for one CIM class and writes it to a single file. The
 * constructor fixes the class, the output folder and the two names; generateCode then fills mCode
 * in a fixed order (header, C helpers, value functions, instance provider, method and association
 * providers where they apply, then the stubs) and writes the text in one piece at the end. The add
 * method fills the ${P} and ${C} placeholders, addSet and addRead emit the C statements that pass
 * a value into a CMPI call or copy one out, and type maps each CIM data type to its CMPI name, C
 * type and CMPIValue member. Every provider function the file emits goes through the value
 * functions _get, _makePath, _makeInstance, _read and _find.
 */
package com.ws.cim.codegen.cmpi;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;

/**
 * Writes <outdir>/<ClassName>Provider.c: a CMPI 2.0 provider in C for one CIM class. It holds the
 * instance provider, the method provider when the class has methods and the association provider
 * when the class is an association, and the stubs that name the provider <ClassName>Provider.
 * The functions marked TODO in the C file reach the managed resources; the rest is complete.
 */
public class CMPICodeGenerator
	{
	/** The C helpers every provider file holds: they compare key values and object paths, and look up names in a list. */
	private static final String HELPERS = """
			/* Reads into *v the integer that d holds, widened to 64 bits; tells whether d holds one. */
			static int intValue(const CMPIData *d, CMPISint64 *v)
				{
				switch (d->type)
					{
					case CMPI_uint8:
						*v = d->value.uint8;
						return 1;
					case CMPI_uint16:
						*v = d->value.uint16;
						return 1;
					case CMPI_uint32:
						*v = d->value.uint32;
						return 1;
					case CMPI_uint64:
						*v = (CMPISint64)d->value.uint64;
						return 1;
					case CMPI_sint8:
						*v = d->value.sint8;
						return 1;
					case CMPI_sint16:
						*v = d->value.sint16;
						return 1;
					case CMPI_sint32:
						*v = d->value.sint32;
						return 1;
					case CMPI_sint64:
						*v = d->value.sint64;
						return 1;
					default:
						return 0;
					}
				}

			static int samePath(const CMPIObjectPath *a, const CMPIObjectPath *b);

			/* Tells whether the key values a and b are equal; integers of any width compare by value. */
			static int sameValue(const CMPIData *a, const CMPIData *b)
				{
				CMPISint64 ia, ib;
				if (intValue(a, &ia) && intValue(b, &ib))
					{
					return ia == ib;
					}
				if (a->type != b->type)
					{
					return 0;
					}
				switch (a->type)
					{
					case CMPI_boolean:
						return !a->value.boolean == !b->value.boolean;
					case CMPI_char16:
						return a->value.char16 == b->value.char16;
					case CMPI_real32:
						return a->value.real32 == b->value.real32;
					case CMPI_real64:
						return a->value.real64 == b->value.real64;
					case CMPI_string:
						return strcmp(CMGetCharsPtr(a->value.string, NULL), CMGetCharsPtr(b->value.string, NULL)) == 0;
					case CMPI_dateTime:
						return CMGetBinaryFormat(a->value.dateTime, NULL) == CMGetBinaryFormat(b->value.dateTime, NULL);
					case CMPI_ref:
						return samePath(a->value.ref, b->value.ref);
					default:
						return 0;
					}
				}

			/* Tells whether a and b name the same object: the same class and equal keys. */
			static int samePath(const CMPIObjectPath *a, const CMPIObjectPath *b)
				{
				CMPIStatus rc;
				CMPIString *name;
				CMPIData ka, kb;
				unsigned int i, n;
				if (a == NULL || b == NULL)
					{
					return 0;
					}
				n = CMGetKeyCount(a, NULL);
				if (n != CMGetKeyCount(b, NULL) || strcasecmp(CMGetCharsPtr(CMGetClassName(a, NULL), NULL), CMGetCharsPtr(CMGetClassName(b, NULL), NULL)) != 0)
					{
					return 0;
					}
				for (i = 0; i < n; i++)
					{
					ka = CMGetKeyAt(a, i, &name, NULL);
					kb = CMGetKey(b, CMGetCharsPtr(name, NULL), &rc);
					if (rc.rc != CMPI_RC_OK || !sameValue(&ka, &kb))
						{
						return 0;
						}
					}
				return 1;
				}

			/* Tells whether name is in the NULL-ended list; every name is when the list is NULL. */
			static int inList(const char **list, const char *name)
				{
				if (list == NULL)
					{
					return 1;
					}
				for (; *list != NULL; list++)
					{
					if (strcasecmp(*list, name) == 0)
						{
						return 1;
						}
					}
				return 0;
				}

			""";

	/**
	 * The CIM class whose properties, keys and methods shape every part of the emitted C.
	 */
	private final CIMClass mCIMClass;
	private final String mOutdir;
	/**
	 * The CIM class name, put in for ${C}; it is used as the C struct name and as the class of
	 * each object path.
	 */
	private final String mClassName;
	/**
	 * The provider name, put in for ${P}; it prefixes every emitted function, names the output
	 * file and is the provider name given to the stubs.
	 */
	private final String mProvider;
	/**
	 * Collects the C text in the order of the calls in generateCode; nothing reaches the disk
	 * until the whole text is built.
	 */
	private final StringBuilder mCode = new StringBuilder();

	/**
	 * Only stores the class and the names; no C text is produced and nothing is written until
	 * generateCode runs.
	 */
	public CMPICodeGenerator(final CIMClass cimClass, final String outdir)
		{
		mCIMClass = cimClass;
		mOutdir = outdir;
		mClassName = cimClass.getName();
		// For a class named Disk this gives DiskProvider, so the file is DiskProvider.c and the
		// functions are DiskProvider_get, DiskProviderGetInstance and so on.
		mProvider = mClassName + "Provider"; //$NON-NLS-1$
		}

	/**
	 * Writes the provider file, replacing one that exists. The output folder is created when
	 * missing; a null outdir means the current folder.
	 */
	public void generateCode() throws Exception
		{
		// The static _broker is declared here and filled by the stub macros at the end of the file
		// when the broker loads the provider; every CMNew and CB call in the emitted code uses it.
		add("""
				/*
				 * ${P}.c: the CMPI provider of the CIM class ${C}, written by MOFMORPH.
				 * Fill in the functions marked TODO, which reach the managed resources.
				 */

				#include <string.h>
				#include <strings.h>

				#include <cmpidt.h>
				#include <cmpift.h>
				#include <cmpimacs.h>

				static const CMPIBroker *_broker;

				""");
		// HELPERS has no placeholders, so it is appended directly; it must come before addValues
		// because _find and the association functions call samePath and inList, and C needs a
		// function declared before its first use.
		mCode.append(HELPERS);
		addValues();
		// The instance provider comes before the method and association providers because they
		// reuse nothing from it but the value functions, while the stubs below need all of these
		// functions already defined.
		addInstanceProvider();
		if (mCIMClass.getMethodCount() > 0)
			{
			addMethodProvider();
			}
		if (mCIMClass.isAssociation())
			{
			addAssociationProvider();
			}
		// The stub macros build the function tables from the prefix ${P}, so the emitted names
		// ${P}Cleanup, ${P}MethodCleanup, ${P}AssociationCleanup and the rest must keep these
		// forms.
		add("/* The entry points through which the broker loads the provider ${P}. */\n" //$NON-NLS-1$
				+ "CMInstanceMIStub(${P}, ${P}, _broker, CMNoHook)\n"); //$NON-NLS-1$
		// These two tests must match the ones above: a stub is emitted only where its functions
		// were emitted.
		if (mCIMClass.getMethodCount() > 0)
			{
			add("CMMethodMIStub(${P}, ${P}, _broker, CMNoHook)\n"); //$NON-NLS-1$
			}
		if (mCIMClass.isAssociation())
			{
			add("CMAssociationMIStub(${P}, ${P}, _broker, CMNoHook)\n"); //$NON-NLS-1$
			}
		// With a null outdir, new File(null, name) resolves the name against the current folder,
		// so no folder is created.
		if (null != mOutdir)
			{
			new File(mOutdir).mkdirs();
			}
		// FileWriter truncates an existing file; if type throws for an unmapped CIM type, the
		// exception leaves generateCode before this line and no file is touched.
		try (Writer writer = new FileWriter(new File(mOutdir, mProvider + ".c"))) //$NON-NLS-1$
			{
			writer.write(mCode.toString());
			}
		}

	/**
	 * The struct of one object's values, the key list, the TODO functions that reach the
	 * resources, and the functions that turn values into an object path or an instance and back.
	 */
	private void addValues()
		{
		// One struct field per CIM property, named exactly as the property, so property names
		// become C identifiers as they stand.
		add("/* The property values of one ${C}, each in the C type of its CMPI type. */\n" //$NON-NLS-1$
				+ "typedef struct\n\t{\n"); //$NON-NLS-1$
		for (CIMClassProperty<?> property : mCIMClass.getProperties())
			{
			// cType ends in a space or "*", so the name can follow directly, giving for example
			// "CMPIUint16 Size;" or "CMPIString *Name;".
			mCode.append('\t').append(cType(property.getDataType())).append(property.getName()).append(";\n"); //$NON-NLS-1$
			}
		// ISO C does not allow a struct with no members, so a class without properties gets this
		// placeholder field.
		if (0 == mCIMClass.getPropertyCount())
			{
			mCode.append("\tchar unused; /* the class has no properties */\n"); //$NON-NLS-1$
			}
		// Each key is written as a quoted name followed by a comma; the text appended next begins
		// with NULL, so a class with the key DeviceID gives { "DeviceID", NULL } and a class with
		// no keys gives { NULL }.
		add("\t} ${C};\n\n/* The key properties of ${C}. */\nstatic const char *${P}_keys[] = { "); //$NON-NLS-1$
		for (CIMClassProperty<?> key : mCIMClass.getKeys())
			{
			mCode.append('"').append(key.getName()).append("\", "); //$NON-NLS-1$
			}
		// The emitted _get is the one source of objects: every enumeration, lookup and association
		// walk calls it with index 0, 1, 2 and so on until it returns 0.
		add("""
				NULL };

				/*
				 * TODO: fills w with the index-th ${C} that the provider serves (counting from 0) and
				 * returns 1, or returns 0 when there is none.
				 */
				static int ${P}_get(const CMPIContext *ctx, unsigned int index, ${C} *w)
					{
					memset(w, 0, sizeof(*w));
					return 0;
					}

				/* TODO: creates (create is 1) or modifies the ${C} w in the managed resources. */
				static CMPIrc ${P}_set(const CMPIContext *ctx, const ${C} *w, int create)
					{
					return CMPI_RC_ERR_NOT_SUPPORTED;
					}

				/* TODO: deletes the ${C} w from the managed resources. */
				static CMPIrc ${P}_delete(const CMPIContext *ctx, const ${C} *w)
					{
					return CMPI_RC_ERR_NOT_SUPPORTED;
					}

				/* Makes the object path of w in the namespace ns from its key properties. */
				static CMPIObjectPath *${P}_makePath(const char *ns, const ${C} *w, CMPIStatus *rc)
					{
					CMPIObjectPath *op = CMNewObjectPath(_broker, ns, "${C}", rc);
					if (op == NULL)
						{
						return NULL;
						}
				""");
		// Only key properties go into the path; for a string key DeviceID addSet emits
		// CMAddKey(op, "DeviceID", &w->DeviceID, CMPI_string) guarded by a NULL test, while a
		// numeric key is added unconditionally.
		for (CIMClassProperty<?> key : mCIMClass.getKeys())
			{
			addSet("\t", "CMAddKey(op, \"" + key.getName() + "\", ", "w->" + key.getName(), key.getDataType()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
		// The property filter is set on the new instance before any CMSetProperty below, so each
		// of those calls is subject to the requested property list; the key list is passed along
		// with it.
		add("""
					return op;
					}

				/* Makes the instance of w in the namespace ns, holding the properties in the list properties (all when NULL). */
				static CMPIInstance *${P}_makeInstance(const char *ns, const ${C} *w, const char **properties, CMPIStatus *rc)
					{
					CMPIInstance *ci;
					CMPIObjectPath *op = ${P}_makePath(ns, w, rc);
					if (op == NULL)
						{
						return NULL;
						}
					ci = CMNewInstance(_broker, op, rc);
					if (ci == NULL)
						{
						return NULL;
						}
					CMSetPropertyFilter(ci, properties, ${P}_keys);
				""");
		// Every property of the class is set; pointer-typed fields that are NULL are skipped by
		// addSet, so they stay unset on the instance.
		for (CIMClassProperty<?> property : mCIMClass.getProperties())
			{
			addSet("\t", "CMSetProperty(ci, \"" + property.getName() + "\", ", "w->" + property.getName(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					property.getDataType());
			}
		add("""
					return ci;
					}

				/* Reads into w the non-null properties of ci that are in the list properties (all when NULL). */
				static void ${P}_read(const CMPIInstance *ci, const char **properties, ${C} *w)
					{
				""");
		// The rc and d variables are declared only when there is a property to read, since addRead
		// is their only user and a class without properties would otherwise emit unused variables.
		if (mCIMClass.getPropertyCount() > 0)
			{
			mCode.append("\tCMPIStatus rc;\n\tCMPIData d;\n"); //$NON-NLS-1$
			}
		for (CIMClassProperty<?> property : mCIMClass.getProperties())
			{
			// The extra condition limits the copy to listed properties; with properties NULL,
			// inList returns 1 and every found, non-null property is read, which is how
			// CreateInstance reads all of them.
			addRead("\t", "CMGetProperty(ci, ", property.getName(), "w->" + property.getName(), //$NON-NLS-1$ //$NON-NLS-2$
					property.getDataType(), " && inList(properties, \"" + property.getName() + "\")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		// _find rebuilds each candidate's path and compares it with samePath, so a lookup costs
		// one _get and one _makePath per object until a match; on no match w holds whatever the
		// last _get call left in it.
		add("""
					}

				/* Looks for the ${C} at the path op in the namespace ns, reading it into w; tells whether it is found. */
				static int ${P}_find(const CMPIContext *ctx, const char *ns, const CMPIObjectPath *op, ${C} *w)
					{
					unsigned int i;
					for (i = 0; ${P}_get(ctx, i, w); i++)
						{
						if (samePath(${P}_makePath(ns, w, NULL), op))
							{
							return 1;
							}
						}
					return 0;
					}

				""");
		}

	/** The eight functions of the CMPI instance provider. */
	private void addInstanceProvider()
		{
		// Every enumeration ends with CMReturnDone; CreateInstance reads all properties, refuses a
		// path _find already matches with CMPI_RC_ERR_ALREADY_EXISTS, and returns the path only
		// when _set succeeds, while ModifyInstance reads only the listed properties over the found
		// values, so unlisted ones keep their current values; ExecQuery builds each instance with
		// a NULL list so the select expression can test every property.
		add("""
				static CMPIStatus ${P}Cleanup(CMPIInstanceMI *mi, const CMPIContext *ctx, CMPIBoolean terminating)
					{
					CMReturn(CMPI_RC_OK);
					}

				static CMPIStatus ${P}EnumInstanceNames(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					${C} w;
					unsigned int i;
					for (i = 0; ${P}_get(ctx, i, &w); i++)
						{
						CMPIObjectPath *op = ${P}_makePath(ns, &w, &st);
						if (op == NULL)
							{
							return st;
							}
						CMReturnObjectPath(rslt, op);
						}
					CMReturnDone(rslt);
					return st;
					}

				static CMPIStatus ${P}EnumInstances(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref, const char **properties)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					${C} w;
					unsigned int i;
					for (i = 0; ${P}_get(ctx, i, &w); i++)
						{
						CMPIInstance *ci = ${P}_makeInstance(ns, &w, properties, &st);
						if (ci == NULL)
							{
							return st;
							}
						CMReturnInstance(rslt, ci);
						}
					CMReturnDone(rslt);
					return st;
					}

				static CMPIStatus ${P}GetInstance(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref, const char **properties)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					CMPIInstance *ci;
					${C} w;
					if (!${P}_find(ctx, ns, ref, &w))
						{
						CMReturn(CMPI_RC_ERR_NOT_FOUND);
						}
					ci = ${P}_makeInstance(ns, &w, properties, &st);
					if (ci == NULL)
						{
						return st;
						}
					CMReturnInstance(rslt, ci);
					CMReturnDone(rslt);
					return st;
					}

				static CMPIStatus ${P}CreateInstance(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref, const CMPIInstance *ci)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					CMPIObjectPath *op;
					${C} w, old;
					memset(&w, 0, sizeof(w));
					${P}_read(ci, NULL, &w);
					op = ${P}_makePath(ns, &w, &st);
					if (op == NULL)
						{
						return st;
						}
					if (${P}_find(ctx, ns, op, &old))
						{
						CMReturn(CMPI_RC_ERR_ALREADY_EXISTS);
						}
					st.rc = ${P}_set(ctx, &w, 1);
					if (st.rc == CMPI_RC_OK)
						{
						CMReturnObjectPath(rslt, op);
						CMReturnDone(rslt);
						}
					return st;
					}

				static CMPIStatus ${P}ModifyInstance(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref, const CMPIInstance *ci, const char **properties)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					${C} w;
					if (!${P}_find(ctx, ns, ref, &w))
						{
						CMReturn(CMPI_RC_ERR_NOT_FOUND);
						}
					${P}_read(ci, properties, &w);
					st.rc = ${P}_set(ctx, &w, 0);
					return st;
					}

				static CMPIStatus ${P}DeleteInstance(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					${C} w;
					if (!${P}_find(ctx, ns, ref, &w))
						{
						CMReturn(CMPI_RC_ERR_NOT_FOUND);
						}
					st.rc = ${P}_delete(ctx, &w);
					return st;
					}

				static CMPIStatus ${P}ExecQuery(CMPIInstanceMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref, const char *query, const char *lang)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(ref, NULL), NULL);
					CMPISelectExp *se = CMNewSelectExp(_broker, query, lang, NULL, &st);
					${C} w;
					unsigned int i;
					if (se == NULL)
						{
						if (st.rc == CMPI_RC_OK)
							{
							st.rc = CMPI_RC_ERR_QUERY_LANGUAGE_NOT_SUPPORTED;
							}
						return st;
						}
					for (i = 0; ${P}_get(ctx, i, &w); i++)
						{
						CMPIInstance *ci = ${P}_makeInstance(ns, &w, NULL, &st);
						if (ci == NULL)
							{
							return st;
							}
						if (CMEvaluateSelExp(se, ci, &st))
							{
							CMReturnInstance(rslt, ci);
							}
						if (st.rc != CMPI_RC_OK)
							{
							return st;
							}
						}
					CMReturnDone(rslt);
					return st;
					}

				""");
		}

	/**
	 * A TODO function per CIM method, taking each parameter by pointer, and InvokeMethod with a
	 * branch per method: it reads the parameters from the in-args, calls the method's function,
	 * adds the Out parameters to the out-args and returns the method's value.
	 */
	private void addMethodProvider()
		{
		// Parameters are passed by pointer so the function can write values back for Out
		// parameters; the result pointer is added only when the method has a return type.
		for (CIMMethod<?> method : mCIMClass.getMethods())
			{
			// For a method Reset returning uint32 with a uint16 parameter Mode this emits
			// DiskProvider_invokeReset(const CMPIContext *ctx, const CMPIObjectPath *ref,
			// CMPIUint16 *Mode, CMPIUint32 *result).
			add("/* TODO: carries out the method " + method.getName() + " on the ${C} at ref" //$NON-NLS-1$ //$NON-NLS-2$
					+ (null == method.getDataType() ? "" : ", setting *result to its value") //$NON-NLS-1$ //$NON-NLS-2$
					+ ". */\nstatic CMPIrc ${P}_invoke" + method.getName() //$NON-NLS-1$
					+ "(const CMPIContext *ctx, const CMPIObjectPath *ref"); //$NON-NLS-1$
			for (CIMParameter<?> parameter : method.getParameters())
				{
				// Appending '*' after cType gives one more level of pointer, so a string parameter
				// becomes CMPIString **Name and the function can replace the string itself.
				mCode.append(", ").append(cType(parameter.getDataType())).append('*').append(parameter.getName()); //$NON-NLS-1$
				}
			if (null != method.getDataType())
				{
				mCode.append(", ").append(cType(method.getDataType())).append("*result"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			mCode.append(")\n\t{\n\treturn CMPI_RC_ERR_NOT_SUPPORTED;\n\t}\n\n"); //$NON-NLS-1$
			}
		add("""
				static CMPIStatus ${P}MethodCleanup(CMPIMethodMI *mi, const CMPIContext *ctx, CMPIBoolean terminating)
					{
					CMReturn(CMPI_RC_OK);
					}

				static CMPIStatus ${P}InvokeMethod(CMPIMethodMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *ref, const char *method, const CMPIArgs *in, CMPIArgs *out)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
				""");
		// Each method gets an if branch matched by strcasecmp, so the method name from the broker
		// is compared without regard to case and the first matching branch handles the call.
		for (CIMMethod<?> method : mCIMClass.getMethods())
			{
			mCode.append("\tif (strcasecmp(method, \"").append(method.getName()).append("\") == 0)\n\t\t{\n"); //$NON-NLS-1$ //$NON-NLS-2$
			if (method.getParameters().length > 0)
				{
				// As in _read, rc and d are declared only when some parameter is read, since
				// addRead is their only user.
				mCode.append("\t\tCMPIStatus rc;\n\t\tCMPIData d;\n"); //$NON-NLS-1$
				}
			// The call text holds ${P}, so it is later passed through add rather than appended
			// directly.
			StringBuilder call = new StringBuilder("\t\tst.rc = ${P}_invoke").append(method.getName()).append("(ctx, ref"); //$NON-NLS-1$ //$NON-NLS-2$
			for (CIMParameter<?> parameter : method.getParameters())
				{
				// Each local starts at 0 or NULL, so a parameter that is missing from the in-args
				// or null reaches the function with that value.
				mCode.append("\t\t").append(cType(parameter.getDataType())).append(parameter.getName()) //$NON-NLS-1$
						.append(initial(parameter.getDataType())).append(";\n"); //$NON-NLS-1$
				call.append(", &").append(parameter.getName()); //$NON-NLS-1$
				}
			if (null != method.getDataType())
				{
				mCode.append("\t\t").append(cType(method.getDataType())).append("result").append(initial(method.getDataType())) //$NON-NLS-1$ //$NON-NLS-2$
						.append(";\n"); //$NON-NLS-1$
				call.append(", &result"); //$NON-NLS-1$
				}
			for (CIMParameter<?> parameter : method.getParameters())
				{
				// The empty condition means every found, non-null argument is copied, whatever its
				// In or Out qualifier.
				addRead("\t\t", "CMGetArg(in, ", parameter.getName(), parameter.getName(), parameter.getDataType(), ""); //$NON-NLS-1$ //$NON-NLS-2$
				}
			// Out values and the return value are only sent when the method's function returns
			// CMPI_RC_OK; otherwise st carries its code back to the broker.
			add(call.append(");\n\t\tif (st.rc == CMPI_RC_OK)\n\t\t\t{\n").toString()); //$NON-NLS-1$
			for (CIMParameter<?> parameter : method.getParameters())
				{
				// Only parameters whose Out qualifier is true are added to the out-args; the rest
				// were only read.
				if (parameter.hasQualifierValue("Out", Boolean.TRUE)) //$NON-NLS-1$
					{
					addSet("\t\t\t", "CMAddArg(out, \"" + parameter.getName() + "\", ", parameter.getName(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							parameter.getDataType());
					}
				}
			if (null != method.getDataType())
				{
				// The method's value goes to rslt through CMReturnData, with the same NULL guard
				// as other pointer types.
				addSet("\t\t\t", "CMReturnData(rslt, ", "result", method.getDataType()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			// Each branch returns at once, so at most one method's code runs per call.
			mCode.append("\t\t\tCMReturnDone(rslt);\n\t\t\t}\n\t\treturn st;\n\t\t}\n"); //$NON-NLS-1$
			}
		// Reached only when no branch matched the method name.
		mCode.append("\tCMReturn(CMPI_RC_ERR_METHOD_NOT_FOUND);\n\t}\n\n"); //$NON-NLS-1$
		}

	/**
	 * The four functions of the CMPI association provider, which find the associations through
	 * the class's references.
	 */
	private void addAssociationProvider()
		{
		// Only single references are collected, because _other compares each with samePath; an
		// array of references takes no part in the association walk.
		List<String> references = new ArrayList<>();
		for (CIMClassProperty<?> property : mCIMClass.getProperties())
			{
			if (CIMDataType.REFERENCE == property.getDataType().getType() && !property.getDataType().isArray())
				{
				references.add(property.getName());
				}
			}
		add("""
				/*
				 * Gives the object at the other end of the ${C} w when w refers to op in the role role
				 * and the other end plays the role resultRole (any role when NULL), and NULL otherwise.
				 */
				static CMPIObjectPath *${P}_other(const ${C} *w, const CMPIObjectPath *op, const char *role, const char *resultRole)
					{
				""");
		// Every ordered pair of distinct references gets a branch; for Antecedent and Dependent
		// this emits two tests, Antecedent to Dependent and Dependent to Antecedent, and n
		// references give n times n minus 1 branches, the first match winning.
		for (String reference : references)
			{
			for (String other : references)
				{
				if (!other.equals(reference))
					{
					add("\tif (samePath(w->" + reference + ", op) && (role == NULL || strcasecmp(role, \"" + reference //$NON-NLS-1$ //$NON-NLS-2$
							+ "\") == 0) && (resultRole == NULL || strcasecmp(resultRole, \"" + other //$NON-NLS-1$
							+ "\") == 0))\n\t\t{\n\t\treturn w->" + other + ";\n\t\t}\n"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		// _associators fetches each other end through the broker with CBGetInstance and skips any
		// it cannot get, while _references calls _other with resultRole NULL only to test that w
		// refers to op in role, then returns the association object itself, built in op's
		// namespace; both filter on resultClass with CMClassPathIsA.
		add("""
					return NULL;
					}

				/* Returns to rslt the objects associated with op through ${C}, or their paths when names is 1. */
				static CMPIStatus ${P}_associators(const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op, const char *resultClass, const char *role, const char *resultRole, const char **properties, int names)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					${C} w;
					unsigned int i;
					for (i = 0; ${P}_get(ctx, i, &w); i++)
						{
						CMPIObjectPath *other = ${P}_other(&w, op, role, resultRole);
						if (other != NULL && (resultClass == NULL || CMClassPathIsA(_broker, other, resultClass, NULL)))
							{
							if (names)
								{
								CMReturnObjectPath(rslt, other);
								}
							else
								{
								CMPIInstance *ci = CBGetInstance(_broker, ctx, other, properties, NULL);
								if (ci != NULL)
									{
									CMReturnInstance(rslt, ci);
									}
								}
							}
						}
					CMReturnDone(rslt);
					return st;
					}

				/* Returns to rslt the ${C} objects that refer to op in the role role (any when NULL), or their paths when names is 1. */
				static CMPIStatus ${P}_references(const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op, const char *resultClass, const char *role, const char **properties, int names)
					{
					CMPIStatus st = { CMPI_RC_OK, NULL };
					const char *ns = CMGetCharsPtr(CMGetNameSpace(op, NULL), NULL);
					${C} w;
					unsigned int i;
					for (i = 0; ${P}_get(ctx, i, &w); i++)
						{
						CMPIObjectPath *path;
						if (${P}_other(&w, op, role, NULL) == NULL)
							{
							continue;
							}
						path = ${P}_makePath(ns, &w, &st);
						if (path == NULL)
							{
							return st;
							}
						if (resultClass != NULL && !CMClassPathIsA(_broker, path, resultClass, NULL))
							{
							continue;
							}
						if (names)
							{
							CMReturnObjectPath(rslt, path);
							}
						else
							{
							CMPIInstance *ci = ${P}_makeInstance(ns, &w, properties, &st);
							if (ci == NULL)
								{
								return st;
								}
							CMReturnInstance(rslt, ci);
							}
						}
					CMReturnDone(rslt);
					return st;
					}

				static CMPIStatus ${P}AssociationCleanup(CMPIAssociationMI *mi, const CMPIContext *ctx, CMPIBoolean terminating)
					{
					CMReturn(CMPI_RC_OK);
					}

				static CMPIStatus ${P}Associators(CMPIAssociationMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op, const char *assocClass, const char *resultClass, const char *role, const char *resultRole, const char **properties)
					{
					return ${P}_associators(ctx, rslt, op, resultClass, role, resultRole, properties, 0);
					}

				static CMPIStatus ${P}AssociatorNames(CMPIAssociationMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op, const char *assocClass, const char *resultClass, const char *role, const char *resultRole)
					{
					return ${P}_associators(ctx, rslt, op, resultClass, role, resultRole, NULL, 1);
					}

				static CMPIStatus ${P}References(CMPIAssociationMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op, const char *resultClass, const char *role, const char **properties)
					{
					return ${P}_references(ctx, rslt, op, resultClass, role, properties, 0);
					}

				static CMPIStatus ${P}ReferenceNames(CMPIAssociationMI *mi, const CMPIContext *ctx, const CMPIResult *rslt, const CMPIObjectPath *op, const char *resultClass, const char *role)
					{
					return ${P}_references(ctx, rslt, op, resultClass, role, NULL, 1);
					}

				""");
		}

	/**
	 * Adds, after indent, the statement "call(value, type);" where call names the value; a value
	 * held by pointer is passed only when it is not NULL.
	 */
	private void addSet(final String indent, final String call, final String value, final CIMDataType type)
		{
		// The & passes the address of the field or variable, which CMPI reads as a CMPIValue; for
		// a Size field of type uint16 this gives CMSetProperty(ci, "Size", &w->Size,
		// CMPI_uint16);.
		String statement = call + "&" + value + ", " + cmpiType(type) + ");\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Pointer types are guarded so a NULL string, date, reference, instance or array is never
		// passed; scalar fields are always passed, so a zero value goes out as 0 and not as null.
		if (cType(type).endsWith("*")) //$NON-NLS-1$
			{
			mCode.append(indent).append("if (").append(value).append(" != NULL)\n") //$NON-NLS-1$ //$NON-NLS-2$
					.append(indent).append("\t{\n") //$NON-NLS-1$
					.append(indent).append('\t').append(statement)
					.append(indent).append("\t}\n"); //$NON-NLS-1$
			}
		else
			{
			mCode.append(indent).append(statement);
			}
		}

	/**
	 * Adds, after indent, the lines that read the data "get"name", &rc)" into target when it is
	 * found, not null and condition holds.
	 */
	private void addRead(final String indent, final String get, final String name, final String target,
			final CIMDataType type, final String condition)
		{
		// For name Size, target w->Size and type uint16 this emits d = CMGetProperty(ci, "Size",
		// &rc); then copies d.value.uint16 into w->Size when rc is OK, d is not null and the
		// condition holds.
		mCode.append(indent).append("d = ").append(get).append('"').append(name).append("\", &rc);\n") //$NON-NLS-1$ //$NON-NLS-2$
				.append(indent).append("if (rc.rc == CMPI_RC_OK && !CMIsNullValue(d)").append(condition).append(")\n") //$NON-NLS-1$ //$NON-NLS-2$
				.append(indent).append("\t{\n") //$NON-NLS-1$
				.append(indent).append('\t').append(target).append(" = d.value.").append(type(type)[2]).append(";\n") //$NON-NLS-1$ //$NON-NLS-2$
				.append(indent).append("\t}\n"); //$NON-NLS-1$
		}

	/** Appends C text, putting the provider name for ${P} and the class name for ${C}. */
	private void add(final String text)
		{
		// Only the tokens ${P} and ${C} are replaced; any other text, including C braces, passes
		// through unchanged.
		mCode.append(text.replace("${P}", mProvider).replace("${C}", mClassName)); //$NON-NLS-1$ //$NON-NLS-2$
		}

	/** The CMPI type of a CIM type, e.g. CMPI_uint16, or CMPI_uint16A for its array. */
	private static String cmpiType(final CIMDataType type)
		{
		// Array types add the A suffix, so uint16[] gives CMPI_uint16A.
		return "CMPI_" + type(type)[0] + (type.isArray() ? "A" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	/** The C type that holds a value of a CIM type, ending in a space or "*". */
	private static String cType(final CIMDataType type)
		{
		return type(type)[1];
		}

	/** The start value of a variable of a CIM type. */
	private static String initial(final CIMDataType type)
		{
		// Pointer C types start at NULL and every other type at 0, matching the NULL guard in
		// addSet.
		return cType(type).endsWith("*") ? " = NULL" : " = 0"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

	/**
	 * The CMPI type name (without CMPI_ and A), the C type and the CMPIValue member of a CIM type;
	 * an array is held in a CMPIArray.
	 */
	private static String[] type(final CIMDataType type)
		{
		// Each case builds a new array, so the array changes below touch no shared state.
		String[] names;
		switch (type.getType())
			{
			case CIMDataType.BOOLEAN:
				names = new String[] { "boolean", "CMPIBoolean ", "boolean" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.CHAR16:
				names = new String[] { "char16", "CMPIChar16 ", "char16" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.UINT8:
				names = new String[] { "uint8", "CMPIUint8 ", "uint8" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.UINT16:
				names = new String[] { "uint16", "CMPIUint16 ", "uint16" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.UINT32:
				names = new String[] { "uint32", "CMPIUint32 ", "uint32" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.UINT64:
				names = new String[] { "uint64", "CMPIUint64 ", "uint64" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.SINT8:
				names = new String[] { "sint8", "CMPISint8 ", "sint8" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.SINT16:
				names = new String[] { "sint16", "CMPISint16 ", "sint16" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.SINT32:
				names = new String[] { "sint32", "CMPISint32 ", "sint32" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.SINT64:
				names = new String[] { "sint64", "CMPISint64 ", "sint64" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.REAL32:
				names = new String[] { "real32", "CMPIReal32 ", "real32" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.REAL64:
				names = new String[] { "real64", "CMPIReal64 ", "real64" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.STRING:
				names = new String[] { "string", "CMPIString *", "string" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.DATETIME:
				names = new String[] { "dateTime", "CMPIDateTime *", "dateTime" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case CIMDataType.REFERENCE:
				names = new String[] { "ref", "CMPIObjectPath *", "ref" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			// Both embedded objects and embedded classes map to CMPI instances, read through the
			// inst member of CMPIValue.
			case CIMDataType.OBJECT:
			case CIMDataType.CLASS:
				// CMPI carries embedded objects as instances.
				names = new String[] { "instance", "CMPIInstance *", "inst" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			default:
				// Any CIM type not listed stops generation with this exception; since the file is
				// written only at the end of generateCode, no partial file results.
				throw new IllegalArgumentException("No CMPI type for " + type); //$NON-NLS-1$
			}
		// An array of any element type is held in a CMPIArray and read through the array member,
		// while the CMPI name keeps the element type for cmpiType to suffix.
		if (type.isArray())
			{
			names[1] = "CMPIArray *"; //$NON-NLS-1$
			names[2] = "array"; //$NON-NLS-1$
			}
		return names;
		}
	}
