/*
 * Build-time tool that fills in an Obsoleted-Library attribute in four manifest files. For each
 * product, main gathers the names of jars found anywhere under its older release, update and
 * hotfix trees, removes the names also found under the latest build tree, and rewrites the
 * product's file under Manifest/ with the names left over. The attribute name is the one
 * ObsoleteLibraryReader reads from a jar's manifest at run time.
 */
package ds.hotfix;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class HotFixScan {

	/**
	 * Older trees per product; their order does not matter because the names found are merged into
	 * one set.
	 */
	private static String userPaths[] = {
		"\\\\buildhost.example\\Latest\\Development\\14.2\\Release\\DS-Client\\DS-User\\Java",
		"\\\\buildhost.example\\Latest\\Development\\14.2\\ServicePacks\\Hotfixes\\DS-User",
		"\\\\buildhost.example\\Latest\\Development\\14.2U7\\DS-Client\\DS-User\\Java"
	};
	private static String operatorPaths[] = {
		"\\\\buildhost.example\\Latest\\Development\\14.2\\Release\\DS-System\\DS-Operator",
		"\\\\buildhost.example\\Latest\\Development\\14.2U7\\DS-System\\DS-Operator",
		"\\\\buildhost.example\\Latest\\Development\\14.2\\ServicePacks\\Hotfixes\\DS-Operator" 
	};
	private static String blmGuiPaths[] = {
		"\\\\buildhost.example\\Latest\\Development\\14.2\\Release\\BLM\\gui",
		"\\\\buildhost.example\\Latest\\Development\\14.2U7\\BLM\\gui",
		"\\\\buildhost.example\\Latest\\Development\\14.2\\ServicePacks\\Hotfixes\\BLM"
	};
	private static String billingGuiPaths[] = {
		"\\\\buildhost.example\\Latest\\Development\\14.2\\Release\\DS-Billing\\GUI",
		"\\\\buildhost.example\\Latest\\Development\\14.2U7\\DS-Billing\\GUI",
		"\\\\buildhost.example\\Latest\\Development\\14.2\\ServicePacks\\Hotfixes\\DS-Billing"
	};
	
	
	/**
	 * Returns File objects for every .jar under dirPath, searching subdirectories depth first; a
	 * missing or unreadable directory gives an empty list, because listFiles returns null there.
	 */
	private static List listJars(String dirPath) {
		File dir = new File(dirPath);
		
		// find all jars in this directory path
		File files[] = dir.listFiles(new FilenameFilter() {
			public final boolean accept(File dir, String name) {
				// endsWith is case-sensitive, so a name ending in .JAR is not matched.
				return name.endsWith(".jar");
			}
		});

		List list = new ArrayList();

		// add all the jars within this directory
		if (files != null) {
			list.addAll(Arrays.asList(files));
		}

		// search recursively for all subdirectories
		if ((files = dir.listFiles()) != null) {
			for (File tmp : files) {
				if (tmp.isDirectory()) {
					list.addAll(listJars(tmp.getAbsolutePath()));
				}
			}			
		}

		return list;
	}

	
	private static void updateManifest(String[] guiLibPaths, String fullPathForJars, String manifestFileName ) {
		//	result the libraries only stored in the given directory
		//  e.g. jars in GUI but not in release
		java.util.SortedSet<String> fileNames = new java.util.TreeSet<String>();
		// scan all jar files in the guiLibPaths
		List files;
		for (int ix=0; ix < guiLibPaths.length; ++ix) {
			files = HotFixScan.listJars(guiLibPaths[ix]);
			for (Iterator it = files.iterator(); it.hasNext(); ) {
				File f = (File) it.next();
				fileNames.add(f.getName());
			}
		}
		
		
		// remove all jar files which all existed in releases' directory
		files = HotFixScan.listJars(fullPathForJars);		
		for (Iterator it = files.iterator(); it.hasNext(); ) {
			File f = (File) it.next();
			fileNames.remove(f.getName());
		}		
		
		java.io.InputStream manifestIn = null;
		Writer out = null;
		try {
			// Read the manifest file
			manifestIn = new java.io.FileInputStream("Manifest/" + manifestFileName);
			Manifest mf = new Manifest(manifestIn);
			
			Attributes attrs = mf.getMainAttributes();
			if (attrs != null) {
				// update the attributes
				StringBuilder libraries = new StringBuilder();
				for (String str : fileNames) {
					// Each name is followed by a space, so the value ends with one blank; when no
					// names remain, the attribute is an empty string.
					libraries.append(str+" ");					
				}
				
				// put replaces any earlier Obsoleted-Library value rather than adding to it.
				attrs.put(new Attributes.Name("Obsoleted-Library"), libraries.toString());
				
				// write the attributes back
				manifestIn.close();
				manifestIn = null;
				
				out = new java.io.FileWriter("Manifest/" + manifestFileName);
				
				// Attributes are written by hand, in the attribute map's iteration order, with
				// CRLF line ends.
				for (Map.Entry<java.lang.Object, java.lang.Object> entry : attrs.entrySet()) {
					String key = entry.getKey().toString();
					String value = entry.getValue().toString();
				
					out.write(entry.getKey().toString());
					out.write(": ");
					if (key.equals("Class-Path") || key.equals("Obsoleted-Library")) {
						// split the value at a space, then display a line for each part
						String[] tokens = value.split(" ");
						boolean first = true;
						for (String s : tokens) {
							if (!first) {
								out.write("  ");								
							}
							
							out.write(s);
							out.write("\r\n");
							
							first = false;
						}
					}
					else {
						out.write(value);
						out.write("\r\n");						
					}									
				}				
				
				out.close();
				out = null;
			}				
			
		} catch (Exception ex) {
			// Failures are only printed, and main goes on to the next manifest.
			ex.printStackTrace();
		} finally {
			// These closes matter only when an exception left a stream open, since the normal path
			// sets each one to null after closing it.
			if (manifestIn != null) {
				try { manifestIn.close(); } catch (Exception e) {}
			}
			
			if (out != null) {
				try {out.close(); } catch (Exception e) {}
			}
		}		
		
	}	
	/**
	 * Each call pairs one product's older trees with its latest build folder and the manifest file
	 * to update.
	 */
	public static void main(String[] args) {

		//	result the libraries only stored in the given directory
		HotFixScan.updateManifest(userPaths, "\\\\buildhost.example\\Latest\\Development\\Latest\\DS-Client\\DS-User\\Java", "UserManifest.txt");
		HotFixScan.updateManifest(operatorPaths, "\\\\buildhost.example\\Latest\\Development\\Latest\\DS-System\\DS-Operator", "OperatorManifest.txt");		
		HotFixScan.updateManifest(blmGuiPaths, "\\\\buildhost.example\\Latest\\Development\\Latest\\BLM\\gui", "BLMGuiManifest.txt");
		HotFixScan.updateManifest(billingGuiPaths, "\\\\buildhost.example\\Latest\\Development\\Latest\\DS-Billing\\GUI", "BillingGUIManifest.txt");
		
	}

}
