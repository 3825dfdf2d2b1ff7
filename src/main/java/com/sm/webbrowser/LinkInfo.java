/*
 * A plain holder for a link's name, url, icon url and description, all defaulting to empty
 * strings.
 */
package com.sm.webbrowser;

public class LinkInfo
{
    public String	name = "";
    public String	url = "";
    public String	iconUrl = "";
    public String   description = "";
}
