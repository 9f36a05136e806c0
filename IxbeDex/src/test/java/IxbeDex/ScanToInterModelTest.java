/*
 * Checks that ScanToInterModel turns XML into the intermediate model. scanProcNet fills the five
 * output fields of the test instance from a process network. scanMapping then places those scanned
 * processes on cores and fills a scheduler from a mapping document. JUnit makes a fresh instance
 * per test, so the lists start empty each time and can be indexed in document order. The dom
 * helper parses each document in memory from its UTF-8 bytes.
 */
package IxbeDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ScanToInterModelTest {

	private final List<Process> processes = new LinkedList<Process>();
	private final List<Controller> controllers = new LinkedList<Controller>();
	private final List<Data_channel> links = new LinkedList<Data_channel>();
	private final List<Connection> connections = new LinkedList<Connection>();
	private final Global global = new Global();

	private static Document dom(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private void scan(String xml) throws Exception {
		ScanToInterModel.scanProcNet(dom(xml), processes, controllers, links, connections, global);
	}

	@Test
	void dataLinkSizeDependsOnType() throws Exception {
		scan("<processnetwork>"
				+ "<data_link name='mb' type='mailbox' tokensize='4' length='8'/>"
				+ "<data_link name='bb' type='blackboard' tokensize='4' lifespan='100'/>"
				+ "<data_link name='mb1' type='mailbox' length='5'/>"
				+ "<global><parameter name='unit' value='ms'/></global>"
				+ "</processnetwork>");
		Data_channel mb = links.get(0), bb = links.get(1), noToken = links.get(2);
		// A mailbox's size is tokensize times length, 4 × 8 = 32, and its absent lifespan reads as
		// 0.
		assertEquals("mb mailbox 32 8 0", mb.getSWname() + " " + mb.getType() + " " + mb.getSize() + " "
				+ mb.getLength() + " " + mb.getLifespan());
		// A blackboard's size is the token size alone, 4; with no length attribute its length
		// reads as 0.
		assertEquals("bb blackboard 4 0 100", bb.getSWname() + " " + bb.getType() + " " + bb.getSize() + " "
				+ bb.getLength() + " " + bb.getLifespan());
		// no token size counts as 1
		assertEquals(5, noToken.getSize());
		// Parameters under the global element are stored by name on the shared Global.
		assertEquals("ms", global.getParameter("unit").getValue());
	}

	@Test
	void processGivesControllerWithActivationDeadlineAndBoundPorts() throws Exception {
		scan("<processnetwork>"
				+ "<data_link name='mb' type='mailbox' tokensize='4' length='8'/>"
				+ "<process name='p' location='p.c' deadline='0.025' criticality='3' protocol_period='7'>"
				+ "<activation type='periodic'><parameter name='period' value='20'/><parameter name='offset' value='2'/></activation>"
				+ "<port name='in' type='in_data'/><port name='out' type='out_data'/>"
				+ "</process>"
				+ "<process name='q' location='q.c'><activation type='sporadic'/><port name='in' type='in_data'/></process>"
				+ "<connection name='c1' origin='p.out' target='mb' type='data'/>"
				+ "<connection name='c2' origin='mb' target='q.in'/>"
				+ "</processnetwork>");
		Process p = processes.get(0);
		Controller pc = controllers.get(0);
		// Each process yields a controller that carries the same name and location.
		assertEquals("p p.c p p.c", p.getName() + " " + p.getLocation() + " " + pc.getName() + " " + pc.getLocation());
		// The deadline attribute is scaled by 1000: 0.025 becomes 25.
		assertEquals(25, pc.getDeadline());
		assertEquals(3, pc.getCriticality_level());
		assertEquals(7, pc.getProtocol_period());
		assertEquals("periodic", pc.getActivation().getType());
		// Activation parameters keep their values as strings.
		assertEquals("20", pc.getActivation().getParameter("period").getValue());
		assertEquals("2", pc.getActivation().getParameter("offset").getValue());
		// defaults when absent
		Controller qc = controllers.get(1);
		// An absent deadline defaults to 0 and an absent criticality to 1.
		assertEquals("sporadic 0 1", qc.getActivation().getType() + " " + qc.getDeadline() + " "
				+ qc.getCriticality_level());

		// port direction, on both the process and its controller
		assertEquals("in", p.getInPorts().get(0).getName());
		assertEquals("out", p.getOutPorts().get(0).getName());
		// The controller gets its own port lists, split by in_data and out_data like the
		// process's.
		assertEquals("in", pc.getInPorts().get(0).getName());
		assertEquals("out", pc.getOutPorts().get(0).getName());

		// connections bind ports to links; an unconnected port stays open
		Data_channel mb = links.get(0);
		// c1 goes from p.out to mb, so the out ports of both p and its controller refer to the
		// same link object.
		assertSame(mb, p.getOutPorts().get(0).getSwCh());
		assertSame(mb, pc.getOutPorts().get(0).getSwCh());
		// No connection names p.in, so its link stays null.
		assertNull(p.getInPorts().get(0).getSwCh());
		// c2 has no type attribute, yet it still binds q.in to mb, on q and on q's controller.
		assertSame(mb, processes.get(1).getInPorts().get(0).getSwCh());
		assertSame(mb, controllers.get(1).getInPorts().get(0).getSwCh());
		// The link lists its bound process ports in connection order: c1's origin, then c2's
		// target.
		assertEquals(List.of(p.getOutPorts().get(0), processes.get(1).getInPorts().get(0)), mb.getPorts());
		Connection c1 = connections.get(0);
		// The connection keeps its origin and target as the raw strings from the XML.
		assertEquals("c1 p.out mb data", c1.getName() + " " + c1.getOriginPort() + " " + c1.getTargetPort() + " "
				+ c1.getType());
	}

	@Test
	void mappingKeepsOrder() throws Exception {
		scan("<processnetwork><process name='a'/><process name='b'/><process name='c'/></processnetwork>");
		List<Core> cores = new LinkedList<Core>();
		Scheduler scheduler = new Scheduler();
		// scanMapping sets the core on processes from the list it is given, so scan has to fill
		// that list first.
		ScanToInterModel.scanMapping(dom("<mapping>"
				+ "<core name='core0'><process name='c'/><process name='a'/></core>"
				+ "<core name='core1'><process name='b'/></core>"
				+ "<scheduler><frame name='F1'>"
				+ "<barrier criticality='HI' scenario='NORM' time='30' unit='ms'/>"
				+ "<barrier criticality='LO' scenario='DEGR' time='60' unit='ms'/>"
				+ "<container name='C1'><process name='c'/><process name='a'/></container>"
				+ "<container name='C2'><process name='b'/></container>"
				+ "</frame><frame name='F2'/></scheduler></mapping>"), processes, cores, scheduler);
		assertEquals("core0 core1", cores.get(0).getName() + " " + cores.get(1).getName());
		// A core lists its processes in mapping order, c then a, not in network order.
		assertEquals(List.of(processes.get(2), processes.get(0)), cores.get(0).getProcesses());
		// Placing a process also records its core on the process itself.
		assertSame(cores.get(1), processes.get(1).getCore());
		// An empty frame such as F2 still counts.
		assertEquals(2, scheduler.getFrames().size());
		Frame f1 = scheduler.getFrames().get(0);
		assertEquals("F1", f1.getName());
		// Barriers keep document order, so index 1 is the LO barrier.
		Barrier b = f1.getBarriers().get(1);
		assertEquals("LO DEGR 60 ms", b.getCriticality() + " " + b.getScenario() + " " + b.getTime() + " " + b.getUnit());
		assertEquals("C1", f1.getContainers().get(0).getName());
		// Containers hold process names as strings in document order, not process objects.
		assertEquals(List.of("c", "a"), f1.getContainers().get(0).getProcessNames());
		assertEquals(List.of("b"), f1.getContainers().get(1).getProcessNames());
	}
}
