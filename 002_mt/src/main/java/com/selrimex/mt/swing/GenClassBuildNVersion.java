/*
 * Supplies fixed build metadata through the BuildInfo getters: an encoded data string, a build
 * number and a version string, each returned unchanged from a compile-time constant.
 */
package com.selrimex.mt.swing;

public class GenClassBuildNVersion implements BuildInfo
{
    private final static String ENCODED_DATA = "EfzNXjbPF4wS4QsnqgeI7SYOBYk/1c0Dl8VgcRjeljZn1h1VPiyMoIgOq6b4jBJeagwnSIxr8kw9VxwJqfCsBEXuf8M0iEM1b4fUlPb3ztTEy5UCqxuRQo9sHwWrz7iKAl+MYUN3A5qsjltvG5e5v/icmo5l4QZDKDRqbvwduSE=";
    /**
     * build number
     */
    private final static String BUILD = "511";
    /**
     * version string
     */
    private final static String VERSION = "1.7.2 ";

    public final String getEncodedData()
    {
        return ENCODED_DATA;
    }

    /**
     * The build number is returned as a String, so callers that need it as a number must parse it
     * themselves.
     */
    public final String getBuild()
    {
        return BUILD;
    }

    public final String getVersion()
    {
        return VERSION;
    }
}
