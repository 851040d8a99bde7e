package com.freemium.parameter;

/**
 * The rulename values of the socket_detail table, and its typeapp values.
 */
public class RuleNameParameter {
	public static final String yabes = "yabes";
	public static final String bank = "bank";
	public static final String web = "web";
	public static final String serverType = "server";
	public static final String clientType = "client";
}
