package com.elratia.common.core.util;

import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.network.Packet;
import com.elratia.common.core.network.PacketElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Business objects serialised through the libnativeSz field accessors (run with
 * -Djava.library.path pointing at the built library).
 */
public class NativeSzTest extends TestCase {

    /**
     * Writes the object with standard Java serialization and reads it back, so the result is a
     * separate instance that was rebuilt only from the bytes.
     */
    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    public void testBusinessObjectsRoundTrip() throws Exception {
        Packet packet = new Packet();
        packet.setOID(77);
        packet.setName("PKT0000000077");
        packet.setType(2);
        packet.setLegacy(true);
        packet.setCreateDateTime(new Timestamp(1234567890123L));
        PacketElement element = new PacketElement();
        element.setPayload("payload text");
        packet.setElements(new PacketElement[] { element });

        // The equality check alone could pass on fields that equals ignores, so the OID and the
        // nested element's payload are also checked directly.
        Packet copy = (Packet) roundTrip(packet);
        assertEquals(packet, copy);
        assertEquals(77, copy.getOID());
        assertEquals("payload text", copy.getElements()[0].getPayload());

        UserIdentity user = new UserIdentity("QSECOFR", "SYSA");
        user.setAspGroup("IASP1");
        user.addIdentity(new UserIdentity("OTHER", "SYSB"));
        UserIdentity userCopy = (UserIdentity) roundTrip(user);
        assertEquals("QSECOFR", userCopy.getName());
        assertEquals("IASP1", userCopy.getAspGroup());
        // The nested identity must come back reachable by the system name it was added under.
        assertEquals("OTHER", userCopy.getIdentity("SYSB").getName());
    }

    /** Holder with a private final field and a field of a reference type. */
    private static class Holder {
        /**
         * This is a compile-time constant, so a direct read of h.count would be inlined as 1; the
         * test therefore reads it back only through the accessor.
         */
        private final int count = 1;
        private String text = "a";
    }

    public void testAccessorsWriteFinalFieldsAndRejectMismatches() throws Exception {
        Holder h = new Holder();
        Field count = Holder.class.getDeclaredField("count");
        Field text = Holder.class.getDeclaredField("text");

        // A private final field must still be writable through the accessor.
        NativeSz.setIntField(count, h, 42);
        assertEquals(42, NativeSz.getIntField(count, h));

        try {
            NativeSz.getLongField(count, h);
            fail("a long accessor read an int field");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            NativeSz.setObjectField(text, h, Integer.valueOf(3));
            fail("an Integer was stored in a String field");
        } catch (IllegalArgumentException e) {
            // expected
        }
        // A rejected store must leave the field at its previous value.
        assertEquals("a", NativeSz.getObjectField(text, h));
        try {
            NativeSz.getIntField(count, null);
            fail("a null object was accepted");
        } catch (NullPointerException e) {
            // expected
        }
    }

    /**
     * Field values are keyed by field name; the int field is supplied boxed as an Integer and must
     * be unboxed into the primitive field.
     */
    public void testReadObjectTakesBoxedValuesFromMapStream() throws Exception {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("count", Integer.valueOf(7));
        fields.put("text", "b");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        NativeSz.writeMapToStream(out, fields);
        out.close();

        Holder h = new Holder();
        NativeSz.readObject(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), h);
        assertEquals(7, NativeSz.getIntField(Holder.class.getDeclaredField("count"), h));
        assertEquals("b", NativeSz.getObjectField(Holder.class.getDeclaredField("text"), h));
    }
}
