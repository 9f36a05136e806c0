package IxbeDex;

import java.util.LinkedList;
import java.util.List;

import ujf.verimag.bip.Core.Interactions.Component;

/**
 * The Class Data_channel. Its parsed from the DOLC, having the tag data_link.
 * Represents memory zone where data is stored by processes and read again by
 * others. Data_channel do not exchange control but only data.
 */
public class Data_channel {

	/**
	 * The Data_channelName.
	 */
	private String name;

	/**
	 * The type. Can either be mailbox or blackboard
	 */
	private String type;

	/**
	 * The size, that is the tokenSize multiplied by length.
	 */
	private int size;

	/**
	 * The token size, common to both type.
	 */
	private int tokensize;

	/**
	 * The length, which is only used by the type mailbox.
	 */
	private int length = 0;

	/**
	 * The lifespan, which is only used by the type blackboard.
	 */
	private int lifespan = 0;

	/**
	 * A flag to know if it was modified inside a process.
	 */
	private boolean modified = false;

	/*
	 * The ports of processes accessing this data_channel.
	 */
	private List<Port> ports;

	/**
	 * The Data_channel {@link Component}.
	 */
	public Component Compo = null;

	/**
	 * Instantiates a new data channel.
	 *
	 * @param name
	 *            the name
	 */
	public Data_channel(String name) {
		// This constructor leaves type null and size, tokensize, length and lifespan at 0.
		super();
		this.name = name;
		this.ports = new LinkedList<Port>();
	}

	/**
	 * Instantiates a new data channel. Parse the string values given as
	 * parameters to set the data channel size.
	 *
	 * @param data_channel_name
	 *            the data channel name
	 * @param channelType
	 *            the channel type
	 * @param channeltokenSize
	 *            the channel token size
	 * @param channelStr
	 *            the channel length or lifespan.
	 */
	public Data_channel(String data_channel_name, String channelType,
			String channeltokenSize, String channelStr) {
		super();
		this.name = data_channel_name;
		this.ports = new LinkedList<Port>();
		this.type = channelType;
		// An empty token size counts as 1. A null string throws NullPointerException, and
		// non-numeric text throws NumberFormatException.
		if (channeltokenSize.isEmpty())
			this.tokensize = 1;
		else
			this.tokensize = Integer.parseInt(channeltokenSize);
		// The match is exact and case-sensitive. Any other type leaves size, length and lifespan
		// at 0 and never parses channelStr. A null type throws NullPointerException.
		if (channelType.equals("mailbox")) {
			this.length = Integer.parseInt(channelStr);
			// For a mailbox, size = token size × length, e.g. 4 × 8 = 32, and lifespan stays 0.
			this.setSize(this.tokensize * this.length);
		} else if (channelType.equals("blackboard")) {
			this.setLifespan(Integer.parseInt(channelStr));
			// For a blackboard, channelStr is read as the lifespan and size is one token, e.g.
			// token size 4 gives 4. Length stays 0.
			this.setSize(this.tokensize);
		}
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
	 * @param type
	 *            the new type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the length.
	 *
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Sets the length.
	 *
	 * @param length
	 *            the new length
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Adds the port.
	 *
	 * @param port
	 *            the port
	 */
	public void addPort(Port port) {
		this.ports.add(port);
	}

	/**
	 * Gets the ports.
	 *
	 * @return the ports
	 */
	public List<Port> getPorts() {
		// This returns the live list, so changes made through it change this channel's ports.
		return ports;
	}

	/**
	 * Gets the lifespan.
	 *
	 * @return the lifespan
	 */
	public int getLifespan() {
		return lifespan;
	}

	/**
	 * Sets the lifespan.
	 *
	 * @param lifespan
	 *            the new lifespan
	 */
	public void setLifespan(int lifespan) {
		this.lifespan = lifespan;
	}

	/**
	 * Checks if is modified.
	 *
	 * @return true, if is modified
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Sets the modified.
	 *
	 * @param modified
	 *            the new modified
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * The reader index.
	 */
	public int reader_i = 0;

}
