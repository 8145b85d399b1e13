/*
 * Supplies version, build and edition strings; AppEnvironment instantiates an implementation
 * reflectively by class name.
 */
package com.selrimex.mt.swing;

public interface BuildInfo {

    public String getVersion();

    public String getBuild();

    public String getEdition();

}
