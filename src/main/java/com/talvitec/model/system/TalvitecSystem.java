package com.talvitec.model.system;

import java.util.Vector;

/** A built system: its processes, integer variables and clocks. */
public class TalvitecSystem {
	private final Vector<Process> processes = new Vector<Process>();
	/**
	 * A variable's or clock's index is its position in the array passed in.
	 */
	private final String[] variables, clocks;

	public TalvitecSystem(String[] variables, String[] clocks) {
		this.variables = variables;
		this.clocks = clocks;
	}

	public void addProcess(Process process) {
		processes.add(process);
	}

	public int getNoOfProcesses() {
		return processes.size();
	}

	public Process getProcess(int index) {
		return processes.get(index);
	}

	/** @return the index of the named process, or -1 */
	public int getProcessIndex(String name) {
		// This is a linear search; if names repeat, the first match wins.
		for (int i = 0; i < processes.size(); i++)
			if (processes.get(i).getName().equals(name))
				return i;
		return -1;
	}

	public int getNoOfVariables() {
		return variables.length;
	}

	public String getVariableName(int index) {
		return variables[index];
	}

	public int getNoOfClocks() {
		return clocks.length;
	}

	public String getClockName(int index) {
		return clocks[index];
	}
}
