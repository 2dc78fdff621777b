/*
 * Type with no fields; SimulatorData only appends instances to a list.
 */
package com.vmware.nsx.pace.simulator;

public class Service {
}
