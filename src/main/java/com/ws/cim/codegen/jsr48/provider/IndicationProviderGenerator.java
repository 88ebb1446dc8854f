/*
 * Builds the three filter callbacks that a generated JSR-48 provider class needs when it
 * implements javax.wbem.provider.IndicationProvider, as JavaMethod objects that carry Javadoc,
 * signature and body text. The constructor fills the imports and then the method list, and each
 * private builder appends one method to the inherited mMethods list.
 * ProviderCodeGenerator.addIndication creates a fresh instance and reads those methods back
 * through getMethods. All three builders emit the same six parameter types, declare WBEMException,
 * and emit the same stub body, which runs checkAccess on mProviderHandle and then reports
 * CIM_ERR_NOT_SUPPORTED.
 */
package com.ws.cim.codegen.jsr48.provider;

import com.ws.cim.codegen.java.JavaCodeWriterConstants;
import com.ws.cim.codegen.java.JavaMethod;
import com.ws.cim.codegen.java.JavaMethodBody;
import com.ws.cim.codegen.jsr48.AbstractCodeGenerator;
import com.ws.cim.codegen.jsr48.JavaArgument;

import java.util.ArrayList;

class IndicationProviderGenerator extends AbstractCodeGenerator {

	/**
	 * Runs setImports and then setMethods, so getMethods is already filled when construction
	 * returns; setDataMembers and setConstants are not called here and do nothing.
	 */
	public IndicationProviderGenerator(){
		setImports();
		setMethods();
	}
	@Override
	public void setImports() {
		// Registers only CIMInstance here; addIndication in ProviderCodeGenerator separately adds
		// the CIMObjectPath and WBEMException imports that the emitted signatures also use to the
		// target class.
		setImports("javax.cim.CIMInstance");
	}

	@Override
	public void setMethods() {
		// The builders run in this order, so mMethods, and the text addIndication appends from it,
		// list activate, authorize and deactivate in that sequence.
		addActivateFilterMethod();
		addAuthorizeFilterMethod();
		addDeActivateFilterMethod();
	}

	@Override
	public void setDataMembers() {
	}

	@Override
	public void setConstants() {
	}
	
