package IxbeDex;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class Global. The global parameters of the process network.
 */
public class Global {

	/** The parameters. */
	private List<Parameter> parameters = null;

	/**
	 * Instantiates a new global.
	 */
	public Global() {
		super();
		this.parameters = new LinkedList<Parameter>();
	}

	/**
	 * Gets the parameter.
	 *
	 * @param name the name
	 * @return the first parameter with this name, or null
	 */
	public Parameter getParameter(String name) {
		for (Parameter p : parameters) {
			if (p.getName().equals(name))
				return p;
		}
		return null;
	}

	/**
	 * Adds the parameter.
	 *
	 * @param parameter the parameter
	 */
	public void addParameter(Parameter parameter) {
		parameters.add(parameter);
	}

}
