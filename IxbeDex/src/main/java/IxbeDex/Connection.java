package IxbeDex;

/**
 * The Class Connection. Represent a connection between two ports.
 */
public class Connection {

	/** The name. */
	private String name;

	/** The type. */
	private String type;

	/**
	 * Its fifo input port (reading side).
	 */
	private String originPort;

	/**
	 * Its fifo output port (writing side).
	 */
	private String targetPort;

	/**
	 * Instantiates a new connection.
	 *
	 * @param Name the name
	 */
	public Connection(String Name){
		// Both ports start as null and type stays null until the setters are used.
		this.name=Name;
		this.originPort=null;
		this.targetPort=null;
	}
	
	/**
	 * Instantiates a new connection.
	 *
	 * @param Name the name
	 * @param OrgPort the org port
	 * @param TarPort the tar port
	 * @param Type the type
	 */
	public Connection(String Name, String OrgPort, String TarPort, String Type){
		// The argument order is name, origin (reading side), target (writing side), then type.
		// Values are stored unchecked, so swapping the two ports goes unnoticed.
		this.name=Name;
		this.originPort=OrgPort;
		this.targetPort=TarPort;
		this.type=Type;
	}

	/**
	 * Sets the origin port.
	 *
	 * @param OrgPort the new origin port
	 */
	public void setOriginPort(String OrgPort){
		this.originPort=OrgPort;
	}

	/**
	 * Sets the target port.
	 *
	 * @param TarPort the new target port
	 */
	public void setTargetPort(String TarPort){
		this.targetPort=TarPort;
	}

	/**
	 * Gets the origin port.
	 *
	 * @return the origin port
	 */
	public String getOriginPort(){
		return this.originPort;
	}

	/**
	 * Gets the target port.
	 *
	 * @return the target port
	 */
	public String getTargetPort(){
		return this.targetPort;
	}
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName(){
		return this.name;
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
