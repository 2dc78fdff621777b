/*
 * Query contract that returns the current virtual machine and group configs in maps keyed by
 * identifier; SimulatorData implements it over its in-memory maps.
 */
package com.vmware.nsx.pace.nsxconfig.service.query;

import com.vmware.nsx.pace.nsxconfig.model.ManagerNSGroupConfig;
import com.vmware.nsx.pace.nsxconfig.model.ManagerVirtualMachineConfig;

import java.util.Collection;
import java.util.Map;

public interface NsxConfigQueryService {
    /**
     * An empty ids collection means no filtering in SimulatorData.
     */
    Map<String, ManagerVirtualMachineConfig> getCurrentManagerVirtualMachineConfigById(Collection<String> ids);

    Map<String, ManagerNSGroupConfig> getCurrentManagerNSGroupConfigByFilter(Map<String, Collection<String>> queryFieldMap);
}
