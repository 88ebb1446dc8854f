/*
 * Converts CIM classes read through javax.cim into javax.cim3 model objects and writes each one to
 * its own .mof file, recording every written path so that a single include file can list them all
 * at the end. mapIt copies options from a Properties object into instance fields and hands each
 * CIMClass to convertClass. convertClass turns classes whose Indication qualifier is true into a
 * CIMStructure and all other classes into a javax.cim3.CIMClass. Qualifiers, properties, methods
 * and parameters are converted by separate methods that share one enumeration list per class; that
 * list gathers the enumerations built from ValueMap and Values qualifiers. writeFile appends each
 * file's relative path to mIncludeList, and close() must run after the last mapIt call so that
 * cim_schema.mof includes every file.
 */
package com.ws.cim.v3;

import com.ws.cim3.utilities.CIMUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import javax.cim.CIMClass;
import javax.cim.CIMElement;
import javax.cim.CIMInstance;
import javax.cim3.CIMClassProperty;
import javax.cim3.CIMDataType;
import javax.cim3.CIMEnumeration;
import javax.cim3.CIMEnumerationEntry;
import javax.cim3.CIMMethod;
import javax.cim3.CIMObjectPath;
import javax.cim3.CIMParameter;
import javax.cim3.CIMProperty;
import javax.cim3.CIMQualifier;
import javax.cim3.CIMStructure;

public class V3MOFMapping {

    private static final String PACKAGE_PATH = "PackagePath";
    private static final String INSTANCE_ID = "InstanceID";
    private static final String VALUES = "Values";
    private static final String VALUE_MAP = "ValueMap";
    private static final String INDICATION = "Indication";
    private static final String COMPOSITION = "Composition";
    private static final String Q_OCTET_STRING = "OctetString";
    private static final String Q_REFERENCE = "reference";
    private static final String Q_EMBEDDED_INSTANCE = "EmbeddedInstance";

    /**
     * When set through option "v", replaces the value of every Version qualifier the converter
     * meets; while null, Version qualifiers are copied unchanged.
     */
    private String mVersion = null;
    /**
     * Defaults to true; option "d" turns it off, and then deprecated classes, properties and
     * methods are converted instead of skipped.
     */
    private boolean mIsRemoveDeprecated = true;
    /**
     * Set by option "p"; writeFile then places each file in a subdirectory taken from the
     * element's PackagePath qualifier.
     */
    private boolean mIsPutInDirs = false;
    private final String mOutdir;
    /**
     * Schema prefixes (the class name's text before its first underscore) whose classes are
     * skipped; null means no filtering.
     */
    private List<String> mFilteredSchemaList;
    /**
     * Relative paths of the written files in write order; close() turns them into the include
     * file.
     */
    private final ArrayList<String> mIncludeList;

    public V3MOFMapping(final String outdir) {
        mOutdir = outdir;
        mFilteredSchemaList = null;
        mIncludeList = new ArrayList<String>();

        // Seeded first so that the include file names Qualifiers.mof before any class file;
        // writeFile only ever appends after it.
        mIncludeList.add("Qualifiers.mof");
    }

    /**
     * Writes the include file from everything gathered so far; files written by later mapIt calls
     * would be missing from it, so call this once after the last class.
     */
    public void close() {
        writeIncludeFile(mIncludeList);
    }

    /**
     * Options are read again on every call but "d" and "p" only switch their flags one way, so a
     * flag set by an earlier call stays set even when later properties lack the key; "f" and "v"
     * replace earlier values only when present. Elements that are not a CIMClass are ignored.
     */
    public void mapIt(final CIMElement cimElement, final Properties properties) throws Exception {

        try {
            if (properties.containsKey("d")) {
                mIsRemoveDeprecated = false;
            }
            if (properties.containsKey("p")) {
                mIsPutInDirs = true;
            }
            if (properties.containsKey("f")) {
                final String filteredSchema = properties.getProperty("f", null);
                if (null != filteredSchema) {
                    // Splits on commas and absorbs whitespace around them, e.g. "CIM, PRS" gives
                    // [CIM, PRS]; whitespace at the very start or end of the whole string is kept.
                    mFilteredSchemaList = Arrays.asList(filteredSchema.split("\\s*,\\s*"));
                }
            }
            if (properties.containsKey("v")) {
                mVersion = properties.getProperty("v", null);
            }

            if (cimElement instanceof CIMClass) {
                convertClass((CIMClass)cimElement);
            }
        } catch(Exception e) {
            // The stack trace is printed here and the same exception is rethrown, so the caller
            // still sees the failure.
            e.printStackTrace();
            throw e;
        }
    }

