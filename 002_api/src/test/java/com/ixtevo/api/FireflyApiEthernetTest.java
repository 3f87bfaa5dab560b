/*
 * Checks how FireflyApi reports the Ethernet address, configuration and connect state. Each test
 * sets an EthernetManager's public fields directly and registers it as the Ethernet service.
 * EthernetRunner loads that manager and the IpConfiguration classes from stubs/framework rather
 * than android-all. In DHCP mode the values are expected from the dhcp.eth0 system properties, and
 * in static mode from the StaticIpConfiguration. When the active network is not Ethernet, nothing
 * is reported.
 */
package com.ixtevo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.InetAddress;
import java.util.List;

/** The Ethernet configuration reads, with the firmware's EthernetManager stand-in. */
@RunWith(EthernetRunner.class)
public class FireflyApiEthernetTest {

    /**
     * A new manager for each test. Its configuration and connectState are the values the
     * assertions read back through the api.
     */
    private final EthernetManager manager = new EthernetManager();
    private FireflyApi api;
    private Application context;

    @Before
    public void create() throws Exception {
        api = FireflyApi.create(RuntimeEnvironment.getApplication());
        // The service is registered on the context FireflyApi kept, which may be an earlier test's
        // application rather than this one.
        context = FireflyApiFrameworkTest.keptContext();
        shadowOf(context).setSystemService(Context.ETHERNET_SERVICE, manager);
        // Ethernet is made the active network, since the reads report nothing otherwise. One test
        // switches it away on purpose.
        FireflyApiFrameworkTest.activeNetwork(context, ConnectivityManager.TYPE_ETHERNET);
    }

    @Test
    public void dhcpReadsTheEth0Properties() {
        manager.configuration.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        // No dns2 property is set, so dns2 is expected to stay EthernetInfo.nullIpInfo.
        ShadowSystemProperties.override("dhcp.eth0.ipaddress", "10.0.0.7");
        ShadowSystemProperties.override("dhcp.eth0.mask", "255.255.255.0");
        ShadowSystemProperties.override("dhcp.eth0.gateway", "10.0.0.1");
        ShadowSystemProperties.override("dhcp.eth0.dns1", "10.0.0.2");
        assertEquals("10.0.0.7", api.getEthIpAddress());
        EthernetInfo info = api.getEthInfo();
        assertFalse(info.isUseStatic());
        assertEquals("10.0.0.7", info.getIpAddress());
        assertEquals("255.255.255.0", info.getNetmask());
        assertEquals("10.0.0.1", info.getGateway());
        assertEquals("10.0.0.2", info.getDns1());
        assertEquals(EthernetInfo.nullIpInfo, info.getDns2());
    }

    @Test
    public void staticReadsTheConfiguration() throws Exception {
        manager.configuration.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
        // A 23-bit prefix is 23 ones and 9 zeros, giving 255.255.254.0. Three DNS servers are
        // given.
        manager.configuration.setStaticIpConfiguration(new StaticIpConfiguration.Builder()
                .setIpAddress(new LinkAddress(InetAddress.getByName("192.168.9.5"), 23, 0, 0))
                .setGateway(InetAddress.getByName("192.168.8.1"))
                .setDnsServers(List.of(InetAddress.getByName("192.168.8.2"),
                        InetAddress.getByName("192.168.8.3"), InetAddress.getByName("192.168.8.4")))
                .build());
        assertEquals("192.168.9.5", api.getEthIpAddress());
        EthernetInfo info = api.getEthInfo();
        assertTrue(info.isUseStatic());
        assertEquals("192.168.9.5", info.getIpAddress());
        assertEquals("255.255.254.0", info.getNetmask());
        assertEquals("192.168.8.1", info.getGateway());
        assertEquals("192.168.8.2", info.getDns1());
        // Only the first two DNS servers are checked. The third is not reported.
        assertEquals("192.168.8.3", info.getDns2());
    }

    @Test
    public void nothingWhenEthernetIsNotActive() {
        manager.configuration.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        ShadowSystemProperties.override("dhcp.eth0.ipaddress", "10.0.0.7");
        // Wi-Fi becomes active: although the address property is set, the address is null and the
        // info holds nullIpInfo.
        FireflyApiFrameworkTest.activeNetwork(context, ConnectivityManager.TYPE_WIFI);
        assertNull(api.getEthIpAddress());
        EthernetInfo info = api.getEthInfo();
        assertEquals(EthernetInfo.nullIpInfo, info.getIpAddress());
        assertFalse(info.isUseStatic());
    }

    @Test
    public void connectStateFromTheService() {
        // The manager's connect state is expected to come back unchanged.
        manager.connectState = 2;
        assertEquals(2, api.getEthernetConnectState());
    }
}