	private void addActivateFilterMethod(){
		// Every emitted method declares WBEMException, the only checked type its stub body throws.
		ArrayList<String> thrownExceptions = new ArrayList<String>();
		thrownExceptions.add("WBEMException");
		ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
		// The six arguments follow the IndicationProvider callback's parameter list; because the
		// generated class declares that it implements that interface, their types and order must
		// match it or the generated source will not compile.
		args.add(new JavaArgument(false,"pFilter","CIMInstance"));
		args.add(new JavaArgument(false,"pDestination","CIMInstance"));
		args.add(new JavaArgument(false,"pSubscription","CIMInstance"));
		args.add(new JavaArgument(false,"pSubFilters","String[]"));
		args.add(new JavaArgument(false,"pClassPath","CIMObjectPath[]"));
		args.add(new JavaArgument(false,"pEventType","String[]"));
		
		ArrayList<String> body = new ArrayList<String>();
		// Each fragment starts with a newline and tabs, so when concatenated they form the
		// indented try/catch block of the emitted method body.
		body.add("\n\t\ttry{");
		// checkAccess is emitted first, so the generated stub runs the access check before it
		// throws CIM_ERR_NOT_SUPPORTED. Both statuses pass through; anything else becomes
		// CIM_ERR_FAILED.
		body.add("\n\t\t\tcheckAccess(mProviderHandle);");
		body.add("\n\t\t\tthrow new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED);");
		body.add("\n\t\t} catch(WBEMException e){");
		body.add("\n\t\t\tthrow e;");
		body.add("\n\t\t} catch(Throwable t){");
		body.add("\n\t\t\tthrow new WBEMException(WBEMException.CIM_ERR_FAILED);");
		body.add("\n\t\t}");
		// JavaMethodBody.toString joins the fragments into the single body string that JavaMethod
		// receives.
		JavaMethodBody methodBody = new JavaMethodBody(null, body);
		
		// The first argument is the Javadoc text, whose \n and \t escapes lay out the @param and
		// @throws lines; "void" and "activateFilter" make up the signature the interface requires.
		JavaMethod method = new JavaMethod(
				"Invoked to ask the Provider to check for events. \n \n@param pFilter \n\t\t\tThe CIM_IndicationFilter instance being subscribed to. \n@param pDestination \n\t\t\tThe CIM_ListenerDestination instance that is the destination of the \n\t\t\tindication. \n@param pSubscription \n\t\t\tThe subscription instance associating the filter and listener. \n@param pSubFilters \n\t\t\tSee description for IndicationProvider above. \n@param pClassPath \n\t\t\tSee description for IndicationProvider above. \n@param pEventType \n\t\t\tSee description for IndicationProvider above. \n@throws WBEMException \n\t\t\tIf unsuccessful, one of the following status codes may be returned. \n\t\t\tThe ORDERED list is: \n\t\t\t<ul> \n\t\t\t\t<li>CIM_ERR_ACCESS_DENIED \n\t\t\t\t<li>CIM_ERR_NOT_SUPPORTED (provider does not support this method) \n\t\t\t\t<li>CIM_ERR_INVALID_PARAMETER (for this method) \n\t\t\t\t<li>CIM_ERR_FAILED (Provider could not activate the filter) \n\t\t\t</ul>", 
				JavaCodeWriterConstants.TYPE.PUBLIC, 
				false, 
				"void",
				"activateFilter",
				args, 
				thrownExceptions, 
				methodBody.toString());
		// Adds to the list inherited from AbstractCodeGenerator, which getMethods returns.
		mMethods.add(method);
	}
	
	private void addAuthorizeFilterMethod(){
		ArrayList<String> thrownExceptions = new ArrayList<String>();
		thrownExceptions.add("WBEMException");
		ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
		args.add(new JavaArgument(false,"pFilter","CIMInstance"));
		// The signature is the same as activateFilter's except that the second argument is named
		// pListener; only types and order have to agree with the interface, not parameter names.
		args.add(new JavaArgument(false,"pListener","CIMInstance"));
		args.add(new JavaArgument(false,"pSubscription","CIMInstance"));
		args.add(new JavaArgument(false,"pSubFilters","String[]"));
		args.add(new JavaArgument(false,"pClassPath","CIMObjectPath[]"));
		args.add(new JavaArgument(false,"pEventType","String[]"));
		
		ArrayList<String> body = new ArrayList<String>();
		// The body is the same access-check-then-not-supported stub, so the generated
		// authorizeFilter never grants a subscription until someone edits it.
		body.add("\n\t\ttry{");
		body.add("\n\t\t\tcheckAccess(mProviderHandle);");
		body.add("\n\t\t\tthrow new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED);");
		body.add("\n\t\t} catch(WBEMException e){");
		body.add("\n\t\t\tthrow e;");
		body.add("\n\t\t} catch(Throwable t){");
		body.add("\n\t\t\tthrow new WBEMException(WBEMException.CIM_ERR_FAILED);");
		body.add("\n\t\t}");
		JavaMethodBody methodBody = new JavaMethodBody(null, body);
		
		JavaMethod method = new JavaMethod(
				"Invoked to test if the given subscription is allowed. \n \n@param pFilter \n\t\t\tThe CIM_IndicationFilter instance being subscribed to. \n@param pListener \n\t\t\tThe CIM_LisstenerDestination instance that is the destination of the \n\t\t\tindication. \n@param pSubscription \n\t\t\tThe subscription instance associating the filter and destination. \n@param pSubFilters \n\t\t\tSee description for IndicationProvider above. \n@param pClassPath \n\t\t\tSee description for IndicationProvider above. \n@param pEventType \n\t\t\tSee description for IndicationProvider above. \n@throws WBEMException \n\t\t\tIf unsuccessful, one of the following status codes may be returned. \n\t\t\tThe ORDERED list is: \n\t\t\t<ul> \n\t\t\t\t<li>CIM_ERR_ACCESS_DENIED \n\t\t\t\t<li>CIM_ERR_NOT_SUPPORTED (provider does not support this method) \n\t\t\t\t<li>CIM_ERR_INVALID_PARAMETER (for this method) \n\t\t\t\t<li>CIM_ERR_FAILED (some other unspecified error occurred) \n\t\t\t</ul>", 
				JavaCodeWriterConstants.TYPE.PUBLIC, 
				false, 
				"void",
				"authorizeFilter",
				args, 
				thrownExceptions, 
				methodBody.toString());
		mMethods.add(method);
	}
	
