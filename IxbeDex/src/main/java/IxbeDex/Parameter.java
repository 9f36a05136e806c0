package IxbeDex;

/**
 * The Class Parameter. A named value of an activation or of the process
 * network's global parameters.
 */
public class Parameter {

	/** The name. */
	private String name = null;

	/** The value. */
	private String value = null;

	/**
	 * Instantiates a new parameter.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public Parameter(String name, String value) {
		super();
		this.name = name;
		this.value = value;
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
	 * Gets the value.
	 *
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

}
