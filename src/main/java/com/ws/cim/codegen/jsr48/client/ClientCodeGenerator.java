package com.ws.cim.codegen.jsr48.client;

import com.ws.cim.codegen.java.JavaCodeWriter;
import com.ws.cim.codegen.java.JavaCodeWriterConstants;
import com.ws.cim.codegen.java.JavaDataMember;
import com.ws.cim.codegen.java.JavaMethod;
import com.ws.cim.codegen.java.JavaMethodBody;
import com.ws.cim.codegen.java.JavaMethodVariable;
import com.ws.cim.codegen.jsr48.AbstractCodeGenerator;
import com.ws.cim.codegen.jsr48.CodeGeneratorConstants;
import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;
import com.ws.cim.codegen.jsr48.JavaArgument;
import com.ws.cim.codegen.jsr48.constants.ConstantsCodeGenerator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;
import javax.cim.CIMQualifiedElementInterface;

/**
 * Generates the client class of a CIM class: <code>&lt;package&gt;.client.&lt;Name&gt;</code> in
 * <code>&lt;dir&gt;/client/</code>, where Name is the CIM class name without its schema prefix. It
 * wraps a javax.cim.CIMInstance with a typed getter and setter for each property, named by the CPN_
 * constants of the class's constants class, and a method for each CIM method that calls
 * WBEMClient.invokeMethod with its in-parameters.
 */
public class ClientCodeGenerator extends AbstractCodeGenerator {

    public static final String CLIENT_DIR_NAME = "client";
    private static final String INSTANCE = "mInstance";
    /**
     * The CIMDataType constant prefix of each CIM type code; REFERENCE and NULL have no constant.
     */
    private static final String[] CIM_DATATYPE = { "UINT8", "SINT8", "UINT16", "SINT16", "UINT32", "SINT32",
            "UINT64", "SINT64", "STRING", "BOOLEAN", "REAL32", "REAL64", "DATETIME", "CHAR16", "REFERENCE", "OBJECT",
            "NULL", "CLASS" };

    private final CIMClass mCIMClass;
    private final String mDir;
    private final String mPackage;
    private final String mClassName;

    /**
     * @param cimClass the CIM class
     * @param dir the folder of the base package; the source goes into its client folder
     * @param packageName the base package; the class is in its client package
     */
    public ClientCodeGenerator(CIMClass cimClass, String dir, String packageName) {
        this.mCIMClass = cimClass;
        this.mDir = dir;
        this.mPackage = packageName;
        this.mClassName = CodeGeneratorUtils.stripSchemaName(cimClass.getName());
    }

    /**
     * Writes the client class into the client folder, replacing an existing one.
     */
    public void generateCode() throws IOException {
        setImports();
        setConstants();
        setDataMembers();
        setMethods();
        String comment = "Client of the CIM class " + mCIMClass.getName() + ": wraps one of its instances.";
        String description = getDescription(mCIMClass);
        if (null != description) {
            comment += " \n" + description;
        }
        new JavaCodeWriter(this, mPackage + JavaCodeWriterConstants.DOT + CLIENT_DIR_NAME, mClassName, comment,
                mCIMClass.getName()).write(new File(mDir, CLIENT_DIR_NAME).getPath());
    }

    @Override
    public void setImports() {
        setImports("javax.cim.CIMInstance");
        // The CPN_ constants are used unqualified.
        setImports("static " + ConstantsCodeGenerator.getPackageName(mPackage) + JavaCodeWriterConstants.DOT
                + ConstantsCodeGenerator.getClassName(mCIMClass.getName()) + ".*");
        CIMClassProperty<?>[] properties = mCIMClass.getProperties();
        if (properties.length > 0) {
            setImports("javax.cim.CIMDataType");
            setImports("javax.cim.CIMProperty");
            setImports("java.util.ArrayList");
        }
        for (CIMClassProperty<?> prop : properties) {
            setImports(getImport(prop.getDataType().getType()));
        }
        CIMMethod<?>[] methods = mCIMClass.getMethods();
        if (methods.length > 0) {
            setImports("javax.cim.CIMArgument");
            setImports("javax.cim.CIMDataType");
            setImports("javax.wbem.WBEMException");
            setImports("javax.wbem.client.WBEMClient");
        }
        for (CIMMethod<?> method : methods) {
            setImports(getImport(method.getDataType().getType()));
            for (CIMParameter<?> param : method.getParameters()) {
                setImports(getImport(param.getDataType().getType()));
            }
        }
    }