    private void convertClass(final CIMClass cimClass) throws IOException {
        // Takes the text before the first underscore, e.g. "CIM_LogicalDevice" gives "CIM"; the
        // name must contain an underscore, or substring(0, -1) throws.
        final String prefix = cimClass.getName().substring(0, cimClass.getName().indexOf("_"));

        // The deprecation check runs before the schema filter, and a skipped class gets neither a
        // file nor an include entry.
        if (mIsRemoveDeprecated && cimClass.hasQualifier("Deprecated")) {
            System.out.println("\tSkipping Deprecated class " + cimClass.getName());
        } else if (null != mFilteredSchemaList && mFilteredSchemaList.contains(prefix)) {
            System.out.println("\tSkipping Filtered class " + cimClass.getName());
        } else {
            // Filled as a side effect by convertProperties, convertMethods and convertParameters.
            // Java evaluates arguments left to right, so the toArray argument below sees every
            // enumeration only because it comes after those calls.
            final ArrayList<CIMEnumeration<?>> enumerations = new ArrayList<CIMEnumeration<?>>();

            // hasQualifierValue requires the Indication qualifier to be true, not just present.
            if (cimClass.hasQualifierValue(INDICATION, true)) {
                writeFile(convertIndicationToStructure(cimClass));
            } else if (cimClass.isAssociation()) {
                // The association branch and the plain-class branch differ only in the eighth
                // constructor argument, true here and false below.
                writeFile(new javax.cim3.CIMClass(convertObjectPath(cimClass.getObjectPath()),
                        cimClass.getSuperClassName(),
                        convertQualifiers(cimClass.getQualifiers(), "self", false, cimClass.hasQualifier(COMPOSITION), false),
                        convertProperties(cimClass.getProperties(), enumerations),
                        convertMethods(cimClass.getMethods(), enumerations),
                        null,
                        enumerations.toArray(new CIMEnumeration<?>[enumerations.size()]),
                        true,
                        true));
            } else {
                writeFile(new javax.cim3.CIMClass(convertObjectPath(cimClass.getObjectPath()),
                        cimClass.getSuperClassName(),
                        convertQualifiers(cimClass.getQualifiers(), "self", false, cimClass.hasQualifier(COMPOSITION), false),
                        convertProperties(cimClass.getProperties(), enumerations),
                        convertMethods(cimClass.getMethods(), enumerations),
                        null,
                        enumerations.toArray(new CIMEnumeration<?>[enumerations.size()]),
                        false,
                        true));
            }
        }
    }

