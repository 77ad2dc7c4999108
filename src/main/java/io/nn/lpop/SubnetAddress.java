/*
 * Holds an IPv4 network as dotted-quad text plus a prefix length, and converts netmasks and
 * addresses to 32-bit values kept in a long. maskAddress rewrites the public address field in
 * place using the current prefix length.
 */
package io.nn.lpop;

import java.util.Locale;

public class SubnetAddress {

    public int prefixLength;
    public String address;

    public SubnetAddress(String address, String mask) {
        this.address = address;
        prefixLength = prefixLengthOf(mask);
    }

    public SubnetAddress(String address, int prefixLength) {
        this.prefixLength = prefixLength;
        this.address = address;
    }

    public static long ipToLong(String ipAddress) {
        String[] ipAddressInArray = ipAddress.split("\\.");

        long result = 0;
        result += ((long) Long.parseLong(ipAddressInArray[0])) << 24;
        result += Integer.parseInt(ipAddressInArray[1]) << 16;
        result += Integer.parseInt(ipAddressInArray[2]) << 8;
        result += Integer.parseInt(ipAddressInArray[3]);

        return result;
    }

    public static int prefixLengthOf(String netmask) {
        long mask = ipToLong(netmask) + (1L << 32);
        int prefixLength = 0;
        while ((mask & 1) == 0) {
            mask >>= 1;
            prefixLength++;
        }
        if (mask == (((1L << 33) - 1) >> prefixLength)) {
            return 32 - prefixLength;
        } else {
            // invalid
            return 32;
        }
    }

    public boolean maskAddress() {
        long mask = 0xFFFFFFFFL << (32 - prefixLength);
        long addressLong = ipToLong(address);
        long maskedIP = addressLong & mask;

        // Convert the masked IP address back to a human-readable IP format
        if (maskedIP != addressLong) {
            address = String.format(Locale.US, "%d.%d.%d.%d",
                    (maskedIP & 0xFF000000) >> 24,
                    (maskedIP & 0xFF0000) >> 16,
                    (maskedIP & 0xFF00) >> 8,
                    maskedIP & 0xFF);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength);
    }

    public long asLong() {
        return ipToLong(address);
    }
}
