/*
 * Saves a user identity with two child identities through UserIdentityDMJdbc, reads the tree back
 * by user name, drops a child, then deletes the tree. The data manager is given table RBNUI and
 * column prefix UI, and setUp and tearDown clear that whole table.
 */
package com.elratia.common.access.server;

import com.elratia.common.access.JdbcTestDatabase;
import com.elratia.common.core.busobj.UserIdentity;

import junit.framework.TestCase;

/**
 * A tree of user identities in table RBTNETLIB.RBNUI (column prefix UI).
 */
public class UserIdentityDMJdbcTest extends TestCase {
    private UserIdentityDMJdbc dm;

    protected void setUp() throws Exception {
        dm = new UserIdentityDMJdbc(JdbcTestDatabase.getPooledUrl(), "RBTNETLIB", "RBNUI", "UI");
        JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNUI");
    }

    protected void tearDown() throws Exception {
        JdbcTestDatabase.execute("DELETE FROM RBTNETLIB.RBNUI");
    }

    public void testStoreReadChangeAndDeleteTree() throws Exception {
        UserIdentity root = new UserIdentity("JTUSER", "localhost");
        root.setEncryptedPassword("secret0");
        UserIdentity a = new UserIdentity("JTA", "SYSA");
        a.setEncryptedPassword("secretA");
        UserIdentity b = new UserIdentity("JTB", "SYSB");
        root.addIdentity(a);
        root.addIdentity(b);
        dm.save(root);
        // save gives the root an OID above zero.
        assertTrue(root.getOID() > 0);

        UserIdentity read = dm.getIdentity("JTUSER");
        assertEquals("localhost", read.getSystem());
        assertEquals("secret0", read.getEncryptedPassword());
        // The tree comes back with both children, including JTB, which was saved with no password
        // set.
        assertEquals(2, read.getIdentities().length);
        assertEquals("secretA", read.getIdentity("SYSA").getEncryptedPassword());
        // An unknown user yields null.
        assertNull(dm.getIdentity("JTNOBODY"));

        // A child dropped from the tree is purged when the tree is saved again.
        read.removeIdentity("SYSB");
        dm.save(read);
        UserIdentity again = dm.getIdentity("JTUSER");
        assertEquals(1, again.getIdentities().length);
        assertNull(again.getIdentity("SYSB"));

        dm.delete(again);
        // Deleting the root removes it, so the lookup then finds nothing.
        assertNull(dm.getIdentity("JTUSER"));
    }
}
