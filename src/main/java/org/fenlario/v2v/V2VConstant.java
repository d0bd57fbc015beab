/*
 * Shared v2v constants; as interface fields they are implicitly public, static and final.
 */
package org.fenlario.v2v;

public interface V2VConstant {
    String SERVICE_ID = "v2v";

    String ACTION_CATEGORY = "v2v";

    String BEFORE_V2V_DOWNLOAD_BITS_PROGRESS = "71";
    String BEFORE_V2V_START_VM_INSTANCE_PROGRESS = "97";

    Integer CONVERT_BITS_PROGRESS_INTERVAL = 100;

    String IMAGE_FROM_V2V_UUID = "55a680b2fb294103b72e5d38a917736a";
}
