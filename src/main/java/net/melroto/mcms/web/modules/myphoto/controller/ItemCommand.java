/*
 * Command bean holding the a, f, n, s and cmd parameters. The field a starts at -99999, below
 * zero, so ItemCommandValidator rejects it when it is never bound, and s starts at SIZE_NORMAL.
 * The CMD_ and SIZE_ constants name string values for cmd and s.
 */
package net.melroto.mcms.web.modules.myphoto.controller;

public class ItemCommand {
	// ========================================================== Constants	
	public static final String DEFAULT_FOLDER = "/";
	
	public static final String CMD_FIRST = "first";
	public static final String CMD_LAST = "last";
	public static final String CMD_NEXT = "next";
	public static final String CMD_PREVIOUS = "prev";
	
	public static final String SIZE_NORMAL = "normal";
	public static final String SIZE_LARGE = "large";
	
	// ========================================================== Instance data
	private int a = -99999;
	private String f;
	private String n;
	private String s = SIZE_NORMAL;		// Default to SIZE_NORMAL
	private String cmd;
	
	public int getA() {
		return a;
	}
	
	public String getF() {
		return f;
	}
	
	public String getN() {
		return n;
	}
	
	public String getS() {
		return s;
	}
	
	public String getCmd() {
		return cmd;
	}
	
	public void setN(String n) {
		this.n = n;
	}
	
	public void setF(String f) {
		this.f = f;
	}
	
	public void setA(int a) {
		this.a = a;
	}
	
	public void setS(String s) {
		this.s = s;
	}
	
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
