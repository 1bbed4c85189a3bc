/*
 * Stand-in for de.beauco.proxyhandler.PlatformProxy, an outside library that no package registry serves.
 * It holds only the members Weather Gadget calls. The system proxy is found through Java's own proxy
 * selection (http.proxyHost / http.proxyPort, or the desktop's settings with -Djava.net.useSystemProxies=true).
 */
package de.beauco.proxyhandler;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Collections;

public class PlatformProxy {

	public enum AVAILABLE_CONNECTION_TYPE {
		NONE, DIRECT, PROXY, UNKOWN
	}

	/** Only used to ask the proxy selection, never contacted. */
	private static final URI PROBE = URI.create("http://www.example.com/");

	private static PlatformProxy instance;

	public static synchronized PlatformProxy getInstance() {
		if (instance == null) {
			instance = new PlatformProxy();
		}
		return instance;
	}

	/**
	 * NONE without a network interface beside loopback, PROXY if the system names a proxy for http, else DIRECT.
	 */
	public AVAILABLE_CONNECTION_TYPE getConnectionTypeStatus() {
		try {
			boolean network = false;
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				network |= networkInterface.isUp() && !networkInterface.isLoopback();
			}
			if (!network) {
				return AVAILABLE_CONNECTION_TYPE.NONE;
			}
			return getSytemProxy(Proxy.Type.HTTP) != null ? AVAILABLE_CONNECTION_TYPE.PROXY : AVAILABLE_CONNECTION_TYPE.DIRECT;
		} catch (IOException | RuntimeException e) {
			return AVAILABLE_CONNECTION_TYPE.UNKOWN;
		}
	}

	/**
	 * @return the proxy of the given type that the system selects for web connections, or null
	 */
	public Proxy getSytemProxy(Proxy.Type type) {
		ProxySelector selector = ProxySelector.getDefault();
		if (selector != null) {
			for (Proxy proxy : selector.select(PROBE)) {
				if (proxy.type() == type) {
					return proxy;
				}
			}
		}
		return null;
	}
}
