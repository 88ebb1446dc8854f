// Stand-in for the WBEM server's provider interfaces (javax.wbem.provider): the instance requests.
package javax.wbem.provider;

import org.sentrysoftware.wbem.javax.cim.CIMInstance;
import org.sentrysoftware.wbem.javax.cim.CIMObjectPath;
import org.sentrysoftware.wbem.javax.wbem.WBEMException;

/**
 * A provider of the instances of a class.
 */
public interface InstanceProvider extends CIMProvider {

    /**
     * The instances of the class the path names.
     */
    CIMInstance[] enumerateInstances(CIMObjectPath pClassPath) throws WBEMException;

    /**
     * The instance the path names by its keys.
     */
    CIMInstance getInstance(CIMObjectPath pPath) throws WBEMException;

    /**
     * Creates the instance and returns its path.
     */
    CIMObjectPath createInstance(CIMObjectPath pPath, CIMInstance pInstance) throws WBEMException;

    /**
     * Replaces the instance the path names.
     */
    void modifyInstance(CIMObjectPath pPath, CIMInstance pInstance) throws WBEMException;

    /**
     * Deletes the instance the path names.
     */
    void deleteInstance(CIMObjectPath pPath) throws WBEMException;
}
