// Stand-in for the WBEM server's provider interfaces (javax.wbem.provider): the handle the server
// gives a provider.
package javax.wbem.provider;

/**
 * The server's handle, passed to {@link CIMProvider#initialize}; a provider keeps it to tell that
 * the server has initialized it.
 */
public interface ProviderCIMOMHandle {
}
