/*
 * Passes a working message to native code and later clears it; setMessage logs entry and exit when
 * thread logging is on, and returns false if the native call throws an Exception.
 */
package org.drabenix.omuddi;

public class CPPWorkingMessage
{
	public static boolean setMessage(String message)
	{
		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("setMessage");
		
		boolean result = false;
		
		try
		{
			result = setWorkMessCBK(message);
		}
		catch (Exception e)
		{
			if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("Unable to call c++: "+e);
		}
		
		if (OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("setMessage out");
		return result;
	}
	
	public static void clearMessage()
	{
		freeWorkMessCBK();
	}

	private static native boolean setWorkMessCBK(String message);
	private static native void freeWorkMessCBK();
}
