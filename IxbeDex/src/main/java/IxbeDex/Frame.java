package IxbeDex;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class Frame. A scheduling frame: its barriers and its containers.
 */
public class Frame {

	/** The name. */
	private String name = null;

	/** The barriers. */
	private List<Barrier> barriers = null;

	/** The containers. */
	private List<Container> containers = null;

	/**
	 * Instantiates a new frame.
	 *
	 * @param name the name
	 */
	public Frame(String name) {
		super();
		this.name = name;
		this.barriers = new LinkedList<Barrier>();
		this.containers = new LinkedList<Container>();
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
	 * Gets the barriers.
	 *
	 * @return the barriers, in mapping order
	 */
	public List<Barrier> getBarriers() {
		return barriers;
	}

	/**
	 * Gets the containers.
	 *
	 * @return the containers, in mapping order
	 */
	public List<Container> getContainers() {
		return containers;
	}

}
