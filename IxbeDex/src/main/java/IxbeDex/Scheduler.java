package IxbeDex;

import java.util.LinkedList;
import java.util.List;

/**
 * The Class Scheduler. The frames of the mapping, shared by all cores.
 */
public class Scheduler {

	/** The frames. */
	private List<Frame> frames = null;

	/**
	 * Instantiates a new scheduler.
	 */
	public Scheduler() {
		super();
		this.frames = new LinkedList<Frame>();
	}

	/**
	 * Gets the frames.
	 *
	 * @return the frames, in mapping order
	 */
	public List<Frame> getFrames() {
		return frames;
	}

}
