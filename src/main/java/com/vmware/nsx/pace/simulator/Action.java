/*
 * Verdict that a rule or flow carries: allow or block traffic.
 */
package com.vmware.nsx.pace.simulator;

public enum Action { allow, block }
