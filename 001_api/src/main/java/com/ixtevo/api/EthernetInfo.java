package com.ixtevo.api;

public class EthernetInfo {

    /**
     * Only clearInfo reads this constant. The field initialisers below repeat the literal, so
     * changing the constant does not change the defaults of new instances.
     */
    public static final  String nullIpInfo = "0.0.0.0";

    /**
     * The hardware address also starts at the IP placeholder, not at a MAC-style value.
     */
    private String mEthHwAddress = "0.0.0.0";
    private String mEthIpAddress = "0.0.0.0";
    private String mEthNetmask = "0.0.0.0";
    private String mEthGateway = "0.0.0.0";
    private String mEthdns1 = "0.0.0.0";
    private String mEthdns2 = "0.0.0.0";
    /**
     * Neither constructor, updateInfo nor clearInfo touches this flag; only setUseStatic changes
     * it, so it defaults to false.
     */
    private boolean useStatic = false;


    public EthernetInfo() {

    }

    /**
     * Arguments are stored in this exact order with no checks; useStatic stays false.
     */
    public EthernetInfo(String mEthHwAddress, String mEthIpAddress, String mEthNetmask, String mEthGateway, String mEthdns1, String mEthdns2) {
        this.mEthHwAddress = mEthHwAddress;
        this.mEthIpAddress = mEthIpAddress;
        this.mEthNetmask = mEthNetmask;
        this.mEthGateway = mEthGateway;
        this.mEthdns1 = mEthdns1;
        this.mEthdns2 = mEthdns2;
    }

    /**
     * Takes the same argument order as the constructor, and useStatic keeps its current value.
     */
    public void updateInfo(String mEthHwAddress, String mEthIpAddress, String mEthNetmask, String mEthGateway, String mEthdns1, String mEthdns2){
        this.mEthHwAddress = mEthHwAddress;
        this.mEthIpAddress = mEthIpAddress;
        this.mEthNetmask = mEthNetmask;
        this.mEthGateway = mEthGateway;
        this.mEthdns1 = mEthdns1;
        this.mEthdns2 = mEthdns2;
    }

    /**
     * Resets all six strings, the hardware address included, but leaves useStatic unchanged.
     */
    public void clearInfo(){
        this.mEthHwAddress = nullIpInfo;
        this.mEthIpAddress = nullIpInfo;
        this.mEthNetmask = nullIpInfo;
        this.mEthGateway = nullIpInfo;
        this.mEthdns1 = nullIpInfo;
        this.mEthdns2 = nullIpInfo;
    }

    public String getHwAddress() {
        return mEthHwAddress;
    }

    public void setHwAddress(String mEthHwAddress) {
        this.mEthHwAddress = mEthHwAddress;
    }

    public String getIpAddress() {
        return mEthIpAddress;
    }

    public void setIpAddress(String mEthIpAddress) {
        this.mEthIpAddress = mEthIpAddress;
    }

    public String getNetmask() {
        return mEthNetmask;
    }

    public void setNetmask(String mEthNetmask) {
        this.mEthNetmask = mEthNetmask;
    }

    public String getGateway() {
        return mEthGateway;
    }

    public void setGateway(String mEthGateway) {
        this.mEthGateway = mEthGateway;
    }

    public String getDns1() {
        return mEthdns1;
    }

    public void setDns1(String mEthdns1) {
        this.mEthdns1 = mEthdns1;
    }

    public String getDns2() {
        return mEthdns2;
    }

    public void setDns2(String mEthdns2) {
        this.mEthdns2 = mEthdns2;
    }

    public boolean isUseStatic() {
        return useStatic;
    }

    public void setUseStatic(boolean useStatic) {
        this.useStatic = useStatic;
    }

    @Override
    public String toString() {
        return "EthernetInfo [mEthHwAddress=" + mEthHwAddress + ", mEthIpAddress=" + mEthIpAddress + ", mEthNetmask="
                + mEthNetmask + ", mEthGateway=" + mEthGateway + ", mEthdns1=" + mEthdns1 + ", mEthdns2=" + mEthdns2
                + ", useStatic=" + useStatic + "]";
    }
}
