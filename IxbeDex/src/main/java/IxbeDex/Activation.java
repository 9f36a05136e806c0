package IxbeDex;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class Activation.
 */
public class Activation {

	/** The type. */
	private String type = null;

	/** The parameters. */
	private List<Parameter> parameters = null;

	/**
	 * Instantiates a new activation.
	 *
	 * @param type the type
	 */
	public Activation(String type) {
		super();
		this.setType(type);
		this.parameters = new LinkedList<Parameter>();
	}

	/**
	 * Gets the parameters.
	 *
	 * @return the parameters
	 */
	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Gets the parameter.
	 *
	 * @param name the name
	 * @return the parameter
	 */
	public Parameter getParameter(String name) {
		// Returns the first parameter whose name equals the argument, or null when none matches. A
		// stored parameter with a null name throws NullPointerException, since equals is called on
		// the stored name.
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

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the new type
	 */
	public void setType(String type) {
		this.type = type;
	}

}
