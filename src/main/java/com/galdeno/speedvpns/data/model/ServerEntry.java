/*
 * Holds one row of the bundled server list as immutable values; ServerRepository builds it from
 * the six CSV columns in constructor order, and the screens read it through the getters.
 */
package com.galdeno.speedvpns.data.model;

/**
 * A VPN server of the bundled server list.
 */
public class ServerEntry {
    private final String hostName;
    private final String ip;
    private final String city;
    private final String countryName;
    private final String countryCode;
    private final int additionalFlag;

    /**
     * Arguments are stored as given, with no trimming or null check; ServerRepository trims every
     * field before calling.
     */
    public ServerEntry(String hostName, String ip, String city, String countryName, String countryCode, int additionalFlag) {
        this.hostName = hostName;
        this.ip = ip;
        this.city = city;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.additionalFlag = additionalFlag;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getAdditionalFlag() {
        return additionalFlag;
    }
}
