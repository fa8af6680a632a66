/*
 * Returns the device's local IPv4 address as dotted text for the active connection, or an empty
 * string. It first picks the transport. On Wi-Fi it formats the integer address from WifiManager.
 * On cellular it scans all network interfaces for an IPv4 address. Below Android M the transport
 * comes from the legacy NetworkInfo type, and from M on it comes from NetworkCapabilities.
 */
package app.network.address

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

object NetworkAddressHelper {

    @JvmStatic
    fun getIpAddress(application: Application): String {
        val networkInfo = (application
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo
        // With no active network, or one not yet connected, it returns before any transport check.
        if (networkInfo == null || !networkInfo.isConnected) return ""
        // activeNetwork and getNetworkCapabilities need API 23, which is why the lookup splits on
        // the SDK version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                return getInterfaceIpv4()
            } else if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return getWifiIpAddress(application)
            }
        } else {
            val manager = (application
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val network = manager.activeNetwork
            network?.let {
                val networkCapabilities = manager.getNetworkCapabilities(it)
                networkCapabilities?.let {
                    // Wi-Fi is tested first, so a network that reports both Wi-Fi and cellular
                    // transports takes the Wi-Fi path.
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return getWifiIpAddress(application)
                    } else if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return getInterfaceIpv4()
                    }
                }
            }
        }
        // Reached for other transports, such as ethernet, or when the network or its capabilities
        // are null.
        return ""
    }

    private fun getInterfaceIpv4(): String {
        try {
            val enNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (enNetworkInterfaces.hasMoreElements()) {
                val networkInterface = enNetworkInterfaces.nextElement()
                val enInetAddresses = networkInterface.inetAddresses
                while (enInetAddresses.hasMoreElements()) {
                    val inetAddress = enInetAddresses.nextElement()
                    // The first non-loopback IPv4 address in enumeration order wins, whichever
                    // interface holds it.
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        // Also returned when no interface has such an address.
        return ""
    }

    private fun getWifiIpAddress(application: Application): String {
        val wifi = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return formatIpv4(wifi.connectionInfo.ipAddress)
    }

    // The int holds the address with its first octet in the lowest byte.
    private fun formatIpv4(ipAddress: Int): String {
        // Each shift brings the next octet into the low byte, and the mask drops sign bits:
        // 0x0101A8C0 gives 192.168.1.1.
        return (ipAddress and 0xFF).toString() + "." + (ipAddress shr 8 and 0xFF) + "." + (ipAddress shr 16 and 0xFF) + "." + (ipAddress shr 24 and 0xFF)
    }

}
