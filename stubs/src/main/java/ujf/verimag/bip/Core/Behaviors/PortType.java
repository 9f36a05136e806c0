/* Stand-in for the BIP toolset's API (ujf.verimag.bip), written from its callers in this project. */
package ujf.verimag.bip.Core.Behaviors;

/**
 * A port type, with no parameter or one int parameter.
 */
public class PortType extends BipType {

	private final String parameterName;

	/**
	 * Instantiates a new port type.
	 *
	 * @param name the name
	 * @param parameterName the name of its int parameter, or null for none
	 */
	public PortType(String name, String parameterName) {
		super(name);
		this.parameterName = parameterName;
	}

	/**
	 * Gets the name of the int parameter.
	 *
	 * @return the parameter name, or null
	 */
	public String getParameterName() {
		return parameterName;
	}
}
