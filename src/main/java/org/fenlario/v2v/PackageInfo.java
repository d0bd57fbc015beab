/*
 * Tags the package with API category V2V and product name v2v.
 */
package org.fenlario.v2v;

import org.fenlario.header.PackageAPIInfo;

@PackageAPIInfo(
        APICategoryName = "V2V",
        productName = "v2v"
)
public class PackageInfo {
}
