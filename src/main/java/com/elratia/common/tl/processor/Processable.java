package com.elratia.common.tl.processor;

/**
 * Anything a Processor can handle; the arbitrary ID identifies it.
 */
public interface Processable
{
    /**
	 * Get the Arbitrary ID
     * @return the arbitrary ID.
     */
    public String getArbitraryID();
}
