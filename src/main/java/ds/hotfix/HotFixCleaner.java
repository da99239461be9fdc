package ds.hotfix;

import ds.errmsg.ExceptionHandler;
import ds.util.IniSections;
import ds.util.SettingsFile;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A cleaner that deletes obsoleted hot fix files
 */

public class HotFixCleaner {
	/**
	 * A flag to dictate whether the cleaner process is done
	 */
	private static boolean finished;
	
	public static boolean isFinished() {
		return finished;
	}

	/**
     * Helper method to get the running application's install directory
     */
    private static String getInstallDir() {
        // The install directory is the parent of the jar or directory this class was loaded from.
        // An empty result is treated by the caller as nothing to clean.
        URL url = HotFixCleaner.class.getProtectionDomain().getCodeSource().getLocation();
        try {
        	File path = new File(url.toURI().getPath());
        	return path.getParent();
        } catch (URISyntaxException ex) {
        	ExceptionHandler.printException(ex);
        	return "";
        }
    }
    
    /**
     * Return the date time the given number of days after the current time.
     * 
     * The string is formatted with the format of yyyy-MM-dd HH:mm:ss
     */
    private static String dateAfterDays(long days) {
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long nowMillis = System.currentTimeMillis() + days * 1000 * 24 * 3600;
        Date now = new Date(nowMillis);
        return sdfDate.format(now);
    }
    
    /**
     * The first run of a new version, or a run with no flag, only records the version, sets the
     * flag and sets a clean time 14 days ahead, so deletion waits at least that long. Any
     * exception returns false and leaves finished unset.
     */
    private static boolean needsCleanup(SettingsFile settings, String thisVersion) {
    	try {
            IniSections reader = settings.sections;
            var lastVersion = reader.getValue("HotFix", "app_version", "");
            var needClean = reader.getValue("HotFix", "need_clean_obsoleted", "");
            var nextCleanTime = reader.getValue("HotFix", "next_clean_time", "");
            
            // compare if the app version is same as the stored one. if not
            // then set the need clean obsoleted files to be true
            if (!thisVersion.equals(lastVersion) || (needClean == null || needClean.isEmpty())) {
            	reader.setValue("HotFix", "app_version", thisVersion);
            	reader.setValue("HotFix", "need_clean_obsoleted", "true");
            	reader.setValue("HotFix", "next_clean_time", dateAfterDays(14));
            	settings.save();
            	return false;
            } else if (!"true".equalsIgnoreCase(needClean)) {
            	// no need to clean it
            	finished = true; // thus it is done
            	return false;
            }

            // if it comes here, it means that we have read the true string,
            // so check whether the next clean time has been reached. it is
            // set to 14 days from the date that cleaning was found to be needed
            var currentDateTime = dateAfterDays(0);
            // The fixed-width, zero-padded format makes string order match time order. A missing
            // next_clean_time ("") compares lower, so cleaning starts at once.
            if (currentDateTime.compareTo(nextCleanTime) >= 0) {
            	return true;
            }

            return false;
    	} catch (Exception ex) {
    		return false;
    	}
    }

    /**
     * Remove obsoleted files
     */
    public static void cleanObsoleteFiles(SettingsFile settings, String thisVersion) {

    	// check whether we need to clean files or not
    	if (!needsCleanup(settings, thisVersion)) {
    		return;
    	}
    	
        String prefix;
        
        /**
         * Retrieve the install directory
         */
        prefix = getInstallDir();
        if (prefix.isEmpty()) {
        	finished = true; // we are done
        	return;
        }

        ObsoleteLibraryReader obsoleteLibraryReader = new ObsoleteLibraryReader();
        
        List obsoleteLibraries = obsoleteLibraryReader.obsoletedLibraries;
        // Settings are not updated here, so need_clean_obsoleted stays true and the next launch
        // checks again.
        if (obsoleteLibraries == null) {
        	finished = true; // we are done
        	return;
        }

        ExceptionHandler.printMessage("Started deleting obsoleted file");

        /**
         * Delete the obsoleted libraries
         */
        for (Object cobjLibName : obsoleteLibraries) {

            // Names resolve only inside the install directory. A missing file is skipped without a
            // message. A failed delete is reported but does not stop the loop, and the settings
            // below still record the clean as done.
            String cstrLibName = prefix + File.separator + (String) cobjLibName;
            File cobjLib = new File(cstrLibName);

            if (cobjLib.exists()) {
                if (cobjLib.delete())
                    ExceptionHandler.printMessage("Deleted obsoleted file " + cobjLib.getName());
                else
                    ExceptionHandler.printException(new Exception("Failed to delete obsoleted file " + cobjLib.getName()));
                }
        }

        ExceptionHandler.printMessage("Finished deleting obsoleted file");

        // update the setting file to indicate that it is done
        // indicate now we need no further clean
        IniSections writer = settings.sections;
        // With the flag false, later runs of the same version finish without scanning. A new
        // version restarts the 14-day wait.
        writer.setValue("HotFix", "app_version", thisVersion);
        writer.setValue("HotFix", "need_clean_obsoleted", "false");
        writer.removeValue("HotFix", "next_clean_time");
        writer.setValue("HotFix", "prev_clean_time", dateAfterDays(0));
    	settings.save();

        finished = true;
    }
}
