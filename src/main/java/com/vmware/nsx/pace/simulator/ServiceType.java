/*
 * Traffic service kinds; flow generation tries every value, including any itself.
 */
package com.vmware.nsx.pace.simulator;

public enum ServiceType { ssh, any }
