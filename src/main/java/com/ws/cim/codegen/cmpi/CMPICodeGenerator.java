package com.ws.cim.codegen.cmpi;

import javax.cim.CIMClass;

public class CMPICodeGenerator
	{
	public CMPICodeGenerator(final CIMClass cimClass, final String outdir)
		{
		}

	public void generateCode() throws Exception
		{
		throw new UnsupportedOperationException();
		}
	}