    void writeIncludeFile(final ArrayList<String> includeList) {
        try {
            final BufferedWriter out = new BufferedWriter(new FileWriter(mOutdir + File.separator + "cim_schema.mof"));

            for(final String include : includeList) {
                out.write("#pragma include(\"" + include + "\")\n");
            }

            out.flush();
            out.close();
        } catch(IOException e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    void writeFile(final javax.cim3.CIMElement cimElement) throws IOException {
        try {
            // Each element goes to a file named after the element, e.g. CIM_Device becomes
            // CIM_Device.mof, so two elements with the same name write to the same file.
            final String filename = cimElement.getName() + ".mof";
            String outfile = mOutdir;
            String subDir = "";

            if (mIsPutInDirs) {
                String packagePath = null;

                if (cimElement instanceof javax.cim3.CIMClass) {
                    // The PackagePath qualifier read here is the one that convertQualifiers
                    // creates by renaming UMLPackagePath.
                    packagePath = (String)((javax.cim3.CIMClass)cimElement).getQualifierValue(PACKAGE_PATH);
                } else if (cimElement instanceof CIMStructure) {
                    packagePath = (String)((CIMStructure)cimElement).getQualifierValue(PACKAGE_PATH);
                }

                if (null != packagePath) {
                    // Keeps the second "::"-separated segment. For example, "CIM::Core::Device"
                    // gives leftOver1 "Core::Device" and subDir "Core", and "CIM::Core" gives
                    // "Core". A path without "::" leaves subDir empty, and it then becomes the
                    // bare separator.
                    int index1 = packagePath.indexOf("::");
                    if (-1 != index1) {
                        String leftOver1 = packagePath.substring(index1+2);
                        int index2 = leftOver1.indexOf("::");
                        if (-1 != index2) {
                            subDir = leftOver1.substring(0, index2);
                        } else {
                            subDir = leftOver1;
                        }
                    }
                    // The separator is appended whenever a PackagePath exists, so subDir can be
                    // joined directly to the file name.
                    subDir += File.separator;
                }
            }

            outfile += File.separator + subDir + filename;
            // The include entry is relative to the output root, e.g. "Core" + separator +
            // "CIM_Device.mof", which matches where cim_schema.mof sits.
            mIncludeList.add(subDir + filename);

            // mkdirs creates the subdirectory when needed; with an empty subDir this is the output
            // root itself. Its boolean result is not checked, and a directory that already exists
            // just makes it return false.
            File outdir = new File(mOutdir + File.separator + subDir);
            outdir.mkdirs();
            
            final BufferedWriter out = new BufferedWriter(new FileWriter(outfile));
            // The file content is exactly what the element's toString produces.
            out.write(cimElement.toString());
            out.flush();
            out.close();
        } catch(IOException e) {
            // Rethrown unchanged, so the failure reaches convertClass and then mapIt.
            throw e;
        }
    }

    /**
     * Walks the qualifiers in order, drops those in mapQualifiers, rewrites a set of special
     * names, folds constraint qualifiers into one OCL qualifier and Units into a PUnit qualifier,
     * and copies the rest with a converted data type. elementName is the subject of the OCL
     * expressions, isProperty suppresses Static, isComposition picks the AggregationKind value,
     * and isKey decides whether Key survives.
     */
    CIMQualifier<?>[] convertQualifiers(final javax.cim.CIMQualifier<?>[] qualifiers, final String elementName, final boolean isProperty,
                                        final boolean isComposition, final boolean isKey) {
        // note: qualifiers aren't case-sensitive but for readability specific names are capitalized
        final List<String> mapQualifiers = Arrays.asList("association", "indication", "aggregation", "alias", "composition", "nullvalue",
                                                         "propagated", "schema", "translatable", "syntax", "syntaxtype", "triggertype",
                                                         "unknownvalues", "unsupportedvalues", "weak",
                                                         "exception", "structure", "embeddedinstance", Q_REFERENCE,
                                                         "valuemap", "values");
        // These qualifiers are not copied; each becomes one or more strings in the OCL list.
        final List<String> constraintQualifiers = Arrays.asList("classconstraint", "methodconstraint", "propertyconstraint",
                                                                "maxlen", "maxvalue", "minlen", "minvalue");
        boolean isUnitsQual = false;
        // Holds the PUnit qualifier derived from Units until the loop ends, because it is only
        // added if the element had no PUnit of its own.
        CIMQualifier<?> punitQual = null;
        boolean isPunitQual = false;
        ArrayList<String> oclList = new ArrayList<String>();

        final ArrayList<CIMQualifier<?>> cimQualifiers = new ArrayList<CIMQualifier<?>>();
        for(final javax.cim.CIMQualifier<?> qual : qualifiers) {
           // Qualifiers without a name are skipped entirely.
           if (null != qual.getName()) {
               final String qualNameLower = qual.getName().toLowerCase();

               // Checked before the mapQualifiers filter so that an existing PUnit is noticed;
               // that PUnit is then copied through the final else branch.
               if ("punit".equalsIgnoreCase(qual.getName())) {
                   isPunitQual = true;
               }
               
               if (!mapQualifiers.contains(qualNameLower)) {
                   // check for special cases
                   if (qualNameLower.equalsIgnoreCase("Override")) {
                       // Map Override="OverrideMember" -> Override (boolean)
                       cimQualifiers.add(new CIMQualifier<Boolean>(qual.getName(), CIMDataType.BOOLEAN_T, true));
                   } else if (qualNameLower.equalsIgnoreCase("Aggregate")) {
                       // Aggregate becomes an AggregationKind enumeration qualifier. Only class
                       // and indication conversion pass the class's Composition flag; property,
                       // method and parameter calls pass false and so always get "Shared".
                       cimQualifiers.add(new CIMQualifier<String>("AggregationKind",
                               new CIMDataType(CIMDataType.ENUMERATION, "CIM_AggregationKindEnum", false),
                               isComposition ? "Composition" : "Shared"));
                   } else if (constraintQualifiers.contains(qualNameLower)) {
                       // convert contraint quals to OCL expressions
                       if (qualNameLower.equalsIgnoreCase("MaxValue")) {
                           // Worked example: MaxValue 100 on property Speed gives "Speed <= 100",
                           // and MaxLen 64 on Name gives "Name.size <= 64".
                           oclList.add(elementName + " <= " + qual.getValue().toString());
                       } else if (qualNameLower.equalsIgnoreCase("MinValue")) {
                           oclList.add(elementName + " >= " + qual.getValue().toString());

                       } else if (qualNameLower.equalsIgnoreCase("MaxLen")) {
                           oclList.add(elementName + ".size <= " + qual.getValue().toString());
                       } else if (qualNameLower.equalsIgnoreCase("MinLen")) {
                           oclList.add(elementName + ".size >= " + qual.getValue().toString());
                       } else {
                           // assume all constraint val are strings
                           final String[] value = (String[])qual.getValue();
                           for(final String val : value) {
                               oclList.add(val);
                           }
                       }
                   } else if ("umlpackagepath".equalsIgnoreCase(qualNameLower)) {
                       // UMLPackagePath is renamed to PackagePath, the name writeFile looks up
                       // when it picks a subdirectory.
                       cimQualifiers.add(new CIMQualifier<Object>(PACKAGE_PATH,
                                                                  convertDataType(qual.getDataType(), qual.getValue(), false),
                                                                  qual.getValue()));
                   } else if (qualNameLower.equalsIgnoreCase("static")) {
                       // Static is kept on classes, methods and parameters but dropped whenever
                       // the caller converts a property.
                       if (!isProperty) {
                           cimQualifiers.add(new CIMQualifier<Object>(qual.getName(),
                                                                      convertDataType(qual.getDataType(), qual.getValue(), false),
                                                                      qual.getValue()));
                       }
                   } else if ("version".equalsIgnoreCase(qualNameLower) && null != mVersion) {
                       cimQualifiers.add(new CIMQualifier<String>(qual.getName(),
                                                                  convertDataType(qual.getDataType(), mVersion, false),
                                                                  mVersion));
                   } else if ("units".equalsIgnoreCase(qualNameLower)) {
                       isUnitsQual = true;

                       // Built again for every Units qualifier. Keys must match the Units text
                       // exactly, including case and spacing.
                       final Hashtable<String, String> unitLookup = new Hashtable<String, String>();
                       // map some known values
                       unitLookup.put("Amps", "ampere");
                       unitLookup.put("Amp", "ampere");
                       unitLookup.put("Amps at 120 Volts", "ampere / 120 * volt");
                       unitLookup.put("Bits", "bit");
                       unitLookup.put("Bits per Second", "bit / second");
                       unitLookup.put("Bytes", "byte");
                       unitLookup.put("Bytes per Second", "byte / second");
                       unitLookup.put("BTU per Hour", "BTU / hour");
                       unitLookup.put("Days", "Day");
                       unitLookup.put("Feet", "foot");
                       unitLookup.put("GigaBits", "gigabit");
                       unitLookup.put("Hertz", "hertz");
                       unitLookup.put("Hours", "hour");
                       unitLookup.put("Hundredths of a Second", "second * 10^-2");
                       unitLookup.put("Hundredths of Seconds", " second * 10^-2");
                       unitLookup.put("Hundredths of Second", " second * 10^-2");
                       unitLookup.put("Hundredths of Percent", " percent * 10^-2");
                       unitLookup.put("Inches", "inch");
                       unitLookup.put("KiloBytes", "1024 * byte");
                       unitLookup.put("KiloBits Per Second", "bit * 10^3 / second");
                       unitLookup.put("KiloBits per Second", "bit * 10^3 / second");
                       unitLookup.put("KiloBytes per Second", " byte * 1024 / second");
                       unitLookup.put("MegaHertz", "hertz * 10^6");
                       unitLookup.put("MegaBytes", "byte * 10^6");
                       unitLookup.put("MicroSeconds", "second * 10^-6");
                       unitLookup.put("MilliSeconds", "second * 10^-3");
                       unitLookup.put("MilliVolts", "volt * 10^-3");
                       unitLookup.put("MilliWatts", "watt * 10^-3");
                       unitLookup.put("MilliWattHours", "watt * 10^-3 * hour");
                       unitLookup.put("Minutes", "minute");
                       unitLookup.put("NanoSeconds", "nanosecond");
                       unitLookup.put("Percent", "Percent");
                       unitLookup.put("Percentage", "Percent");
                       unitLookup.put("Pounds", "pound");
                       unitLookup.put("Seconds", "second");
                       unitLookup.put("seconds", "second");
                       unitLookup.put("Tenths of Decibels", "decibel * 10^-1");
                       unitLookup.put("Tenths of Seconds", "second * 10^-1");
                       unitLookup.put("Thousandths", "10^-3");
                       unitLookup.put("250 nanoseconds", "250 * nanosecond");

                       String unit = (String)qual.getValue();

                       // Units text missing from the table is kept unchanged with a warning, e.g.
                       // "Watts" stays "Watts" in the new PUnit.
                       if (unitLookup.containsKey(unit)) {
                           unit = unitLookup.get(unit);
                       } else {
                           System.out.println("\tWARNING: Do not know how to change units value: " + unit + "\n\tLeaving value as original in new PUnit qualifier value");
                       }
                       // The Units qualifier itself is not copied; only the PUnit built here can
                       // reach the result, after the loop.
                       punitQual = new CIMQualifier<String>("PUnit", CIMDataType.STRING_T, unit);                       
                   } else if ("key".equalsIgnoreCase(qualNameLower)) {
                       // the Key qualifier is only kept when the caller marks the element as key
                       if (isKey) {
                           // convertProperties passes isKey as true only for a property named
                           // InstanceID, so Key on any other element is dropped.
                           final CIMDataType dataType =
                               convertDataType(qual.getDataType(), qual.getValue(), false);
      
                           cimQualifiers.add(new CIMQualifier<Object>(qual.getName(), dataType, qual.getValue()));
                       }
                   } else {
                       final CIMDataType dataType =
                           convertDataType(qual.getDataType(), qual.getValue(), false);
  
                       // Every remaining qualifier keeps its name and value, and only its data
                       // type is mapped through convertDataType.
                       cimQualifiers.add(new CIMQualifier<Object>(qual.getName(), dataType, qual.getValue()));
                   }
               }
           }
       }

       // All constraints go into one OCL string-array qualifier after the copied ones, in
       // qualifier order, e.g. MinValue 1 then MaxValue 10 on Count gives {"Count >= 1", "Count <=
       // 10"}.
       if (!oclList.isEmpty()) {
           cimQualifiers.add(new CIMQualifier<String[]>("OCL", CIMDataType.STRING_ARRAY_T, oclList.toArray(new String[oclList.size()])));
       }

       // The derived PUnit is added only when a Units qualifier was seen and the element had no
       // PUnit, so an explicit PUnit wins.
       if (!isPunitQual && isUnitsQual) {
           cimQualifiers.add(punitQual);
       }

       // The result holds the kept qualifiers in input order, then OCL, then PUnit.
       return(cimQualifiers.toArray(new CIMQualifier<?>[cimQualifiers.size()]));
    }

    /**
     * Used for object path keys: only the type is converted and the key flag carried over, with no
     * qualifiers, enumerations or deprecation filtering.
     */
    CIMProperty<?>[] convertProperties(final javax.cim.CIMProperty<?>[] propertys) {
        final ArrayList<CIMProperty<?>> cimProperties = new ArrayList<CIMProperty<?>>();

        for(final javax.cim.CIMProperty<?> property : propertys) {
            final CIMDataType dataType = convertDataType(property.getDataType(), property.getValue(), false);
            cimProperties.add(new CIMProperty<Object>(property.getName(),
                                                      dataType,
                                                      property.getValue(),
                                                      property.isKey()));
        }

        return(cimProperties.toArray(new CIMProperty<?>[cimProperties.size()]));
    }

    /**
     * Skips deprecated properties while removal is on, then derives the data type in a fixed
     * order. The base conversion comes first, then EmbeddedInstance, reference and OctetString,
     * and each later match overwrites the earlier one. ValueMap or Values then turns the type into
     * an enumeration appended to the shared list.
     */
    CIMClassProperty<?>[] convertProperties(final javax.cim.CIMClassProperty<?>[] propertys,
                                            final ArrayList<CIMEnumeration<?>> enumerations) {
        final ArrayList<CIMClassProperty<?>> cimProperties = new ArrayList<CIMClassProperty<?>>();

        for(final javax.cim.CIMClassProperty<?> property : propertys) {
            if (mIsRemoveDeprecated && property.hasQualifier("Deprecated")) {
                System.out.println("\tSkipping Deprecated property " + property.getName());
            } else {
                CIMDataType dataType = convertDataType(property.getDataType(), property.getValue(), false);
                Object value = property.getValue();

                // check for EmbeddedInstance and reference quals
                if (property.hasQualifier(Q_EMBEDDED_INSTANCE)) {
                    // The class name comes from the EmbeddedInstance qualifier's value and the
                    // array flag from the base type.
                    dataType = new CIMDataType(15, (String)property.getQualifierValue(Q_EMBEDDED_INSTANCE),
                                               dataType.isArray());
                }
                // Checked after EmbeddedInstance, so a property carrying both qualifiers ends up
                // as a reference.
                if (property.hasQualifier(Q_REFERENCE)) {
                    if (dataType.isArray()) {
                        dataType = new CIMDataType(CIMDataType.REFERENCE, (String)property.getQualifierValue(Q_REFERENCE), true);
                    } else {
                        dataType = new CIMDataType(CIMDataType.REFERENCE, (String)property.getQualifierValue(Q_REFERENCE), false);
                    }
                }
                // Applied last, so OctetString replaces any reference or embedded-instance type
                // chosen above.
                if (property.hasQualifier(Q_OCTET_STRING)) {
                    if (dataType.isArray()) {
                        dataType = CIMDataType.OCTETSTRING_ARRAY_T;
                    } else {
                        dataType = CIMDataType.OCTETSTRING_T;
                    }
                }

                // create qualifiers and enums (if any)
                final boolean isKey = property.getName().equalsIgnoreCase(INSTANCE_ID);

                // Converted before the enumeration so that createEnumeration can copy the
                // Description from the converted qualifiers.
                final CIMQualifier<?>[] qualifiers = convertQualifiers(property.getQualifiers(), property.getName(),
                                                                       true, false, isKey);

                if (property.hasQualifier(VALUE_MAP) || property.hasQualifier(VALUES)) {
                    // E.g. property OperationalStatus gets the enumeration OperationalStatusEnum.
                    final String enumName = property.getName() + "Enum";
                    final CIMEnumeration<?> enumeration  =
                        createEnumeration(enumName, property.getDataType(),
                                          (String[])property.getQualifierValue(VALUES),
                                          (String[])property.getQualifierValue(VALUE_MAP),
                                          qualifiers);

                    enumerations.add(enumeration);
                    dataType = new CIMDataType(CIMDataType.ENUMERATION, enumName, dataType.isArray());
                    if (null != value && null != enumeration) {
                        // With both a default value and an enumeration, the default is replaced by
                        // what enumeration.getEntryName returns for it.
                        value = enumeration.getEntryName(value);
                    }
                }
                // The propagated flag is copied from the source property.
                cimProperties.add(new CIMClassProperty<Object>(property.getName(),
                                                               dataType,
                                                               value,
                                                               qualifiers,
                                                               isKey,
                                                               property.isPropagated()));
            }
        }

        return(cimProperties.toArray(new CIMClassProperty<?>[cimProperties.size()]));
    }

    /**
     * Uses the same type derivation as convertClass properties for the return type, builds a
     * <Method>Enum from the method's own ValueMap or Values, and then converts the parameters with
     * the same enumeration list.
     */
    CIMMethod<?>[] convertMethods(final javax.cim.CIMMethod<?>[] methods, final ArrayList<CIMEnumeration<?>> enumerations) {
        final ArrayList<CIMMethod<?>> cimMethods = new ArrayList<CIMMethod<?>>();

        for(final javax.cim.CIMMethod<?> method : methods) {
            if (mIsRemoveDeprecated && method.hasQualifier("Deprecated")) {
                System.out.println("\tSkipping Deprecated method " + method.getName());
            } else {
                // No value is passed, so an OBJECT or CLASS return type gets a null class name
                // unless EmbeddedInstance or reference sets one below.
                CIMDataType dataType = convertDataType(method.getDataType(), null, false);

                // check for EmbeddedInstance and reference quals
                if (method.hasQualifier(Q_EMBEDDED_INSTANCE)) {
                    if (dataType.isArray()) {
                        dataType = new CIMDataType(15, (String)method.getQualifierValue(Q_EMBEDDED_INSTANCE), true);
                    } else {
                        dataType = new CIMDataType(15, (String)method.getQualifierValue(Q_EMBEDDED_INSTANCE), false);
                    }
                }
                if (method.hasQualifier(Q_REFERENCE)) {
                    if (dataType.isArray()) {
                        dataType = new CIMDataType(CIMDataType.REFERENCE, (String)method.getQualifierValue(Q_REFERENCE), true);
                    } else {
                        dataType = new CIMDataType(CIMDataType.REFERENCE, (String)method.getQualifierValue(Q_REFERENCE), false);
                    }
                }
                if (method.hasQualifier(Q_OCTET_STRING)) {
                    if (dataType.isArray()) {
                        dataType = CIMDataType.OCTETSTRING_ARRAY_T;
                    } else {
                        dataType = CIMDataType.OCTETSTRING_T;
                    }
                }

                // create qualifiers
                final CIMQualifier<?>[] qualifiers = convertQualifiers(method.getQualifiers(), method.getName(), false, false, false);

                // handle enums
                if (method.hasQualifier(VALUE_MAP) || method.hasQualifier(VALUES)) {
                    final String enumName = method.getName() + "Enum";

                    // Appended before the parameters are converted, so the parameter name-clash
                    // check in convertParameters also sees this enumeration.
                    enumerations.add(createEnumeration(enumName, method.getDataType(),
                                                       (String[])method.getQualifierValue(VALUES),
                                                       (String[])method.getQualifierValue(VALUE_MAP),
                                                       qualifiers));
                    dataType = new CIMDataType(CIMDataType.ENUMERATION, enumName, dataType.isArray());
                }

                // create method parameters
                final CIMParameter<?>[] parameters = convertParameters(method.getName(), method.getParameters(), enumerations);

                cimMethods.add(new CIMMethod<Object>(method.getName(), dataType, qualifiers, parameters, method.isPropagated()));
            }
        }

        return(cimMethods.toArray(new CIMMethod<?>[cimMethods.size()]));
    }

    /**
     * Converts each parameter's type and qualifiers the same way as for methods, except that the
     * embedded-instance code is 20 where properties and method returns use 15. A parameter
     * enumeration whose name is already taken is renamed with the method name as a prefix.
     */
    CIMParameter<?>[] convertParameters(final String methodName, final javax.cim.CIMParameter<?>[] parameters,
                                        final ArrayList<CIMEnumeration<?>> enumerations) {
        final ArrayList<CIMParameter<?>> cimParameters = new ArrayList<CIMParameter<?>>();

        for(final javax.cim.CIMParameter<?> parameter : parameters) {
            CIMDataType dataType = convertDataType(parameter.getDataType(), null, false);

            // check for EmbeddedInstance and reference quals
            if (parameter.hasQualifier(Q_EMBEDDED_INSTANCE)) {
                if (dataType.isArray()) {
                    dataType = new CIMDataType(20, (String)parameter.getQualifierValue(Q_EMBEDDED_INSTANCE), true);
                } else {
                    dataType = new CIMDataType(20, (String)parameter.getQualifierValue(Q_EMBEDDED_INSTANCE), false);
                }
            }
            if (parameter.hasQualifier(Q_REFERENCE)) {
                if (dataType.isArray()) {
                    dataType = new CIMDataType(CIMDataType.REFERENCE, (String)parameter.getQualifierValue(Q_REFERENCE), true);
                } else {
                    dataType = new CIMDataType(CIMDataType.REFERENCE, (String)parameter.getQualifierValue(Q_REFERENCE), false);
                }
            }
            if (parameter.hasQualifier(Q_OCTET_STRING)) {
                if (dataType.isArray()) {
                    dataType = CIMDataType.OCTETSTRING_ARRAY_T;
                } else {
                    dataType = CIMDataType.OCTETSTRING_T;
                }
            }

            // create qualifiers and enums (if any)
            final CIMQualifier<?>[] qualifiers = convertQualifiers(parameter.getQualifiers(), parameter.getName(), false, false, false);

            if (parameter.hasQualifier(VALUE_MAP) || parameter.hasQualifier(VALUES)) {
                String enumName = parameter.getName() + "Enum";
                // A property or another method's parameter of this name may have its enumeration
                // already; this one is then named after the method too.
                for (final CIMEnumeration<?> other : enumerations) {
                    if (null != other && other.getName().equalsIgnoreCase(enumName)) {
                        // Worked example: if a property Mode already produced ModeEnum, a
                        // parameter Mode of method Start gets Start_ModeEnum. The check compares
                        // names case-insensitively and skips null entries.
                        enumName = methodName + "_" + parameter.getName() + "Enum";
                    }
                }
                final CIMEnumeration<?> enumeration  =
                    createEnumeration(enumName, parameter.getDataType(),
                                      (String[])parameter.getQualifierValue(VALUES),
                                      (String[])parameter.getQualifierValue(VALUE_MAP),
                                      qualifiers);

                enumerations.add(enumeration);
                // The parameter's type then refers to the enumeration by its possibly prefixed
                // name, so the two always match.
                dataType = new CIMDataType(CIMDataType.ENUMERATION, enumName, dataType.isArray());
            }
            // Parameters carry only name, type and qualifiers; no default value or propagated flag
            // is copied, and deprecated parameters are not filtered.
            cimParameters.add(new CIMParameter<Object>(parameter.getName(),
                                                       dataType,
                                                       qualifiers));
        }

        return(cimParameters.toArray(new CIMParameter<?>[cimParameters.size()]));
    }

    CIMObjectPath convertObjectPath(final javax.cim.CIMObjectPath objectPath) {
        // Scheme, host, port, namespace and object name are copied as they are, and the keys go
        // through the keys-only convertProperties.
        return(new CIMObjectPath(objectPath.getScheme(),
                                 objectPath.getHost(),
                                 objectPath.getPort(),
                                 objectPath.getNamespace(),
                                 objectPath.getObjectName(),
                                 convertProperties(objectPath.getKeys())));
    }

    /**
     * Maps each javax.cim type code to its javax.cim3 counterpart; an array type maps to the
     * ARRAY_T form unless isEnumValue is set, which forces the scalar form that enumerations use.
     * value is read only for OBJECT and CLASS. No default case exists, so an unlisted type code
     * returns null.
     */
    CIMDataType convertDataType(final javax.cim.CIMDataType javaxType, final Object value, final boolean isEnumValue) {
        CIMDataType dataType = null;

        switch(javaxType.getType()) {
        case javax.cim.CIMDataType.UINT8:
        // Worked example: a uint16[] property maps to UINT16_ARRAY_T, while the same type called
        // from createEnumeration maps to UINT16_T.
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.UINT8_ARRAY_T;
        } else {
            dataType = CIMDataType.UINT8_T;
        }
        break;
        case javax.cim.CIMDataType.SINT8:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.SINT8_ARRAY_T;
        } else {
            dataType = CIMDataType.SINT8_T;
        }
        break;
        case javax.cim.CIMDataType.UINT16:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.UINT16_ARRAY_T;
        } else {
            dataType = CIMDataType.UINT16_T;
        }
        break;
        case javax.cim.CIMDataType.SINT16:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.SINT16_ARRAY_T;
        } else {
            dataType = CIMDataType.SINT16_T;
        }
        break;
        case javax.cim.CIMDataType.UINT32:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.UINT32_ARRAY_T;
        } else {
            dataType = CIMDataType.UINT32_T;
        }
        break;
        case javax.cim.CIMDataType.SINT32:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.SINT32_ARRAY_T;
        } else {
            dataType = CIMDataType.SINT32_T;
        }
        break;
        case javax.cim.CIMDataType.UINT64:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.UINT64_ARRAY_T;
        } else {
            dataType = CIMDataType.UINT64_T;
        }
        break;
        case javax.cim.CIMDataType.SINT64:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.SINT64_ARRAY_T;
        } else {
            dataType = CIMDataType.SINT64_T;
        }
        break;
        case javax.cim.CIMDataType.STRING:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.STRING_ARRAY_T;
        } else {
            dataType = CIMDataType.STRING_T;
        }
        break;
        case javax.cim.CIMDataType.BOOLEAN:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.BOOLEAN_ARRAY_T;
        } else {
            dataType = CIMDataType.BOOLEAN_T;
        }
        break;
        case javax.cim.CIMDataType.REAL32:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.REAL32_ARRAY_T;
        } else {
            dataType = CIMDataType.REAL32_T;
        }
        break;
        case javax.cim.CIMDataType.REAL64:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.REAL64_ARRAY_T;
        } else {
            dataType = CIMDataType.REAL64_T;
        }
        break;
        case javax.cim.CIMDataType.DATETIME:
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.DATETIME_ARRAY_T;
        } else {
            dataType = CIMDataType.DATETIME_T;
        }
        break;
        case javax.cim.CIMDataType.CHAR16:
        // CHAR16 has no counterpart here and becomes a string type, keeping its array-ness.
        if (javaxType.isArray() && !isEnumValue) {
            dataType = CIMDataType.STRING_ARRAY_T;
        } else {
            dataType = CIMDataType.STRING_T;
        }
        break;
        case javax.cim.CIMDataType.REFERENCE:
        // References ignore isEnumValue and pass the source type code, reference class name and
        // array flag straight through.
        dataType = new CIMDataType(javaxType.getType(), javaxType.getRefClassName(), javaxType.isArray());
        break;
        // For OBJECT and CLASS the class name comes from the value, a CIMInstance or a CIMClass
        // respectively, and is null without a value. Both yield code 16.
        case javax.cim.CIMDataType.OBJECT:
        // The value must be a CIMInstance or null; any other object throws ClassCastException
        // here.
        CIMInstance instanceValue = (CIMInstance)value;
        // what does this mean for enums?
        if (javaxType.isArray() && !isEnumValue) {
            dataType = new CIMDataType(16, (null == instanceValue ? null : instanceValue.getClassName()), true);
        } else {
            dataType = new CIMDataType(16, (null == instanceValue ? null : instanceValue.getClassName()), false);
        }
        break;
        case javax.cim.CIMDataType.CLASS:
        // The same rule holds here, but the value must be a CIMClass and the name comes from
        // getName.
        final CIMClass classValue = (CIMClass)value;
        // what does this mean for enums?
        if (javaxType.isArray() && !isEnumValue) {
            dataType = new CIMDataType(16, (null == classValue ? null : classValue.getName()), true);
        } else {
            dataType = new CIMDataType(16, (null == classValue ? null : classValue.getName()), false);
        }
        break;
        }
        return(dataType);
    }

    /**
     * From a User point of view an Indication is a structure.
     */
    private CIMStructure convertIndicationToStructure(final CIMClass cimClass) {
        // Nothing is ever added here, so the resulting structure has no substructures.
        final ArrayList<CIMStructure> substructures = new ArrayList<CIMStructure>();
        final ArrayList<CIMEnumeration<?>> enumerations = new ArrayList<CIMEnumeration<?>>();
        // Only qualifiers and properties are converted; an indication's methods are not carried
        // into the structure.
        final CIMQualifier<?>[] qualifiers = convertQualifiers(cimClass.getQualifiers(), "self", false, cimClass.hasQualifier(COMPOSITION), false);
        // Enumerations built from the properties go into this structure's own list.
        final CIMClassProperty<?>[] properties = convertProperties(cimClass.getProperties(), enumerations);

        return(new CIMStructure(convertObjectPath(cimClass.getObjectPath()),
                                cimClass.getSuperClassName(),
                                qualifiers,
                                properties,
                                substructures.toArray(new CIMStructure[substructures.size()]),
                                enumerations.toArray(new CIMEnumeration<?>[enumerations.size()])));

    }

    /**
     * Builds an enumeration whose entries pair each Values text, made into an identifier, with its
     * ValueMap value. Without ValueMap the indices are used, ValueMap ranges are skipped, and
     * Values entries that are null are skipped too. It returns null when the two arrays differ in
     * length. Example: Values {"Unknown","OK"} with no ValueMap gives entries Unknown=0 and OK=1.
     */
    CIMEnumeration<?> createEnumeration(final String name, final javax.cim.CIMDataType type, final String[] values,
                                        String[] valueMap, final CIMQualifier<?>[] qualifiers) {
        // Without ValueMap, CIM maps each Values entry to its index.
        if (null == valueMap) {
            // This branch reads values.length, so a null ValueMap requires Values to be present.
            valueMap = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                valueMap[i] = String.valueOf(i);
            }
        }
        // A mismatch only prints an error and returns null; callers still record the enumeration
        // name in the element's type.
        if (null != values && (values.length != valueMap.length)) {
            System.out.println("ERROR: Not createing Enumeration due to value/valueMap length not matching");
            return(null);
        }

        final ArrayList<CIMEnumerationEntry<?>> entries = new ArrayList<CIMEnumerationEntry<?>>();
        for(int i = 0; i < valueMap.length; i++) {
        	// range values are skipped
        	if(!valueMap[i].contains("..")) {
        		// isEnumValue forces the scalar type, so array-typed properties still produce
        		// scalar entry values.
        		final CIMDataType dataType = convertDataType(type, valueMap[i], true);
        		// The ValueMap text is converted by CIMUtilities.convertStringToProperType for
        		// that scalar type.
        		final Object value = CIMUtilities.convertStringToProperType(dataType, valueMap[i]);
        		if (null != values) {
        			if (null != values[i]) {
        				entries.add(new CIMEnumerationEntry<Object>(createIdentifier(values[i]), dataType, value, null));
        			}
        		} else {
        			if (null != valueMap[i]) {
        				// Without Values, the ValueMap text itself names the entry and the entry
        				// gets no value.
        				entries.add(new CIMEnumerationEntry<Object>(createIdentifier(valueMap[i]), dataType, null, null));
        			}
        		}
        	}
        }

        // specifically find and copy Description CIMQualifier from qualifiers
        final CIMQualifier<?>[] descriptionQual = new CIMQualifier<?>[1];
        // Copies the Description qualifier onto the enumeration; if several exist the last one
        // wins, and if none exists the one-element array holds null.
        for(CIMQualifier<?> qual : qualifiers) {
            if ("description".equalsIgnoreCase(qual.getName())) {
                descriptionQual[0] = qual;
            }
        }
        
        // The enumeration's base type is the scalar form of the source type.
        return(new CIMEnumeration<Object>(new CIMObjectPath(name),
                                          convertDataType(type, null, true),
                                          null,
                                          entries.toArray(new CIMEnumerationEntry<?>[entries.size()]),
                                          descriptionQual));
    }

    /**
     * Replaces each space, slash, parenthesis, colon, semicolon and each of = ~ ` ! @ # $ % ^ & *
     * with an underscore, one character at a time. For example, "In Service (Degraded)" gives
     * "In_Service__Degraded_"; hyphens, commas and periods are left as they are.
     */
    String createIdentifier(final String name) {
        return(name.replaceAll("[ \\/():;=~`!@#$%^&*]", "_"));
    }
}
