/*
 * Stand-in, for the compiler only, for android.net.EthernetManager with the members that the
 * board's firmware adds. At run time the framework's own EthernetManager is loaded, which lacks
 * them.
 */
package android.net;

public class EthernetManager {

	public IpConfiguration getConfiguration() {
		throw new RuntimeException("Stub!");
	}

	public int getEthernetConnectState() {
		throw new RuntimeException("Stub!");
	}
}
