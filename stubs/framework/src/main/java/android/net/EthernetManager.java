/*
 * Stand-in for the board firmware's android.net.EthernetManager, the Ethernet service with the
 * members that the firmware adds and AOSP lacks. It reaches no network: it holds the
 * configuration and the connect state that the firmware would report, as a caller sets them.
 * 002_api compiles against it; its Ethernet tests load it at run time in place of the
 * framework's own (EthernetRunner).
 */
package android.net;

public class EthernetManager {

	public IpConfiguration configuration = new IpConfiguration();
	public int connectState;

	public IpConfiguration getConfiguration() {
		return configuration;
	}

	public int getEthernetConnectState() {
		return connectState;
	}
}
