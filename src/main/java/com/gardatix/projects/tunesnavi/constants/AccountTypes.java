/*
 * Holds the account type names used as shared string constants.
 */
package com.gardatix.projects.tunesnavi.constants;

public interface AccountTypes
{
	String LAST_FM = "Last.FM";
}
