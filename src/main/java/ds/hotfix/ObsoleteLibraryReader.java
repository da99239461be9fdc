/*
 * Works out which jar holds this class, finds that jar's MANIFEST.MF among all manifests the
 * context class loader can see, and keeps the Obsoleted-Library names that are not also on its
 * Class-Path. The result goes in obsoletedLibraries. The field stays null when the class was not
 * loaded from a jar, when the jar name contains _plain.jar, or when the manifest or either
 * attribute is missing.
 */
package ds.hotfix;

import ds.errmsg.ExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Read list of Obsoleted-Libraries from the MANIFEST.MF file of the jar
 * that contains this class
 */
public final class ObsoleteLibraryReader {
    /**
     * Null means there is nothing to delete; the list can still be empty when every obsoleted name
     * is still on the class path.
     */
    List obsoletedLibraries;

    public ObsoleteLibraryReader() {
        try {
            /**
             * Retrieve the current application's jar
             */
            String currentClassName = this.getClass().getName();
            // Example: ds.hotfix.ObsoleteLibraryReader becomes
            // /ds/hotfix/ObsoleteLibraryReader.class, an absolute resource name.
            currentClassName = "/" +currentClassName.replace(".", "/")+".class";

            String currentApplication = this.getClass().getResource(currentClassName).getPath();

            // take the jar file name from the resource path, empty when not loaded from a jar
            if (currentApplication.contains("!")) {
            	// A path from inside a jar looks like file:/dir/app.jar!/ds/..., so cutting at the
            	// first ! and then after the last slash leaves app.jar.
            	currentApplication = currentApplication.substring(0, currentApplication.indexOf('!'));
                if (currentApplication.contains("/")) {
                	currentApplication = currentApplication.substring(currentApplication.lastIndexOf('/')+
                			1);
                }
            } else
            	currentApplication = "";

            // we do not understand what application this is so work out that we are not cleaned
            if (currentApplication.isBlank())
            	return;

            // _plain.jar builds are not cleaned
            if (currentApplication.contains("_plain.jar"))
            	return;


            /**
             * Read the list of obsoleted libraries from the MANIFEST.MF file
             */
            MANIFEST: {
                String thisJar;

                // Every jar on the class path can supply a manifest, so this jar's own one is
                // picked by finding /name! in the URL path, and the first match wins.
                Enumeration resources = Thread.currentThread().getContextClassLoader()
                        .getResources("META-INF/MANIFEST.MF");

                URL manifest = null;
                while (resources.hasMoreElements()) {

                	URL url = (URL)resources.nextElement();
                    thisJar = url.getPath();

                    if (thisJar.contains("/"+currentApplication+"!")) {
                    	manifest = url;
                    	break;
                    }
                }

                // Leaving the labelled block skips the rest without setting the field.
                if (manifest == null)
                	break MANIFEST;

                try(InputStream is = manifest.openStream()) {
                    Manifest mf = new Manifest(is);
                    Attributes attrs = mf.getMainAttributes();

                    String classPathAttribute = attrs.getValue("Class-Path");
                    if (classPathAttribute == null)
                    	break MANIFEST;

                    // Entries are compared as whole space-separated tokens, so lib/x.jar on the
                    // class path does not match a bare x.jar.
                    String classPaths[] = classPathAttribute.split(" ");
                    Set classPathSet = new HashSet();
                    classPathSet.addAll(Arrays.asList(classPaths));

                    String obsoleteLibAttribute = attrs.getValue("Obsoleted-Library");
                    if (obsoleteLibAttribute == null)
                    	break MANIFEST;

                    String obsoleteLibs[] = obsoleteLibAttribute.split(" ");
                    List obsoleteLibList = new ArrayList();

                    for (String cobjLib : obsoleteLibs) {
                        // A library that is both obsoleted and still on the class path is left off
                        // the list, so it is not offered for deletion.
                        if (classPathSet.contains(cobjLib))
                            continue;
                        obsoleteLibList.add(cobjLib);
                    }

                    obsoletedLibraries = obsoleteLibList;

                } catch (IOException i) {
                    ExceptionHandler.printException(i);
                }
            }
        } catch (IOException e) {
            // I/O errors are reported through ExceptionHandler and leave the field null.
            ExceptionHandler.printException(e);
        }
    }
}
