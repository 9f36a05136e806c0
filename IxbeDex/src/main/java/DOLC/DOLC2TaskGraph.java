/*
 * Reads a process-network XML file and scans it into lists of processes, controllers, channels and
 * connections. From the controllers' periodic activations it computes the hyperperiod, the least
 * common multiple of their periods. It prints the hyperperiod and the name derived for the
 * task-graph output. The option handling follows the same pattern as the BIP translator, but only
 * -f and --help are accepted.
 */
package DOLC;

import IxbeDex.Activation;
import IxbeDex.Connection;
import IxbeDex.Controller;
import IxbeDex.Data_channel;
import IxbeDex.Global;
import IxbeDex.Parameter;
import IxbeDex.ScanToInterModel;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

import xmlParsing.XmlModelParser;

public class DOLC2TaskGraph {

    public static void main(String[] args){
    	 String appXMLFile = null;
    	 
    	 
         boolean error = false;
         boolean help = false;
         int i = 0;

         System.out.println("dolc2bip translator (version: "+Version.version3+")\n");
         for (; i<args.length; i++){
             if (args[i].charAt(0) != '-') {error=true;break;}
             else if (args[i].equals("-f")) {
                 i++;
                 if (i<args.length) appXMLFile = args[i];
             }
           
             else if (args[i].equals("--help"))
                 help = true;
             else 
                 error = true;   
         }
         if (appXMLFile==null) {
             if (!help) System.out.println("Error: No input file specified");
             error = true;
         }
         
         if (help || error) {
             System.out.println("Usage: dolc2bip -f <process_network.xml> [options] \n"+                              
                                "    --help:         print this help message \n");
                               
         }
         if (help || error) System.exit(1);

         XmlModelParser appXmlParser = new XmlModelParser(appXMLFile);
         Document processNet = appXmlParser.getDom();
         
         List<IxbeDex.Process> processList = new LinkedList<IxbeDex.Process>();
         List<Controller> controllerList = new LinkedList<Controller>();
         List<Data_channel> channelList = new LinkedList<Data_channel>();
         List<Connection> connectionList = new LinkedList<Connection>();
         Global global = new Global();
 		
 		// ScanToInterModel fills the empty lists and the Global object in place; only the
 		// controller list is used afterwards.
 		ScanToInterModel.scanProcNet(processNet, processList, controllerList, channelList, connectionList, global);
 		
 		/*
 		 * Computing the hyper period of the process network
 		 */
 		
 		int HyperPeriod  = getHyperPeriod(controllerList);
 		
 		System.out.println("HyperPeriod: " + HyperPeriod);
 		
 		 
 		 // The four-character extension is stripped, so "net.xml" gives "net_TaskGraph.jobs". The
 		 // name is only printed here.
 		 String generatedFileName = appXMLFile.substring(0, appXMLFile.length()-4) + "_TaskGraph" + ".jobs";
 		 System.out.println("generatedFileName: " + generatedFileName);
    }
    
    /**
     * The result is folded from the first controller onward, so the list must hold at least one
     * controller, or get(0) throws. For periods 4 and 6, result starts at 4 and lcm(4, 6) gives
     * 12.
     */
    private static int getHyperPeriod(List<Controller> controllerList)
    {
    	
    	// A controller without a period adds nothing to the lcm.
    	int period = 1;
    	Activation act;
    	Parameter period_param;
    	String period_expr;
    	
    	act = controllerList.get(0).getActivation();
    	
    	if (act.getType().equals("periodic"))
    	{
    		period_param = act.getParameter("period");
    		if (period_param != null)
    		{
    			period_expr = period_param.getValue();
    			// The period text must be a plain integer, or Integer.parseInt throws
    			// NumberFormatException.
    			period = Integer.parseInt(period_expr);
    		}
    	}
    	
    	int result = period;
    	
    	for (int i = 1; i < controllerList.size(); i++)
    	{
    		act = controllerList.get(i).getActivation();
    		
    		if (act.getType().equals("periodic"))
    		{
    			period_param = act.getParameter("period");
    			if (period_param != null)
    			{
    				period_expr = period_param.getValue();
    				period = Integer.parseInt(period_expr);
    			}
    		}
    		
    		// When a controller is not periodic or has no period parameter, `period` keeps the
    		// value from the previous controller, or 1 if none has been parsed yet.
    		result = lcm(result, period);
    	}
    	
    	return result;  	
    }
    
    /**
     * Euclid's algorithm: the remainder replaces b until it reaches 0, leaving the divisor in a;
     * for (4, 6) the pairs go (6, 4), (4, 2), (2, 0), which returns 2.
     */
    private static int gcd(int a, int b) {
        while (b > 0) {
            int temp = b;
            b = a % b; // % is remainder
            a = temp;
        }
        return a;
    }

    private static int lcm(int a, int b) {
        // Dividing b by the gcd before multiplying keeps the intermediate value no larger than the
        // result, for example 12 * (10 / 2) = 60.
        return a * (b / gcd(a, b));
    }
   
}
