package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

public class SystemLocation {
	private final String name;
	private final Location location;
	private final int index;

	public SystemLocation(String name, Location location, int index) {
		this.name = name;
		this.location = location;
		this.index = index;
	}

	/** @return the name, "" when unnamed */
	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	/** @return the index among the process's locations */
	public int getIndex() {
		return index;
	}

	public String toString() {
		// An unnamed location shows as "-", so it is never blank.
		return name.length() == 0 ? "-" : name;
	}
}
