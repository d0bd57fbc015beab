package org.fenlario.v2v;

import org.fenlario.header.vm.VmInstanceVO;
import org.fenlario.tag.SystemTagDefinition;

/**
 * The bandwidth tags limit a conversion host's traffic; conversionNetwork is a CIDR that picks the
 * conversion host address used for conversion traffic. v2vVmSourceHypervisor records the v2v type
 * a converted VM came from.
 */
public class V2VSystemTags {
    public static final SystemTagDefinition NETWORK_INBOUND_BANDWIDTH =
            new SystemTagDefinition("networkInboundBandwidth::{networkInboundBandwidth}", V2VConversionHostVO.class);

    public static final SystemTagDefinition NETWORK_OUTBOUND_BANDWIDTH =
            new SystemTagDefinition("networkOutboundBandwidth::{networkOutboundBandwidth}", V2VConversionHostVO.class);

    public static final SystemTagDefinition CONVERSION_NETWORK =
            new SystemTagDefinition("conversionNetwork::{conversionNetwork}", V2VConversionHostVO.class);

    public static final SystemTagDefinition V2V_VM_SRC_HYPERVISOR =
            new SystemTagDefinition("v2vVmSourceHypervisor::{v2vVmSourceHypervisor}", VmInstanceVO.class);
}
