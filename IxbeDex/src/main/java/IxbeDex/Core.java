package IxbeDex;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class Core. A processor core and the processes mapped on it.
 */
public class Core {

	/** The name. */
	private String name = null;

	/** The processes. */
	private List<Process> processes = null;

	/**
	 * Instantiates a new core.
	 *
	 * @param name the name
	 */
	public Core(String name) {
		super();
		this.name = name;
		this.processes = new LinkedList<Process>();
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Adds the process.
	 *
	 * @param process the process
	 */
	public void addProcess(Process process) {
		processes.add(process);
	}

	/**
	 * Gets the processes.
	 *
	 * @return the processes, in mapping order
	 */
	public List<Process> getProcesses() {
		return processes;
	}

}
