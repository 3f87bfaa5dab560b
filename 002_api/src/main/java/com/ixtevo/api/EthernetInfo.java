package com.ixtevo.api;

public class EthernetInfo
{

	/**
	 * Placeholder put into every string field by the no-argument constructor and clearInfo, the
	 * hardware address included.
	 */
	public final static String nullIpInfo = "0.0.0.0";

	private String mEthHwAddress;
	private String mEthIpAddress;
	private String mEthNetmask;
	private String mEthGateway;
	private String mEthdns1;
	private String mEthdns2;
	/**
	 * Neither constructor, updateInfo nor clearInfo touches this flag; only setUseStatic changes
	 * it, so it survives clearInfo.
	 */
	private boolean useStatic = false;

	public EthernetInfo()
	{
		mEthHwAddress = nullIpInfo;
		mEthIpAddress = nullIpInfo;
		mEthNetmask = nullIpInfo;
		mEthGateway = nullIpInfo;
		mEthdns1 = nullIpInfo;
		mEthdns2 = nullIpInfo;
	}

	public EthernetInfo(String mEthHwAddress, String mEthIpAddress, String mEthNetmask, String mEthGateway, String mEthdns1, String mEthdns2)
	{
		this.mEthHwAddress = mEthHwAddress;
		this.mEthIpAddress = mEthIpAddress;
		this.mEthNetmask = mEthNetmask;
		this.mEthGateway = mEthGateway;
		this.mEthdns1 = mEthdns1;
		this.mEthdns2 = mEthdns2;
	}

	/**
	 * Takes arguments in the same order as the six-argument constructor; swapping two would store,
	 * for example, a netmask as the gateway.
	 */
	public void updateInfo(String mEthHwAddress, String mEthIpAddress, String mEthNetmask, String mEthGateway, String mEthdns1, String mEthdns2)
	{
		this.mEthHwAddress = mEthHwAddress;
		this.mEthIpAddress = mEthIpAddress;
		this.mEthNetmask = mEthNetmask;
		this.mEthGateway = mEthGateway;
		this.mEthdns1 = mEthdns1;
		this.mEthdns2 = mEthdns2;
	}

	public void clearInfo()
	{
		mEthHwAddress = nullIpInfo;
		mEthIpAddress = nullIpInfo;
		mEthNetmask = nullIpInfo;
		mEthGateway = nullIpInfo;
		mEthdns1 = nullIpInfo;
		mEthdns2 = nullIpInfo;
	}

	public String getHwAddress()
	{
		return mEthHwAddress;
	}

	public void setHwAddress(String mEthHwAddress)
	{
		this.mEthHwAddress = mEthHwAddress;
	}

	public String getIpAddress()
	{
		return mEthIpAddress;
	}

	public void setIpAddress(String mEthIpAddress)
	{
		this.mEthIpAddress = mEthIpAddress;
	}

	public String getNetmask()
	{
		return mEthNetmask;
	}

	public void setNetmask(String mEthNetmask)
	{
		this.mEthNetmask = mEthNetmask;
	}

	public String getGateway()
	{
		return mEthGateway;
	}

	public void setGateway(String mEthGateway)
	{
		this.mEthGateway = mEthGateway;
	}

	public String getDns1()
	{
		return mEthdns1;
	}

	public void setDns1(String mEthdns1)
	{
		this.mEthdns1 = mEthdns1;
	}

	public String getDns2()
	{
		return mEthdns2;
	}

	public void setDns2(String mEthdns2)
	{
		this.mEthdns2 = mEthdns2;
	}

	public boolean isUseStatic()
	{
		return useStatic;
	}

	public void setUseStatic(boolean useStatic)
	{
		this.useStatic = useStatic;
	}

	@Override
	public String toString()
	{
		// Labels use the member names, and useStatic is printed as true or false.
		return "EthernetInfo [mEthHwAddress=" + mEthHwAddress
				+ ", mEthIpAddress=" + mEthIpAddress + ", mEthNetmask="
				+ mEthNetmask + ", mEthGateway=" + mEthGateway + ", mEthdns1="
				+ mEthdns1 + ", mEthdns2=" + mEthdns2 + ", useStatic="
				+ useStatic + "]";
	}
}
