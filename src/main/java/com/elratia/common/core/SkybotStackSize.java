/*
 * Reads an optional stack size in bytes from the SKYBOT_STACK_SIZE environment variable, checks
 * that it lies between 128 KB and 2048 KB, and caches the result after the first read; zero means
 * no usable value was found.
 */
package com.elratia.common.core;

import org.apache.log4j.Logger;

public class SkybotStackSize
{

	public static final String SKYBOT_STACK_SIZE = "SKYBOT_STACK_SIZE";
	private static final long ONEK = 1024;
	private static final long K_128 = 128 * ONEK;
	private static final long K_2048 = 2048 * ONEK;
	/**
	 * Stays 0 when the variable is unset, blank, not a number or out of range.
	 */
	private static long stackSize = 0;
	private static boolean stackSizeLoaded = false;
	private static final Logger logger = Logger.getLogger(SkybotStackSize.class);

	public static long getStackSize()
	{
		// This first check takes no lock; loadStackSize checks the flag again under its lock, so
		// the environment is read only once even when threads race.
		if (!stackSizeLoaded)
			loadStackSize();

		return stackSize;
	}

	private static synchronized void loadStackSize()
	{
		if (!stackSizeLoaded)
		{
			try
			{
				String value = System.getenv(SKYBOT_STACK_SIZE);

				if (value != null && value.trim().length() > 0)
				{
					// The value is checked for blankness after trimming but parsed untrimmed, so
					// surrounding spaces make Long.valueOf throw; the catch below logs that.
					long longValue = Long.valueOf(value);

					// Both bounds are inclusive: 131072 and 2097152 are accepted, while 131071 is
					// rejected and stackSize stays 0.
					if (longValue < K_128 || longValue > K_2048)
						throw new IllegalArgumentException(SKYBOT_STACK_SIZE + " must be a numeric value between " +
								K_128 + " and " + K_2048 + ". The current value is: " + longValue);

					stackSize = longValue;
				}
			}
			catch (Exception e)
			{
				logger.warn("Error loading environment variable: " + SKYBOT_STACK_SIZE, e);
			}

			// Set even after a failure, so a bad value is logged once and is not read again.
			stackSizeLoaded = true;
		}
	}

	/**
	 * Prints the two accepted bounds in bytes.
	 */
	public static void main(String[] args)
	{
		System.out.println("Min Stack Size: " + K_128);
		System.out.println("Max Stack Size: " + K_2048);
	}

}
