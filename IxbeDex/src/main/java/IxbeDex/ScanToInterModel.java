package IxbeDex;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Class ScanToInterModel. Builds the intermediate model from the DOM of a
 * process network and of a mapping.
 */
public class ScanToInterModel {

	/**
	 * Scans a process network. Each process element gives a {@link Process}
	 * and its {@link Controller}, of the same name. Each connection binds a
	 * process port ("process.port") to a data link.
	 *
	 * @param processNet the DOM of the process network
	 * @param processes filled with the processes
	 * @param controllers filled with the controllers
	 * @param dataChannels filled with the data links
	 * @param connections filled with the connections
	 * @param global filled with the global parameters
	 */
	public static void scanProcNet(Document processNet, List<Process> processes, List<Controller> controllers,
			List<Data_channel> dataChannels, List<Connection> connections, Global global) {
		Element net = processNet.getDocumentElement();
		for (Element g : children(net, "global")) {
			for (Element p : children(g, "parameter"))
				global.addParameter(new Parameter(p.getAttribute("name"), p.getAttribute("value")));
		}
		for (Element l : children(net, "data_link")) {
			String type = l.getAttribute("type");
			dataChannels.add(new Data_channel(l.getAttribute("name"), type, l.getAttribute("tokensize"),
					l.getAttribute(type.equals("mailbox") ? "length" : "lifespan")));
		}
		for (Element e : children(net, "process")) {
			Process proc = new Process();
			Controller ctrl = new Controller();
			proc.setName(e.getAttribute("name"));
			ctrl.setName(e.getAttribute("name"));
			proc.setLocation(e.getAttribute("location"));
			ctrl.setLocation(e.getAttribute("location"));
			if (e.hasAttribute("deadline"))
				ctrl.setDeadline(e.getAttribute("deadline"));
			if (e.hasAttribute("criticality"))
				ctrl.setCriticality_level(Integer.parseInt(e.getAttribute("criticality")));
			if (e.hasAttribute("protocol_period"))
				ctrl.setProtocol_period(Integer.parseInt(e.getAttribute("protocol_period")));
			for (Element a : children(e, "activation")) {
				Activation act = new Activation(a.getAttribute("type"));
				for (Element p : children(a, "parameter"))
					act.addParameter(new Parameter(p.getAttribute("name"), p.getAttribute("value")));
				ctrl.setActivation(act);
			}
			for (Element p : children(e, "port")) {
				String name = p.getAttribute("name");
				String type = p.getAttribute("type");
				Port port = new Port(name, null);
				port.setType(type);
				proc.addPort(port);
				Port ctrlPort = new Port(name, null);
				ctrlPort.setType(type);
				ctrl.addPort(ctrlPort);
			}
			processes.add(proc);
			controllers.add(ctrl);
		}
		for (Element c : children(net, "connection")) {
			Connection conn = new Connection(c.getAttribute("name"), c.getAttribute("origin"),
					c.getAttribute("target"), c.getAttribute("type"));
			connections.add(conn);
			bind(conn.getOriginPort(), conn.getTargetPort(), processes, controllers, dataChannels);
			bind(conn.getTargetPort(), conn.getOriginPort(), processes, controllers, dataChannels);
		}
	}

	/**
	 * Scans a mapping: each core gets its processes (in order), and the
	 * scheduler gets its frames with their barriers and containers.
	 *
	 * @param mapping the DOM of the mapping
	 * @param processes the processes of the process network
	 * @param cores filled with the cores
	 * @param scheduler filled with the frames
	 */
	public static void scanMapping(Document mapping, List<Process> processes, List<Core> cores,
			Scheduler scheduler) {
		Element map = mapping.getDocumentElement();
		for (Element c : children(map, "core")) {
			Core core = new Core(c.getAttribute("name"));
			for (Element p : children(c, "process"))
				Utils.getProcess(processes, p.getAttribute("name")).setCore(core);
			cores.add(core);
		}
		for (Element s : children(map, "scheduler")) {
			for (Element f : children(s, "frame")) {
				Frame frame = new Frame(f.getAttribute("name"));
				for (Element b : children(f, "barrier"))
					frame.getBarriers().add(new Barrier(b.getAttribute("criticality"), b.getAttribute("scenario"),
							Integer.parseInt(b.getAttribute("time")), b.getAttribute("unit")));
				for (Element c : children(f, "container")) {
					Container container = new Container(c.getAttribute("name"));
					for (Element p : children(c, "process"))
						container.getProcessNames().add(p.getAttribute("name"));
					frame.getContainers().add(container);
				}
				scheduler.getFrames().add(frame);
			}
		}
	}

	/**
	 * Binds a process port, named "process.port", to a data link. Nothing is
	 * bound unless the ends name a port and a data link.
	 */
	private static void bind(String portEnd, String linkEnd, List<Process> processes, List<Controller> controllers,
			List<Data_channel> dataChannels) {
		int dot = portEnd.indexOf('.');
		for (Data_channel ch : dataChannels) {
			if (dot < 0 || !ch.getSWname().equals(linkEnd))
				continue;
			String procName = portEnd.substring(0, dot);
			String portName = portEnd.substring(dot + 1);
			for (Process proc : processes) {
				for (Port port : proc.getPorts()) {
					if (proc.getName().equals(procName) && port.getName().equals(portName)) {
						port.setSwCh(ch);
						ch.addPort(port);
					}
				}
			}
			for (Controller ctrl : controllers) {
				List<Port> ports = ctrl.getInPorts();
				ports.addAll(ctrl.getOutPorts());
				for (Port port : ports) {
					if (ctrl.getName().equals(procName) && port.getName().equals(portName))
						port.setSwCh(ch);
				}
			}
		}
	}

	/**
	 * The child elements of a parent with a tag name, in document order.
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new LinkedList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag))
				list.add((Element) n);
		}
		return list;
	}

}
