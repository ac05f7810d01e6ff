/*
 * Builds an ordered list of name/value AboutInfo rows for an about display. Callers add rows one
 * at a time, or in bulk from the running JVM's properties and memory figures or from the process
 * environment, then read them back by index. Both bulk methods append to the same list, so calling
 * one again adds duplicate rows unless clear runs first.
 */
package com.elratia.common.client.util;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class AboutInfoList {

   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AboutInfoList.class.getName());

   ArrayList<AboutInfo> list = new ArrayList<AboutInfo>();

   public void add(AboutInfo iai) {
      list.add(iai);
   }

   public void clear() {
      list.clear();
   }

   public AboutInfo get(int index) {
      return list.get(index);
   }

   public int size() {
      return list.size();
   }

   /**
    * Appends three memory rows (free, total and max heap, as formatted byte counts), then every
    * JVM system property sorted by AboutInfo's natural order. The properties are sorted in a
    * separate list so the memory rows stay first.
    */
   public void addVirtualMachineProperties() {
      String name = "";
      String value = "";

      Properties props = System.getProperties();

      ArrayList<AboutInfo> aboutInfoList = new ArrayList<AboutInfo>();

      Set<Object> keys = props.keySet();
      for (Object object : keys) {
         name = object.toString();
         value = props.getProperty(name);

         // The separator's characters are made visible. A carriage return plus line feed becomes
         // the text \r\n, and any other character becomes its bare hex code, so a tab would show
         // as 9.
         if ("line.separator".equals(name)) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
               char c = value.charAt(i);
               switch (c) {
                  case '\r':
                     sb.append("\\r");
                     break;
                  case '\n':
                     sb.append("\\n");
                     break;
                  default:
                     sb.append(Integer.toHexString(c));
                     break;
               }
            }
            value = sb.toString();
         }

         aboutInfoList.add(new AboutInfo(name, value));
      }

      Collections.sort(aboutInfoList);

      list.add(new AboutInfo(rbh.getText("freeMemory"), rbh.getMsg("bytes", new Long(Runtime.getRuntime().freeMemory()))));
      list.add(new AboutInfo(rbh.getText("totalMemory"), rbh.getMsg("bytes", new Long(Runtime.getRuntime().totalMemory()))));
      list.add(new AboutInfo(rbh.getText("maxMemory"), rbh.getMsg("bytes", new Long(Runtime.getRuntime().maxMemory()))));

      list.addAll(aboutInfoList);
   }

   public void addSystemProperties() {

      // Copying the environment into a TreeMap orders the rows by variable name in case-sensitive
      // String order, so PATH sorts before path.
      TreeMap<String, String> tree = new TreeMap<String, String>(System.getenv());
      Set<Map.Entry<String, String>> systemProperties = tree.entrySet();

      Iterator<Map.Entry<String, String>> it = systemProperties.iterator();
      for (; it.hasNext();) {
         Map.Entry<String, String> me = it.next();
         list.add(new AboutInfo(me.getKey(), me.getValue()));
      }
   }
}
