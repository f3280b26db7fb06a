// Stand-in for Bugly's UpgradeInfo (see Bugly): never made, as no upgrade is offered.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
