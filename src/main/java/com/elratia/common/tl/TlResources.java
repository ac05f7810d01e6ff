/*
 * Supplies message texts as a java.util.ListResourceBundle, so ResourceBundle.getBundle can load
 * them by this class's fully qualified name. Each row of the static table pairs a lookup key with
 * a pattern. Keys are grouped by the prefixes Peer_, HeavyweightPeer_ and HeavyweightPeerConfig_.
 * Every _msg_ entry carries {n} placeholders, while every _text_ entry is a fixed sentence with
 * none.
 */
package com.elratia.common.tl;

import java.util.ListResourceBundle;

/**
 * When a pattern is passed to java.text.MessageFormat, a doubled apostrophe such as in peer''s
 * prints as one apostrophe, and {0}, {1} and {2} are replaced by the first, second and third
 * arguments. A single apostrophe would instead open quoted text and hide the placeholders after
 * it. Looking up a key that is absent from the table makes ResourceBundle.getString throw
 * MissingResourceException, so callers must use the keys exactly as spelled here.
 */
public class TlResources extends ListResourceBundle {
    /**
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    protected Object[][] getContents() {
        // Returns the shared static array itself, not a copy. ListResourceBundle reads it to build
        // its key lookup, so every row must stay a two-element {key, value} pair.
        return contents;
    }

    // Each pair is a lookup key followed by its message text.
    private final static Object[][] contents = { { "Peer_msg_localhostStub", "This peer''s RemoteStub reports its address as: {0}" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "Peer_msg_noPeerInRegistry", //$NON-NLS-1$
                    "The remote peer ({0}) is not currently available. \n" + "Please try again in a few minutes, " + "or contact your administrator for assistance." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "Peer_msg_notIPeer", "The remote object at {0} is not an IPeer." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "Peer_msg_unableToConnect", "The peer {0} is unable to connect to the peer at {1}:{2}." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "Peer_text_localhostAddress", "This address appears to be unavailable to remote peers." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "Peer_text_noRemoteRegistry", "Unable to connect to the Registry on the remote system." }, //$NON-NLS-1$ //$NON-NLS-2$

            { "HeavyweightPeer_msg_badModule", "Unable to start module: {0} for library {1}" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_msg_fileNotFound", //$NON-NLS-1$
                    "The module ''{0}'' is configured to use the jar file {1} which does not exist, or is unreadable." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_msg_moduleFileMissing", "Unable to find a module JAR file for {0}" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_msg_moduleStartupFailed", "Unable to use module {0} due to an exception during startup." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_msg_noModuleForPayload", "There is no module present that can handle a {0}" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_msg_szFailed", "Unable to deserialize class {0}" }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_msg_unableToReply", "The peer {0} initiated a connection, however we''re unable to send envelopes to it." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_text_loggingConfigured", "Logging has been configured." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_text_moduleLoadError", //$NON-NLS-1$
                    "One or more of the modules could not be loaded. Check the modules listed within the configuration " + "XML file and verify that the module JAR files exist in the current working directory." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeer_text_noTLModule", "The Transport-Module failed to load. This peer is not usable." }, //$NON-NLS-1$ //$NON-NLS-2$

            { "HeavyweightPeerConfig_text_badString", "Unable to convert the String into XML." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeerConfig_text_badXML", "Unable to convert the XML into a String." }, //$NON-NLS-1$ //$NON-NLS-2$
            { "HeavyweightPeerConfig_text_unableRestore", "Unable to restore the properties" }, //$NON-NLS-1$ //$NON-NLS-2$

            { "Peer_msg_peerIsGone", "Peer {0} is no longer available." } //$NON-NLS-1$ //$NON-NLS-2$
    };
}
