package IxbeDex;

/**
 * The Class Port. A data port of a process, bound to a {@link Data_channel}.
 */
public class Port {

	/** The name. */
	private String name = null;

	/** The type: in_data or out_data. */
	private String type = null;

	/** The data channel the port is bound to, or null. */
	private Data_channel swCh = null;

	/**
	 * Instantiates a new port. Its type is set afterwards with
	 * {@link #setType(String)}.
	 *
	 * @param name the name
	 * @param swCh the data channel, or null
	 */
	public Port(String name, Data_channel swCh) {
		super();
		this.name = name;
		this.swCh = swCh;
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
	 * Gets the type.
	 *
	 * @return the type: in_data or out_data
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the new type: in_data or out_data
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the data channel.
	 *
	 * @return the data channel, or null
	 */
	public Data_channel getSwCh() {
		return swCh;
	}

	/**
	 * Sets the data channel.
	 *
	 * @param swCh the new data channel
	 */
	public void setSwCh(Data_channel swCh) {
		this.swCh = swCh;
	}

}