    @Override
    public void setConstants() {
    }

    @Override
    public void setDataMembers() {
        mDataMembers.add(new JavaDataMember("The wrapped CIM instance; each setter replaces it.",
                JavaCodeWriterConstants.TYPE.PRIVATE, false, false, "CIMInstance", INSTANCE, null));
    }

    @Override
    public void setMethods() {
        ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
        args.add(new JavaArgument(false, "pInstance", "CIMInstance"));
        mMethods.add(new JavaMethod("Wraps the given instance of " + mCIMClass.getName() + ". \n@param pInstance the instance",
                JavaCodeWriterConstants.TYPE.PUBLIC, false, null, mClassName, args, null,
                "\n\t\t" + INSTANCE + " = pInstance;"));
        mMethods.add(new JavaMethod("Returns the wrapped instance, with the values set through this object. \n@return the instance",
                JavaCodeWriterConstants.TYPE.PUBLIC, false, "CIMInstance", "getInstance", null, null,
                "\n\t\treturn " + INSTANCE + ";"));
        for (CIMClassProperty<?> prop : mCIMClass.getProperties()) {
            addAccessors(prop);
        }
        if (mCIMClass.getProperties().length > 0) {
            addReplaceProperty();
        }
        for (CIMMethod<?> method : mCIMClass.getMethods()) {
            addInvoker(method);
        }
    }

    /**
     * Adds the getter and the setter of a property.
     */
    private void addAccessors(CIMClassProperty<?> prop) {
        String name = prop.getName();
        String constant = "CPN_" + name.toUpperCase();
        String javaType = getJavaType(prop.getDataType());
        String description = getDescription(prop);
        String comment = null == description ? "" : description + " \n";
        mMethods.add(new JavaMethod("Returns the CIM property " + name + ". \n" + comment + "@return its value",
                JavaCodeWriterConstants.TYPE.PUBLIC, false, javaType, "get" + name, null, null,
                "\n\t\treturn (" + javaType + ") " + INSTANCE + ".getPropertyValue(" + constant + ");"));
        ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
        args.add(new JavaArgument(false, "p" + name, javaType));
        mMethods.add(new JavaMethod("Sets the CIM property " + name + ". \n" + comment + "@param p" + name
                + " the new value", JavaCodeWriterConstants.TYPE.PUBLIC, false, "void", "set" + name, args, null,
                "\n\t\treplaceProperty(new CIMProperty<" + javaType + ">(" + constant + ", "
                        + getDataTypeExpression(prop.getDataType()) + ", p" + name + ", " + prop.isKey() + ", "
                        + prop.isPropagated() + ", null));"));
    }

    /**
     * Adds the method through which the setters put a property into the wrapped instance. A
     * CIMInstance cannot change, and deriveInstance only updates properties it already has, so the
     * method builds a new instance with the property replaced or added.
     */
    private void addReplaceProperty() {
        ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
        args.add(new JavaArgument(false, "pProperty", "CIMProperty<?>"));
        ArrayList<JavaMethodVariable> variables = new ArrayList<JavaMethodVariable>();
        variables.add(new JavaMethodVariable(true, "ArrayList<CIMProperty<?>>", "properties",
                "new ArrayList<CIMProperty<?>>()"));
        ArrayList<String> body = new ArrayList<String>();
        body.add("\n\t\tfor (CIMProperty<?> property : " + INSTANCE + ".getProperties()) {");
        body.add("\n\t\t\tif (!property.getName().equalsIgnoreCase(pProperty.getName())) {");
        body.add("\n\t\t\t\tproperties.add(property);");
        body.add("\n\t\t\t}");
        body.add("\n\t\t}");
        body.add("\n\t\tproperties.add(pProperty);");
        body.add("\n\t\t" + INSTANCE + " = new CIMInstance(" + INSTANCE + ".getObjectPath(),");
        body.add("\n\t\t\t\tproperties.toArray(new CIMProperty<?>[properties.size()]));");
        mMethods.add(new JavaMethod("Puts the property into the wrapped instance, replacing the one of that name.",
                JavaCodeWriterConstants.TYPE.PRIVATE, false, "void", "replaceProperty", args, null,
                new JavaMethodBody(variables, body).toString()));
    }

