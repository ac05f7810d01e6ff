package com.elratia.common.tl;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.encryption.MD5;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

import java.io.Serializable;

public final class PeerID extends CommonVersionedObject implements Cloneable, RoutableBasicIdentifier
{
	private static final long serialVersionUID = -5811300739698866176L;

	// Identifies the machine of this peer; a trailing newline is stripped.
	private String hardwareKey;
	// Short MD5 hash of the hardware key, if it could be computed.
	private String hardwareHash;

	// Together with the hardware key, this identifies the peer instance.
	private Serializable instanceIdentifier;

	// A value computed from identifiers
	private int hashcode;

	// The descriptor of the peer this ID belongs to, if attached.
	private PeerDescriptor peerDescriptor;

	public PeerID()
	{
	}

	PeerID(String hardwareKey, Serializable instanceIdentifier)
	{
		ValidationHelper.checkForNullAndBlank("Hardware Key", hardwareKey);
		ValidationHelper.checkForNull("Instance identifier", instanceIdentifier);

		// Only one trailing newline is removed; a "\r" before it stays.
		if (hardwareKey.endsWith("\n"))
		{
			this.hardwareKey = hardwareKey.substring(0, hardwareKey.length() - 1);
		}
		else
		{
			this.hardwareKey = hardwareKey;
		}

		this.instanceIdentifier = instanceIdentifier;

		try
		{
			// The hash uses the argument, not the stored key, so a key with a trailing newline
			// hashes differently from the same key without it.
			hardwareHash = MD5.shortHash(hardwareKey);
			hashcode = instanceIdentifier.hashCode() * hardwareHash.hashCode();
		}
		catch (Exception noMD5)
		{
			// Fall back to the raw hardware key if hashing fails.
			hashcode = instanceIdentifier.hashCode() * hardwareKey.hashCode();
		}
	}

	/*
	 * Creates a PeerID from the hardware key and instance identifier and attaches the
	 * given peer descriptor, which must be valid.
	 */
	public static PeerID createPeerID(String hardwareKey, Serializable instanceIdentifier, PeerDescriptor peerDescriptor)
	{
		PeerID pid = new PeerID(hardwareKey, instanceIdentifier);

		// The ID is built before the descriptor is checked, so an invalid key or identifier is
		// reported first.
		ValidationHelper.checkForNull("Peer Descriptor", peerDescriptor);

		if (!peerDescriptor.isValid())
		{
			throw new IllegalArgumentException("The peer descriptor is not valid.");
		}

		pid.setPeerDescriptor(peerDescriptor);

		return pid;
	}

	public Object clone()
	{
		try
		{
			// The shallow copy shares the instance identifier; only the descriptor is deep-copied.
			PeerID clone = (PeerID) super.clone();

			if (peerDescriptor != null)
			{
				clone.peerDescriptor = (PeerDescriptor) peerDescriptor.clone();
			}

			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException("Clone failed", e);
		}
	}

	public boolean equals(Object object)
	{
		if (object == null)
		{
			return false;
		}

		// Requires the exact same class; with the class final, this matches the instanceof check.
		if (!object.getClass().equals(this.getClass()))
		{
			return false;
		}

		PeerID idToCheck = (PeerID) object;

		// The descriptor and raw key are not compared, so IDs from different descriptors can be
		// equal.
		return (Equal.isEqual(hardwareHash, idToCheck.hardwareHash) && Equal.isEqual(instanceIdentifier, idToCheck.instanceIdentifier));
	}

	public String getHardwareKey()
	{
		return hardwareKey;
	}

	@Override
	public String getHardwareHash()
	{
		return hardwareHash;
	}

	@Override
	public Serializable getInstanceIdentifier()
	{
		return instanceIdentifier;
	}

	public int hashCode()
	{
		return hashcode;
	}

	public String toString()
	{
		if (peerDescriptor != null)
		{
			String pd = peerDescriptor.toString();

			// For UI peers and command peers, add the value of the instance identifier.

			if (peerDescriptor.getType() == PeerDescriptor.UI)
			{
				pd += " (" + instanceIdentifier + ')';
			}
			else if (peerDescriptor.getType() == PeerDescriptor.SKYBOT_COMMAND_PEER)
			{
				pd += " (" + instanceIdentifier + ')';
			}

			return pd;
		}

		// Long hardware keys are shown as their hash.
		String result = hardwareKey;

		// Keys of up to 15 characters are shown in full; longer ones show the hash, or the key
		// when no hash exists.
		if (hardwareKey.length() > 15)
		{
			if (hardwareHash != null)
			{
				result = hardwareHash;
			}
		}

		result += ":" + instanceIdentifier;

		return result;
	}

	public PeerDescriptor getPeerDescriptor()
	{
		return peerDescriptor;
	}

	public void setPeerDescriptor(PeerDescriptor peerDescriptor)
	{
		this.peerDescriptor = peerDescriptor;
	}
}
