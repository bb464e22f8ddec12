/*
 * Holds public href, label, text, width and height fields, with the owning AdInfoHolder fixed at
 * construction.
 */
package com.mt.airad;

public class AdInfo
{
	final AdInfoHolder owner;
	public String href;
	public String label;
	public String text;
	public int width;
	public int height;

	public AdInfo(AdInfoHolder ad)
	{
		this.owner = ad;
	}
}
