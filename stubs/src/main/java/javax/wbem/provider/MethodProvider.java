// Stand-in for the WBEM server's provider interfaces (javax.wbem.provider): the method calls.
package javax.wbem.provider;

import org.sentrysoftware.wbem.javax.cim.CIMArgument;
import org.sentrysoftware.wbem.javax.cim.CIMObjectPath;
import org.sentrysoftware.wbem.javax.wbem.WBEMException;

/**
 * A provider of the methods of a class.
 */
public interface MethodProvider extends CIMProvider {

    /**
     * Calls the named method on the object the path names; the method puts its out parameters in
     * pOutArgs and the result is its return value.
     */
    Object invokeMethod(CIMObjectPath pPath, String pMethodName, CIMArgument<?>[] pInArgs, CIMArgument<?>[] pOutArgs)
            throws WBEMException;
}