	/**
	 * Builds the third callback with the same argument types as activateFilter; the method name
	 * string is emitted verbatim into the generated class.
	 */
	private void addDeActivateFilterMethod(){
		ArrayList<String> thrownExceptions = new ArrayList<String>();
		thrownExceptions.add("WBEMException");
		ArrayList<JavaArgument> args = new ArrayList<JavaArgument>();
		args.add(new JavaArgument(false,"pFilter","CIMInstance"));
		args.add(new JavaArgument(false,"pDestination","CIMInstance"));
		args.add(new JavaArgument(false,"pSubscription","CIMInstance"));
		args.add(new JavaArgument(false,"pSubFilters","String[]"));
		args.add(new JavaArgument(false,"pClassPath","CIMObjectPath[]"));
		args.add(new JavaArgument(false,"pEventType","String[]"));
		
		ArrayList<String> body = new ArrayList<String>();
		body.add("\n\t\ttry{");
		body.add("\n\t\t\tcheckAccess(mProviderHandle);");
		body.add("\n\t\t\tthrow new WBEMException(WBEMException.CIM_ERR_NOT_SUPPORTED);");
		body.add("\n\t\t} catch(WBEMException e){");
		body.add("\n\t\t\tthrow e;");
		body.add("\n\t\t} catch(Throwable t){");
		body.add("\n\t\t\tthrow new WBEMException(WBEMException.CIM_ERR_FAILED);");
		body.add("\n\t\t}");
		JavaMethodBody methodBody = new JavaMethodBody(null, body);
		
		JavaMethod method = new JavaMethod(
				"Invoked to deactivate an event filter. \n \n@param pFilter \n\t\t\tThe CIM_IndicationFilter instance being subscribed to. \n@param pDestination \n\t\t\tThe CIM_ListenerDestination instance that is the destination of the \n\t\t\tindications. \n@param pSubscription \n\t\t\tThe subscription instance associating the filter and destination. \n@param pSubFilters \n\t\t\tSee description for IndicationProvider above. \n@param pClassPath \n\t\t\tSee description for IndicationProvider above. \n@param pEventType \n\t\t\tSee description for IndicationProvider above. \n@throws WBEMException \n\t\t\tIf unsuccessful, one of the following status codes may be returned. \n\t\t\tThe ORDERED list is: \n\t\t\t<ul> \n\t\t\t\t<li>CIM_ERR_ACCESS_DENIED \n\t\t\t\t<li>CIM_ERR_NOT_SUPPORTED (provider does not support this method) \n\t\t\t\t<li>CIM_ERR_INVALID_PARAMETER (for this method) \n\t\t\t\t<li>CIM_ERR_FAILED (Provider could not deactivate the filter) \n\t\t\t</ul>", 
				JavaCodeWriterConstants.TYPE.PUBLIC, 
				false, 
				"void",
				"deActivateFilter",
				args, 
				thrownExceptions, 
				methodBody.toString());
		mMethods.add(method);
	}
}
