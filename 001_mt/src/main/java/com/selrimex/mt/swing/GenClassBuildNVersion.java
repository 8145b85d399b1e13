/*
 * Supplies fixed build text that Constants.loadBuildInfo loads by class name and trims into build
 * hash, build number and version.
 */
package com.selrimex.mt.swing;

public class GenClassBuildNVersion implements TextProvider
{
  @Override
  public final String getName()
  {
    return "962";
  }

  @Override
  public final String getDescription()
  {
		return "IKL0erceNedHOcTndDXD7A0Jtqpyop34ZFxljDdUrKIsUJwc3FeZB/L8lB+q7LlLRdjOtjNj8OFeXRwIsFF/a8n6ajysGwvHKThYCpZiHHHN79eU9BzctN8K26zrOge0m0lHMqg6oRVbKCjUam2keU6bs43xlk8seuUPRdatb1o=";
  }

  @Override
  public final String getTitle()
  {
    // trimString drops the trailing space before this becomes the version name.
    return  "1.8.4 ";
  }
}
