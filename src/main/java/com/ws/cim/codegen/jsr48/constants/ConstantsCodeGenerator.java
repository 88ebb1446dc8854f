package com.ws.cim.codegen.jsr48.constants;

import com.ws.cim.codegen.java.JavaCodeWriter;
import com.ws.cim.codegen.java.JavaCodeWriterConstants;
import com.ws.cim.codegen.java.JavaDataConstant;
import com.ws.cim.codegen.jsr48.AbstractCodeGenerator;
import com.ws.cim.codegen.jsr48.CodeGeneratorUtils;

import java.io.File;
import java.io.IOException;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;

/**
 * Generates the constants class of a CIM class: <code>&lt;package&gt;.schema.&lt;Name&gt;Constants</code>
 * in <code>&lt;dir&gt;/schema/</code>, where Name is the CIM class name without its schema prefix. It
 * holds CCN_&lt;NAME&gt; (the CIM class name), CPN_&lt;PROPERTY&gt; (each property name) and, for an
 * association, the CCN_ constant of each class its references point to.
 */
public class ConstantsCodeGenerator extends AbstractCodeGenerator {

    public static final String SCHEMA_DIR_NAME = "schema";
    private static final String CLASS_NAME_SUFFIX = "Constants";
    private static final String CLASS_NAME_PREFIX = "CCN_";
    private static final String PROPERTY_NAME_PREFIX = "CPN_";

    private final CIMClass mCIMClass;
    private final String mDir;
    private final String mCompany;
    private final String mPackage;

    /**
     * @param cimClass the CIM class
     * @param dir the folder of the base package; the source goes into its schema folder
     * @param company the company named in the class comment
     * @param unused not read; JavaMapping passes null
     * @param packageName the base package; the class is in its schema package
     */
    public ConstantsCodeGenerator(CIMClass cimClass, String dir, String company, String unused, String packageName) {
        this.mCIMClass = cimClass;
        this.mDir = dir;
        this.mCompany = company;
        this.mPackage = packageName;
    }

    /**
     * @param cimClassName a CIM class name such as ACME_Widget
     * @return the simple name of its constants class, such as WidgetConstants
     */
    public static String getClassName(String cimClassName) {
        return CodeGeneratorUtils.stripSchemaName(cimClassName) + CLASS_NAME_SUFFIX;
    }

    /**
     * @param packageName the base package
     * @return the package of the constants classes
     */
    public static String getPackageName(String packageName) {
        return packageName + JavaCodeWriterConstants.DOT + SCHEMA_DIR_NAME;
    }

    /**
     * Writes the constants class into the schema folder, replacing an existing one.
     */
    public void generateCode() throws IOException {
        setImports();
        setConstants();
        setDataMembers();
        setMethods();
        String comment = "Names of the CIM class " + mCIMClass.getName() + " and of its properties, for "
                + mCompany + ".";
        new JavaCodeWriter(this, getPackageName(mPackage), getClassName(mCIMClass.getName()), comment,
                mCIMClass.getName()).write(new File(mDir, SCHEMA_DIR_NAME).getPath());
    }

    @Override
    public void setImports() {
    }

    @Override
    public void setConstants() {
        addClassNameConstant(mCIMClass.getName());
        CIMClassProperty<?>[] properties = mCIMClass.getProperties();
        if (mCIMClass.isAssociation()) {
            // The classes at the ends of the association; two references to one class give one
            // constant.
            for (CIMClassProperty<?> prop : properties) {
                if (prop.getDataType().getType() == CIMDataType.REFERENCE) {
                    addClassNameConstant(prop.getDataType().getRefClassName());
                }
            }
        }
        for (CIMClassProperty<?> prop : properties) {
            addConstant("The CIM property name " + prop.getName() + ".",
                    PROPERTY_NAME_PREFIX + prop.getName().toUpperCase(), prop.getName());
        }
    }

    @Override
    public void setDataMembers() {
    }

    @Override
    public void setMethods() {
    }

    /**
     * Adds CCN_ and the upper-case class name without its schema prefix, unless already added.
     */
    private void addClassNameConstant(String cimClassName) {
        addConstant("The CIM class name " + cimClassName + ".",
                CLASS_NAME_PREFIX + CodeGeneratorUtils.stripSchemaName(cimClassName).toUpperCase(), cimClassName);
    }

    /**
     * Adds a public String constant holding the given value, unless one of that name exists.
     */
    private void addConstant(String comment, String name, String value) {
        for (JavaDataConstant constant : mDataConstants) {
            if (constant.getName().equals(name)) {
                return;
            }
        }
        mDataConstants.add(new JavaDataConstant(comment, JavaCodeWriterConstants.TYPE.PUBLIC, "String", name,
                "\"" + value + "\""));
    }
}
