// Stand-in for the Baidu location SDK's BDLocation: a plain holder of a location result
// (the app's HmdAgentApplication fills it from Android's Geocoder).
package com.baidu.location;

public class BDLocation {

    private String addrStr;
    private String province;
    private String city;
    private String district;
    private int locType;

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
