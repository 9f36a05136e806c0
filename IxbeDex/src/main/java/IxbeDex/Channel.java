package IxbeDex;

import ujf.verimag.bip.Core.Interactions.Component;

/**
 * The Class Channel. Represent a fifo channel in the BIP model.
 */
public class Channel {

	/**
	 * The name of the channel in the DOLC.
	 */
	private String name = null;

	/**
	 * The size of the fifo.
	 */
	private int size = 0;

	/**
	 * The {@link Component} representing the fifo on the read side (the consumer
	 * side).
	 */
	public Component fifoRdCompo = null;

	/**
	 * The {@link Component} representing the fifo on the write side (the
	 * producer side).
	 */
	public Component fifoWrCompo = null;

	/**
	 * Instantiates a new channel.
	 *
	 * @param name
	 *            the name, from the DOLC.
	 */
	public Channel(String name) {
		// This constructor leaves size at 0 until setSize is called.
		super();
		this.name = name;
	}

	/**
	 * Instantiates a new channel.
	 *
	 * @param name
	 *            the name, from the DOLC.
	 * @param size
	 *            the size of the fifo.
	 */
	public Channel(String name, int size) {
		super();
		this.name = name;
		this.setSize(size);
	}

	/**
	 * Instantiates a new channel. Parse the Strings to set the channel size.
	 *
	 * @param sw_channel_name
	 *            the sw channel name
	 * @param channelSize
	 *            the channel size
	 * @param channelTokenSize
	 *            the channel token size
	 */
	public Channel(String sw_channel_name, String channelSize, String channelTokenSize) {
		super();
		this.name = sw_channel_name;
		int tokenSize = 0;
		// An empty token size counts as 1, so the size becomes the plain channel size. A null
		// string throws NullPointerException, and non-numeric text throws NumberFormatException.
		if (channelTokenSize.isEmpty())
			tokenSize = 1;
		else
			tokenSize = Integer.parseInt(channelTokenSize);
		int size = Integer.parseInt(channelSize);
		// The size is the channel size times the token size, e.g. "8" and "4" give 32. The int
		// product is not checked for overflow.
		this.setSize(tokenSize * size);
	}

	/**
	 * Gets the SW name.
	 *
	 * @return the SW name
	 */
	public String getSWname() {
		return name;
	}

	/**
	 * Sets the size.
	 *
	 * @param size
	 *            the new size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Gets the size.
	 *
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

}
