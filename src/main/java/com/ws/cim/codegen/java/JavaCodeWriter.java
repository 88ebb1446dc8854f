package com.ws.cim.codegen.java;

import com.ws.cim.codegen.jsr48.AbstractCodeGenerator;
import com.ws.cim.codegen.jsr48.ImportManager;
import com.ws.utilities.Resources;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;

/**
 * Writes the package, the sorted imports, the class declaration, the constants, the data members
 * and the methods of an {@link AbstractCodeGenerator} into a .java file. The fixed texts come from
 * the bundle named by {@link JavaCodeWriterConstants#BUNDLE}.
 */
public class JavaCodeWriter {

    private static final Resources mHandle = new Resources(JavaCodeWriterConstants.BUNDLE);
    private static final String NEW_LINE = "\n";

    private final AbstractCodeGenerator mGenerator;
    private final String mPackage;
    private final String mClassName;
    private final String mComment;
    private final String mCIMClassName;

    /**
     * @param generator the generator whose imports, constants, members and methods are written
     * @param packageName the package of the generated class
     * @param className the name of the generated class, which also names the file
     * @param comment the javadoc text of the class; null or empty writes none
     * @param cimClassName the CIM class the code is generated from, named in the file header
     */
    public JavaCodeWriter(AbstractCodeGenerator generator, String packageName, String className, String comment,
            String cimClassName) {
        this.mGenerator = generator;
        this.mPackage = packageName;
        this.mClassName = className;
        this.mComment = comment;
        this.mCIMClassName = cimClassName;
    }

    /**
     * Writes the source into <code>dir/ClassName.java</code>, creating the folder when needed and
     * replacing an existing file.
     *
     * @param dir the folder of the package
     * @return the file written
     * @throws IOException if the folder cannot be created or the file cannot be written
     */
    public File write(String dir) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("could not create directory: " + dir);
        }
        File file = new File(folder, mClassName + ".java");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, false))) {
            writer.write(toString());
        }
        return file;
    }

    /**
     * @return the whole source of the class
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(MessageFormat.format(mHandle.loadString("FILE_HEADER"), mClassName, mCIMClassName));
        sb.append(MessageFormat.format(mHandle.loadString("PACKAGE_STATEMENT"), mPackage));
        sb.append(NEW_LINE);
        // ImportManager drops duplicates and sorts the imports by name.
        ImportManager imports = new ImportManager();
        for (String imp : mGenerator.getImports()) {
            imports.addImport(imp);
        }
        String importText = imports.toString();
        if (!importText.isEmpty()) {
            sb.append(importText).append(NEW_LINE);
        }
        if (null != mComment && !mComment.isEmpty()) {
            Iterator<String> iterator = JavaCodeWriterConstants.getLineIterator(mComment, 80, 0, true);
            while (iterator.hasNext()) {
                sb.append(iterator.next());
            }
        }
        sb.append(MessageFormat.format(mHandle.loadString("CLASS_DECLARATION"), mClassName));
        // Each constant, member and method follows a blank line.
        for (JavaDataConstant constant : mGenerator.getConstants()) {
            sb.append(NEW_LINE).append(constant).append(NEW_LINE);
        }
        for (JavaDataMember member : mGenerator.getDataMembers()) {
            sb.append(NEW_LINE).append(member).append(NEW_LINE);
        }
        for (JavaMethod method : mGenerator.getMethods()) {
            sb.append(NEW_LINE).append(method).append(NEW_LINE);
        }
        sb.append(mHandle.loadString("CLASS_END"));
        return sb.toString();
    }
}
