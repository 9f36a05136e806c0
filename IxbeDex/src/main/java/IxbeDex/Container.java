package IxbeDex;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class Container. The processes of a frame run in sequence, named in
 * execution order.
 */
public class Container {

	/** The name. */
	private String name = null;

	/** The process names, in execution order. */
	private List<String> processNames = null;

	/**
	 * Instantiates a new container.
	 *
	 * @param name the name
	 */
	public Container(String name) {
		super();
		this.name = name;
		this.processNames = new LinkedList<String>();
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
	 * Gets the process names.
	 *
	 * @return the process names, in execution order
	 */
	public List<String> getProcessNames() {
		return processNames;
	}

}
