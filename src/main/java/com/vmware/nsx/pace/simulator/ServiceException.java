/*
 * Unchecked error carrying only a message; the tests expect it for an unknown flow generator name.
 */
package com.vmware.nsx.pace.simulator;

public class ServiceException extends RuntimeException {
    public ServiceException(final String message) {
        super(message);
    }
}