    /**
     * Adds the method that invokes a CIM method on the wrapped instance.
     */
    private void addInvoker(CIMMethod<?> method) {
        String returnType = getJavaType(method.getDataType());
        ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
        args.add(new JavaArgument(false, "pClient", "WBEMClient"));
        StringBuilder comment = new StringBuilder("Invokes the CIM method " + method.getName()
                + " on the wrapped instance. \n@param pClient the client connected to the CIM server");
        ArrayList<String> body = new ArrayList<String>();
        int outCount = 0;
        for (CIMParameter<?> param : method.getParameters()) {
            // A parameter is an in-parameter unless its In qualifier is false.
            if (!Boolean.FALSE.equals(param.getQualifierValue("In"))) {
                String javaType = getJavaType(param.getDataType());
                String argName = "p" + param.getName();
                args.add(new JavaArgument(false, argName, javaType));
                comment.append(" \n@param ").append(argName).append(" the in-parameter ").append(param.getName());
                body.add("\n\t\tinArgs[" + (args.size() - 2) + "] = new CIMArgument<" + javaType + ">(\""
                        + param.getName() + "\", " + getDataTypeExpression(param.getDataType()) + ", " + argName + ");");
            }
            if (Boolean.TRUE.equals(param.getQualifierValue("Out"))) {
                outCount++;
            }
        }
        comment.append(" \n@return the value the method returns \n@throws WBEMException if the call fails");
        body.add("\n\t\treturn (" + returnType + ") pClient.invokeMethod(" + INSTANCE + ".getObjectPath(), \""
                + method.getName() + "\", inArgs, outArgs);");
        ArrayList<JavaMethodVariable> variables = new ArrayList<JavaMethodVariable>();
        variables.add(new JavaMethodVariable(true, "CIMArgument<?>[]", "inArgs",
                "new CIMArgument<?>[" + (args.size() - 1) + "]"));
        variables.add(new JavaMethodVariable(true, "CIMArgument<?>[]", "outArgs", "new CIMArgument<?>[" + outCount + "]"));
        ArrayList<String> throwsList = new ArrayList<String>();
        throwsList.add("WBEMException");
        mMethods.add(new JavaMethod(comment.toString(), JavaCodeWriterConstants.TYPE.PUBLIC, false, returnType,
                CodeGeneratorUtils.makeFirstCharLowerCase(method.getName()), args, throwsList,
                new JavaMethodBody(variables, body).toString()));
    }

    /**
     * @return the Java type of a CIM type, such as UnsignedInteger16 or String[]
     */
    private static String getJavaType(CIMDataType type) {
        String javaType = CodeGeneratorConstants.DATATYPE[type.getType()];
        return type.isArray() ? javaType + "[]" : javaType;
    }

    /**
     * @return Java code giving the CIMDataType, such as CIMDataType.UINT16_T, or for a reference
     *         new CIMDataType("CIM_Foo")
     */
    private static String getDataTypeExpression(CIMDataType type) {
        if (type.getType() == CIMDataType.REFERENCE) {
            return "new CIMDataType(\"" + type.getRefClassName() + "\"" + (type.isArray() ? ", 0)" : ")");
        }
        return "CIMDataType." + CIM_DATATYPE[type.getType()] + (type.isArray() ? "_ARRAY_T" : "_T");
    }

    /**
     * @return the Description qualifier of the element, or null
     */
    private static String getDescription(CIMQualifiedElementInterface element) {
        Object description = element.getQualifierValue("Description");
        return null == description ? null : description.toString();
    }
}
