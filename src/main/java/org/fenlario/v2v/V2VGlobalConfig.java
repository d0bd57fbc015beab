/*
 * Declares the tunable settings of the v2v category, each a PremiumGlobalConfig built from the
 * shared CATEGORY and its own key, so code elsewhere reads the current value through calls such as
 * value(). Each field carries a GlobalConfigValidation annotation; most use it with no arguments,
 * while a few add limits that the platform checks when the setting is read in or changed. The host
 * allocator strategy, for example, becomes the default placement strategy in V2VMsgTranslator.
 */
package org.fenlario.v2v;

import org.fenlario.core.config.GlobalConfigDefinition;
import org.fenlario.core.config.GlobalConfigValidation;
import org.fenlario.mevoco.PremiumGlobalConfig;

@GlobalConfigDefinition
public class V2VGlobalConfig {

    public static final String CATEGORY = "v2v";

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_PARALLELISM_DEGREE =
            new PremiumGlobalConfig(CATEGORY, "v2v.parallelismDegree");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_HOST_ALLOCATOR_STRATEGY =
            new PremiumGlobalConfig(CATEGORY, "v2v.hostAllocatorStrategy");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_VIRTV2V_DOCKER_IMAGE_PATH =
            new PremiumGlobalConfig(CATEGORY, "v2v.virtv2vDockerImagePath");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_WIN_VIRTIO_DRIVER_ISO_PATH =
            new PremiumGlobalConfig(CATEGORY, "v2v.winVirtioDriverIsoPath");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_ADAPTED_VDDK_LIB_PATH =
            new PremiumGlobalConfig(CATEGORY, "v2v.adaptedVddkLibPath");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_NBDKIT_PATH =
            new PremiumGlobalConfig(CATEGORY, "v2v.nbdkitPath");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_VDDK_LIB_PATH =
            new PremiumGlobalConfig(CATEGORY, "v2v.VDDKLibPath");

    /**
     * Values must be greater than 10800, so 10800 itself is rejected and 10801 is the smallest
     * allowed number.
     */
    @GlobalConfigValidation(numberGreaterThan = 10800)
    public static PremiumGlobalConfig V2V_CACHE_RETENTION =
            new PremiumGlobalConfig(CATEGORY, "v2v.cacheRetention");

    @GlobalConfigValidation
    public static PremiumGlobalConfig V2V_VOLUME_DOWNLOAD_PARALLELISM_DEGREE =
            new PremiumGlobalConfig(CATEGORY, "v2v.volumeDownloadParallelismDegree");

    /**
     * Only the two strings true and false pass validation; any other spelling is rejected.
     */
    @GlobalConfigValidation(validValues = {"true", "false"})
    public static PremiumGlobalConfig V2V_ENABLE_ROOT_FIRST =
            new PremiumGlobalConfig(CATEGORY, "v2v.enableRootFirst");
    
    /**
     * The key has no v2v prefix but sits in the same category; the interval must be above zero.
     */
    @GlobalConfigValidation(numberGreaterThan = 0)
    public static PremiumGlobalConfig REFRESH_CAPACITY_INTERVAL =
            new PremiumGlobalConfig(CATEGORY, "refreshCapacity.interval");

}
