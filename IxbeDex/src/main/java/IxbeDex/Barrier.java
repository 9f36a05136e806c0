package IxbeDex;

/**
 * The Class Barrier.
 */
public class Barrier {

	/** The criticality. */
	private String criticality = null;

	/** The scenario. */
	private String scenario = null;

	/** The time. */
	private int time = 0;

	/** The unit. */
	private String unit = null;

	/**
	 * Instantiates a new barrier.
	 *
	 * @param critic the critic
	 * @param scenario the scenario
	 * @param time the time
	 * @param unit the unit
	 */
	public Barrier(String critic, String scenario, int time, String unit) {
		// Values are stored as given, with no range or null checks. The critic argument becomes
		// the criticality.
		super();
		this.criticality = critic;
		this.scenario = scenario;
		// The time is a bare int. It is read together with unit, which carries the unit as a
		// string.
		this.time = time;
		this.unit = unit;
	}

	/**
	 * Gets the criticality.
	 *
	 * @return the criticality
	 */
	public String getCriticality() {
		return criticality;
	}

	/**
	 * Sets the criticality.
	 *
	 * @param criticality the new criticality
	 */
	public void setCriticality(String criticality) {
		this.criticality = criticality;
	}

	/**
	 * Gets the scenario.
	 *
	 * @return the scenario
	 */
	public String getScenario() {
		return scenario;
	}

	/**
	 * Sets the scenario.
	 *
	 * @param scenario the new scenario
	 */
	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	/**
	 * Gets the time.
	 *
	 * @return the time
	 */
	public int getTime() {
		return time;
	}

	/**
	 * Sets the time.
	 *
	 * @param time the new time
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Gets the unit.
	 *
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * Sets the unit.
	 *
	 * @param unit the new unit
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

}
