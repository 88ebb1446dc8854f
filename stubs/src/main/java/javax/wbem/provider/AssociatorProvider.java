// Stand-in for the WBEM server's provider interfaces (javax.wbem.provider): the association
// requests.
package javax.wbem.provider;

import org.sentrysoftware.wbem.javax.cim.CIMInstance;
import org.sentrysoftware.wbem.javax.cim.CIMObjectPath;
import org.sentrysoftware.wbem.javax.wbem.WBEMException;

/**
 * A provider of an association class.
 */
public interface AssociatorProvider extends CIMProvider {

    /**
     * The paths of the objects that the associations of the class join to the object, through
     * the reference named by the role when the role is not null.
     */
    CIMObjectPath[] associatorNames(CIMObjectPath pAssocClassPath, CIMObjectPath pObjectPath, String pRole)
            throws WBEMException;

    /**
     * The associations of the class that refer to the object, through the reference named by the
     * role when the role is not null.
     */
    CIMInstance[] references(CIMObjectPath pAssocClassPath, CIMObjectPath pObjectPath, String pRole)
            throws WBEMException;
}
