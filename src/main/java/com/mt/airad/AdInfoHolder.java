package com.mt.airad;

/**
 * What creates an AdInfo and owns it.
 */
public interface AdInfoHolder
{
}
