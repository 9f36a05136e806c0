/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

/**
 * A data variable of an atom type.
 */
public class InternalVariable {

	private final String name;

	private final String dataType;

	private final String initialValue;

	/**
	 * Instantiates a new variable.
	 *
	 * @param name the name
	 * @param dataType the data type name, e.g. int
	 * @param initialValue the initial value as text, or null
	 */
	public InternalVariable(String name, String dataType, String initialValue) {
		this.name = name;
		this.dataType = dataType;
		this.initialValue = initialValue;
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
	 * Gets the data type name.
	 *
	 * @return the data type name
	 */
	public String getDataType() {
		return dataType;
	}

	/**
	 * Gets the initial value.
	 *
	 * @return the initial value as text, or null
	 */
	public String getInitialValue() {
		return initialValue;
	}
}
