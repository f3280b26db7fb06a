// Stand-in for Baidu's LocationClientOption (location SDK not served): taken and not used, as no fix is made.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
    }

    public void setAddrType(String type) {
    }
}
