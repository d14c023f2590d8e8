/*
 * Looks up the platform's ALPN methods SSLParameters.setApplicationProtocols and
 * SSLSocket.getApplicationProtocol by reflection, and keeps both Method handles for later
 * invocation.
 */
package app.tls;

import java.lang.reflect.Method;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

final class AlpnReflector extends ProtocolSupport {

    final Method setProtocolsMethod;
    final Method getProtocolMethod;

    AlpnReflector(Method setProtocolsMethod, Method getProtocolMethod) {
        this.setProtocolsMethod = setProtocolsMethod;
        this.getProtocolMethod = getProtocolMethod;
    }

    public static AlpnReflector buildIfSupported() {
        try {
            Method setProtocolsMethod =
                    SSLParameters.class.getMethod("setApplicationProtocols", String[].class);
            Method getProtocolMethod =
                    SSLSocket.class.getMethod("getApplicationProtocol");

            return new AlpnReflector(setProtocolsMethod, getProtocolMethod);
        } catch (NoSuchMethodException e) {
            // Null means at least one of the two methods is absent at runtime, so callers must
            // check before using the handles.
            return null;
        }
    }
}
