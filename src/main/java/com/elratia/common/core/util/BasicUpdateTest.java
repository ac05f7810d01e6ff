/*
 * Checks that a missing resource fails the update with a non-zero exit and the error text, while
 * an existing destination keeps its contents; BasicUpdate runs in a child JVM because it calls
 * System.exit.
 */
package com.elratia.common.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Runs BasicUpdate in a JVM of its own, since it ends with System.exit, over a directory that
 * holds its update.properties.
 */
public class BasicUpdateTest extends TestCase
{
  public void testMissingSourceKeepsExistingTarget() throws Exception
  {
    File dir = Files.createTempDirectory("update").toFile();
    File target = new File(dir, "target.txt");
    Files.write(target.toPath(), "keep me".getBytes("UTF-8"));

    FileOutputStream out = new FileOutputStream(new File(dir, BasicUpdate.UPDATE_PROPERTIES));
    // Backslashes become slashes because Properties.load reads a backslash as an escape.
    out.write(("no/such/file.txt=" + target.getAbsolutePath().replace('\\', '/')).getBytes("UTF-8"));
    out.close();

    String classes = new File(BasicUpdate.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // The temporary directory comes first on the class path so its update.properties is found;
    // headless sends the error to stderr, which is merged into the captured output.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
        dir.getPath() + File.pathSeparator + classes, BasicUpdate.class.getName()).redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), "UTF-8");

    assertTrue(output, p.waitFor() != 0);
    assertTrue(output, output.contains("The jar file does not contain file: no/such/file.txt"));
    assertEquals("keep me", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
  }
}
