/*
 * Unit tests for Packet, written in JUnit 3 style. setUp gives every test method a fresh Packet,
 * and each test then checks one behaviour: a setter followed by its getter, the equals contract,
 * or how numeric type and status codes turn into text. Expected texts are not fixed literals. They
 * are read once from the resource bundle handler for Packet, so the assertions follow whatever
 * that bundle holds.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Timestamp;

import junit.framework.TestCase;

public class PacketTest extends TestCase {
   /**
    * Built for Packet.class, and shared by every test because it is static; the expected strings
    * below are read through it once, when the test class loads.
    */
   private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(Packet.class);

   private static final String TYPE_UPDATE_STRING         = rbh.getText("update");
   private static final String TYPE_DELETE_STRING         = rbh.getText("delete");
   /**
    * The expected unknown-type text is the bundle text with a leading "!", while
    * STATUS_UNKNOWN_STRING is the bare bundle text.
    */
   private static final String TYPE_UNKNOWN_STRING        = "!" + rbh.getText("unknown");

   private static final String STATUS_PENDING_STRING      = rbh.getText("pending");
   private static final String STATUS_IN_PROCESS_STRING   = rbh.getText("in_process");
   private static final String STATUS_COMPLETED_STRING    = rbh.getText("completed");
   private static final String STATUS_FAILED_STRING       = rbh.getText("failed");
   private static final String STATUS_UNKNOWN_STRING      = rbh.getText("unknown");

   Packet packet;

   /**
    * @see TestCase#setUp()
    */
   protected void setUp() throws Exception {
      super.setUp();

      // A new instance per test keeps values set by one test from reaching the next.
      this.packet = new Packet();
   }

   /**
    * @see TestCase#tearDown()
    */
   protected void tearDown() throws Exception {
      this.packet = null;
      super.tearDown();
   }

   public void testEquals() {
      // equals must return false for null and for an object of another class, and true when given
      // the same instance.
      assertFalse(this.packet.equals(null));
      assertFalse(this.packet.equals(new Object()));
      assertTrue(this.packet.equals(this.packet));
   }

   public void testGetProductHeaderOID() {
      this.packet.setProductHeaderOID(12345);

      assertEquals(12345, this.packet.getProductHeaderOID());
   }

   public void testGetCreateDateTime() {
      Timestamp time = new Timestamp(System.currentTimeMillis());

      this.packet.setCreateDateTime(time);

      assertEquals(time, this.packet.getCreateDateTime());
   }

   public void testGetCreator() {
      this.packet.setCreator("creator");

      assertEquals("creator", this.packet.getCreator());
   }

   public void testGetInstallDateTime() {
      Timestamp time = new Timestamp(System.currentTimeMillis());

      this.packet.setInstallDateTime(time);

      assertEquals(time, this.packet.getInstallDateTime());
   }

   public void testGetType() {
      this.packet.setType(2);
      assertEquals(2, this.packet.getType());

      this.packet.setType(1);
      assertEquals(1, this.packet.getType());

      // An arbitrary negative type code is stored and read back unchanged.
      this.packet.setType(-28342938);
      assertEquals(-28342938, this.packet.getType());
   }

   public void testGetTypeString() {
      this.packet.setType(2);
      assertEquals(TYPE_DELETE_STRING, this.packet.getTypeString());

      this.packet.setType(1);
      assertEquals(TYPE_UPDATE_STRING, this.packet.getTypeString());

      this.packet.setType(-28342938);
      // That same stored code maps to the "!"-prefixed unknown text rather than to update or
      // delete.
      assertEquals(TYPE_UNKNOWN_STRING, this.packet.getTypeString());
   }

   public void testGetLegacy() {
      this.packet.setLegacy(true);
      assertTrue(this.packet.getLegacy());

      this.packet.setLegacy(false);
      assertFalse(this.packet.getLegacy());
   }

   public void testIsLegacy() {
      this.packet.setLegacy(true);
      assertTrue(this.packet.isLegacy());

      this.packet.setLegacy(false);
      assertFalse(this.packet.isLegacy());
   }

   public void testGetElements() {
      PacketElement[] in = new PacketElement[] { new PacketElement() };

      this.packet.setElements(in);

      PacketElement[] out = this.packet.getElements();

      assertEquals(1, out.length);
      // assertEquals compares with equals, so this checks an equal element comes back, not
      // necessarily the same instance.
      assertEquals(in[0], out[0]);
   }

   public void testGetDistributions() {
      PacketDistribution[] in = new PacketDistribution[] { new PacketDistribution() };

      this.packet.setDistributions(in);

      PacketDistribution[] out = this.packet.getDistributions();

      assertEquals(1, out.length);
      assertEquals(in[0], out[0]);
   }

   public void testGetOID() {
      // A new Packet reports an OID of 0 before one is set.
      assertEquals(0, this.packet.getOID());

      this.packet.setOID(12394823);

      assertEquals(12394823, this.packet.getOID());
   }

   public void testGetDescription() {
      this.packet.setDescription("description");

      assertEquals("description", this.packet.getDescription());
   }

   public void testGetStatusText() {
      assertEquals(STATUS_PENDING_STRING, Packet.getStatusText(1));

      assertEquals(STATUS_IN_PROCESS_STRING, Packet.getStatusText(2));

      assertEquals(STATUS_COMPLETED_STRING, Packet.getStatusText(3));

      assertEquals(STATUS_FAILED_STRING, Packet.getStatusText(4));

      // The code -99 must map to the unknown status text.
      assertEquals(STATUS_UNKNOWN_STRING, Packet.getStatusText(-99));

      // Unlike -99, the code -2934823 must raise IllegalArgumentException; reaching the empty
      // catch is how this test passes.
      try {
         Packet.getStatusText(-2934823);
         fail("Packet.getStatusText(int) accepted an invalid value");
      }
      catch (IllegalArgumentException expected) {
      }
   }
}
