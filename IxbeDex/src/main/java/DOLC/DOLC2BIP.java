/*
 * Command-line translator that reads a process-network XML file, and optionally a mapping XML
 * file, into DOM documents, then drives DOLC2BIPCreator through a fixed sequence of steps to build
 * and dump a BIP model. The order is: atomic components, software library import, external header
 * includes, compound type, aperiodic controller states, optional thread-mapping file, and then the
 * root declaration. The model is dumped to a file named after the input, and the creator's
 * temporary directory is deleted last. Option errors print the usage text and stop the program
 * before any parsing happens.
 */
package DOLC;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

import ujf.verimag.bip.Core.Behaviors.ComponentType;
import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.metamodelAPI.BipCreator;

import xmlParsing.XmlModelParser;

public class DOLC2BIP {

    public static void main(String[] args) throws Exception{
        String appXMLFile = null;
        String mapXMLFile = null;
    	String mapThreadFile = null;
        boolean avoidOpaque = false;
        boolean createScheduler = false;
        boolean error = false;
        boolean help = false;
        int i = 0;

        List<String> includeSrcFileList = null;
        List<String> extIncludePathList = null;

        System.out.println("dolc2bip translator (version: "+Version.version3+")\n");
        for (; i<args.length; i++){
            // An argument that does not start with '-' ends option scanning and marks an error, so
            // stray positional arguments are rejected.
            if (args[i].charAt(0) != '-') {error=true;break;}
            else if (args[i].equals("-f")) {
                // If -f is the last argument, appXMLFile stays null and the check after the loop
                // reports the missing input.
                i++;
                if (i<args.length) appXMLFile = args[i];
            }
            else if (args[i].equals("-i")) {
                i++;
                if (i>=args.length) {error=true;break;}
                if (includeSrcFileList == null) 
                    includeSrcFileList = new LinkedList<String>();
                // The existence check looks under the src/ folder, but the list keeps the name
                // exactly as the user typed it.
                File file = new File ("src/" + args[i]);
                if (file.exists())
                    includeSrcFileList.add(args[i]); 
                else {
                    System.out.println("[ERROR] invalid file name \"" + args[i] + "\"");
                    error = true;
                }
            }   
            else if (args[i].equals("-I")) {
                i++;
                if (i>=args.length) {error=true;break;}
                if (extIncludePathList == null) 
                    extIncludePathList = new LinkedList<String>();
                    // Each -I path is appended in command-line order, with no existence check.
                    extIncludePathList.add(args[i]); 
            }
            else if (args[i].equals("--create-scheduler")) {
                // The scheduler flag is set even when no mapping file follows, so the check after
                // the loop can report the missing mapping.
                i++;
                if (i<args.length) mapXMLFile = args[i];
                createScheduler = true;
            }
            else if (args[i].equals("--thread_map_output")) {
                i++;
                if (i<args.length) mapThreadFile = args[i];
            }
            else if (args[i].equals("--avoid-opaque"))
                avoidOpaque = true;
            else if (args[i].equals("--help"))
                help = true;
            else 
                error = true;   
        }
        if (appXMLFile==null) {
            if (!help) System.out.println("Error: No input file specified");
            error = true;
        }
        if (mapXMLFile==null && createScheduler) {
            if (!help) System.out.println("Error: No mapping file specified");
            error = true;
        }
        // After the usage, the program exits with status 1, with or without --help.
        if (help || error) {
            System.out.println("Usage: dolc2bip -f <process_network.xml> [options] \n"+
                               "Options: "+                               
                               "\n    --avoid-opaque: avoid opaque code generation as much as possible "+
                               "\n    -i < file>:      include source < file> (must be located in src/ folder) "+
                               "\n    -I <path>:      included external library path "+
                               "\n    --create-scheduler <mapping.xml>:      create and connect one scheduler per core based on mapping specifications"+
                               "\n    --thread_map_output <filename>:      create a text file containing components to thread mapping info"+
                               "\n    --help:         print this help message \n");
                              
        }
        if (help || error) System.exit(1);

        XmlModelParser appXmlParser = new XmlModelParser(appXMLFile);
        Document processNet = appXmlParser.getDom();
        Document mapping = null; // could be null, if scheduler is not considered
        
        // The mapping document is parsed only when --create-scheduler supplied a file; otherwise
        // the creator receives null.
        if (mapXMLFile != null)
        {
           XmlModelParser mapXmlParser = new XmlModelParser(mapXMLFile); 
           mapping = mapXmlParser.getDom();
        }

        // Create atomic components and instanciate them
        DOLC2BIPCreator mcl2Bip = new DOLC2BIPCreator(processNet, mapping, includeSrcFileList, extIncludePathList, avoidOpaque, createScheduler);
        // These calls depend on state the creator builds as it goes, so the compound type is
        // created only after the atomic components and library imports exist.
        mcl2Bip.createAtomicComponents();
        // Import SW library component
        mcl2Bip.importSWLib();
        // Import external libraries
        mcl2Bip.createExtLibraryHeaderIncludes();
        // Create compound component, connect and export ports
        ComponentType ct = mcl2Bip.createCompoundComponentType();
        // Modify aperiodic controllers state attribute
        mcl2Bip.createHeaderAperiodicControllerStates();
        // Create thread mapping file if requested
        if (mapThreadFile != null)
        	mcl2Bip.createThreadFile(mapThreadFile, createScheduler);
        
        // Create root
        Module system = ct.getModule();
        // The module of the compound type is cast to System here, so a module of any other kind
        // would throw ClassCastException.
        BipCreator.createRoot("rootProcessNetwork", (ujf.verimag.bip.Core.Modules.System) system, ct);
        // The last four characters of the input name are replaced, so "net.xml" becomes
        // "net_SWModel.bip".
        String generatedFileName = appXMLFile.substring(0, appXMLFile.length()-4) + "_SWModel" + ".bip";
        // Dump model
        mcl2Bip.dump(generatedFileName);
        // Delete temporary directory
        mcl2Bip.deleteTempDir();
    }
}
