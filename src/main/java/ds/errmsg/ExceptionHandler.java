/*
 * Forwards exceptions, text messages and error reports to one static plugin listener, and drops
 * them without output while no listener is set; reportError reaches the listener through
 * printException, and all three methods share the class lock.
 */
package ds.errmsg;

import ds.api.abstractapi.ErrorMessage;
import ds.api.abstractapi.Severity;
import ds.api.abstractapi.SourceType;
import ds.api.abstractapi.SystemSource;
import ds.plugin.PluginListener;
import ds.plugin.PluginMessage;

public final class ExceptionHandler {
	 /**
	  * Must be assigned before anything is reported, since until then every call returns at once
	  * and early errors are lost.
	  */
	 public static PluginListener plugin = null;
	
	 public synchronized static void printException(Exception e){
		 if (plugin == null)
			 return;
		 
		 plugin.handle(new PluginMessage(4, "From: ExceptionHandler.PrintException", e));
	 }

	 public synchronized static void printMessage(String aMessage){
		 if (plugin == null)
			 return;
		 
		 plugin.handle(new PluginMessage(8, "Message", aMessage));
	 }
	 
	 public synchronized static void reportError(SystemSource aSystemSource, SourceType aSourceType, Severity aSeverity,
			 ErrorMessage aMessage) {
		 ErrorReport report = new ErrorReport(aSystemSource, aSourceType, aSeverity, aMessage);
		 printException(report);
	 }
}
