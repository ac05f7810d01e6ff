package com.elratia.common.core.network;

import com.elratia.common.core.busobj.StaticDate;
import com.elratia.common.core.util.Equal;

import java.sql.Timestamp;

/**
 * Object representation of a product metric.
 */
public class ProductMetrics extends AbstractBusinessObject {
   private static final long serialVersionUID = 5537211950720197169L;

   private int nodeRequestOID;
   private int sourceProductIID;
   private int sourceNodeProductIID;
   private String productCode;
   private Timestamp nodeDateTime;
   private Timestamp hostDateTime;
   private int collectionDate;
   private int metricsKey;
   private int metricsData;


   /*
    *  Predefined constants for Schedule Product Metrics.
    */
   public static final int SCHEDULE_JOBEND_NORMAL                 = 1;
   public static final int SCHEDULE_JOBEND_ABNORMAL               = 2;
   public static final int SCHEDULE_JOBEND_ERROR                  = 3;
   public static final int SCHEDULE_JOBS_TOTAL                    = 4;
   public static final int SCHEDULE_JOBS_WARNING                  = 5;
   public static final int SCHEDULE_JOBS_LATE_START               = 6;
   public static final int SCHEDULE_JOBS_OVERRUN                  = 7;
   public static final int SCHEDULE_JOBS_UNDERRUN                 = 8;
   public static final int SCHEDULE_JOBS_OUTSIDE_SCHEDULE         = 9;


   /*
    *  Predefined constants for Console Product Metrics.
    */

   public static final int CONSOLE_MSGS_INFO_SUPPRESSED           = 1001; // Information messages suppressed due to message set
   public static final int CONSOLE_MSGS_INFO_NOT_SUPPRESSED       = 1301; // Information messages not suppressed due to message set
   public static final int CONSOLE_MSGS_TOTAL                     = 1002; // Total console messages (replys, inq, & info)
   public static final int CONSOLE_MSGS_TOTAL_INQ                 = 1003; // Total console, inquiry messages (reply required)
   public static final int CONSOLE_MSGS_TOTAL_INFO                = 1004; // Total console, informational messages (no reply required)
   public static final int CONSOLE_MSGS_TOTAL_OTHER               = 1010; // Total console messages, other
   public static final int CONSOLE_MSGS_MANUALLY_REPLIED          = 1005; // Manual replys to messages
   public static final int CONSOLE_MSGS_MANUAL_REPLY_TIME_AVG     = 1006; // Manual replys, average reply time
   public static final int CONSOLE_MSGS_MSGSET_REPLIED            = 1007; // Replied by message set
   public static final int CONSOLE_MSGS_TOTAL_OPAL_RUN            = 1008; // Total number of OPAL jobs run
   public static final int CONSOLE_MSGS_MSGSETS_WITHOUT_OPAL      = 1009; // Total number of Message Sets with no OPAL attached
   public static final int CONSOLE_MSGS_NO_SET_TOTAL              = 1300; // Total messages that were not handled by a Message Set.

   public static final int CONSOLE_RSC_CTLD_DEFINED               = 1011; // Total defined for Resources, Controller
   public static final int CONSOLE_RSC_CTLD_EXPECTED_STATUS       = 1012; // Total Resources, Controller at Expected Status
   public static final int CONSOLE_RSC_CTLD_UNEXPECTED_STATUS     = 1013; // Total Resources, Controller at Unexpected Status
   public static final int CONSOLE_RSC_DEVD_DEFINED               = 1021; // Total defined for Resources, Device
   public static final int CONSOLE_RSC_DEVD_EXPECTED_STATUS       = 1022; // Total Resources, Device at Expected Status
   public static final int CONSOLE_RSC_DEVD_UNEXPECTED_STATUS     = 1023; // Total Resources, Device at Unexpected Status
   public static final int CONSOLE_RSC_DOMINO_DEFINED             = 1031; // Total defined for Resources, Domino
   public static final int CONSOLE_RSC_DOMINO_EXPECTED_STATUS     = 1032; // Total Resources, Domino at Expected Status
   public static final int CONSOLE_RSC_DOMINO_UNEXPECTED_STATUS   = 1033; // Total Resources, Domino at Unexpected Status
   public static final int CONSOLE_RSC_FTP_DEFINED                = 1041; // Total defined for Resources, FTP
   public static final int CONSOLE_RSC_FTP_EXPECTED_STATUS        = 1042; // Total Resources, FTP at Expected Status
   public static final int CONSOLE_RSC_FTP_UNEXPECTED_STATUS      = 1043; // Total Resources, FTP at Unexpected Status
   public static final int CONSOLE_RSC_HTTP_DEFINED               = 1051; // Total defined for Resources, HTTP
   public static final int CONSOLE_RSC_HTTP_EXPECTED_STATUS       = 1052; // Total Resources, HTTP at Expected Status
   public static final int CONSOLE_RSC_HTTP_UNEXPECTED_STATUS     = 1053; // Total Resources, HTTP at Unexpected Status
   public static final int CONSOLE_RSC_JOB_DEFINED                = 1061; // Total defined for Resources, JOB
   public static final int CONSOLE_RSC_JOB_EXPECTED_STATUS        = 1062; // Total Resources, JOB at Expected Status
   public static final int CONSOLE_RSC_JOB_UNEXPECTED_STATUS      = 1063; // Total Resources, JOB at Unexpected Status
   public static final int CONSOLE_RSC_JOBQ_DEFINED               = 1071; // Total defined for Resources, JOBQ
   public static final int CONSOLE_RSC_JOBQ_EXPECTED_STATUS       = 1072; // Total Resources, JOBQ at Expected Status
   public static final int CONSOLE_RSC_JOBQ_UNEXPECTED_STATUS     = 1073; // Total Resources, JOBQ at Unexpected Status
   public static final int CONSOLE_RSC_LINE_DEFINED               = 1081; // Total defined for Resources, LINE
   public static final int CONSOLE_RSC_LINE_EXPECTED_STATUS       = 1082; // Total Resources, LINE at Expected Status
   public static final int CONSOLE_RSC_LINE_UNEXPECTED_STATUS     = 1083; // Total Resources, LINE at Unexpected Status
   public static final int CONSOLE_RSC_NWID_DEFINED               = 1091; // Total defined for Resources, NWID
   public static final int CONSOLE_RSC_NWID_EXPECTED_STATUS       = 1092; // Total Resources, NWID at Expected Status
   public static final int CONSOLE_RSC_NWID_UNEXPECTED_STATUS     = 1093; // Total Resources, NWID at Unexpected Status
   public static final int CONSOLE_RSC_NWSD_DEFINED               = 1101; // Total defined for Resources, NWSD
   public static final int CONSOLE_RSC_NWSD_EXPECTED_STATUS       = 1102; // Total Resources, NWSD at Expected Status
   public static final int CONSOLE_RSC_NWSD_UNEXPECTED_STATUS     = 1103; // Total Resources, NWSD at Unexpected Status
   public static final int CONSOLE_RSC_OBJECT_DEFINED             = 1111; // Total defined for Resources, OBJECT
   public static final int CONSOLE_RSC_OBJECT_EXPECTED_STATUS     = 1112; // Total Resources, OBJECT at Expected Status
   public static final int CONSOLE_RSC_OBJECT_UNEXPECTED_STATUS   = 1113; // Total Resources, OBJECT at Unexpected Status
   public static final int CONSOLE_RSC_OUTQ_DEFINED               = 1121; // Total defined for Resources, OUTQ
   public static final int CONSOLE_RSC_OUTQ_EXPECTED_STATUS       = 1122; // Total Resources, OUTQ at Expected Status
   public static final int CONSOLE_RSC_OUTQ_UNEXPECTED_STATUS     = 1123; // Total Resources, OUTQ at Unexpected Status
   public static final int CONSOLE_RSC_PORT_DEFINED               = 1131; // Total defined for Resources, PORT
   public static final int CONSOLE_RSC_PORT_EXPECTED_STATUS       = 1132; // Total Resources, PORT at Expected Status
   public static final int CONSOLE_RSC_PORT_UNEXPECTED_STATUS     = 1133; // Total Resources, PORT at Unexpected Status
   public static final int CONSOLE_RSC_SBS_DEFINED                = 1141; // Total defined for Resources, SBS
   public static final int CONSOLE_RSC_SBS_EXPECTED_STATUS        = 1142; // Total Resources, SBS at Expected Status
   public static final int CONSOLE_RSC_SBS_UNEXPECTED_STATUS      = 1143; // Total Resources, SBS at Unexpected Status
   public static final int CONSOLE_RSC_SERVER_DEFINED             = 1151; // Total defined for Resources, SERVER
   public static final int CONSOLE_RSC_SERVER_EXPECTED_STATUS     = 1152; // Total Resources, SERVER at Expected Status
   public static final int CONSOLE_RSC_SERVER_UNEXPECTED_STATUS   = 1153; // Total Resources, SERVER at Unexpected Status
   public static final int CONSOLE_RSC_SYSCPU_DEFINED             = 1161; // Total defined for Resources, SYSCPU
   public static final int CONSOLE_RSC_SYSCPU_EXPECTED_STATUS     = 1162; // Total Resources, SYSCPU at Expected Status
   public static final int CONSOLE_RSC_SYSCPU_UNEXPECTED_STATUS   = 1163; // Total Resources, SYSCPU at Unexpected Status
   public static final int CONSOLE_RSC_TCPIP_DEFINED              = 1171; // Total defined for Resources, TCPIP
   public static final int CONSOLE_RSC_TCPIP_EXPECTED_STATUS      = 1172; // Total Resources, TCPIP at Expected Status
   public static final int CONSOLE_RSC_TCPIP_UNEXPECTED_STATUS    = 1173; // Total Resources, TCPIP at Unexpected Status
   public static final int CONSOLE_RSC_USRDFN_DEFINED             = 1174; // Total defined for Resources, USRDFN
   public static final int CONSOLE_RSC_USRDFN_EXPECTED_STATUS     = 1175; // Total Resources, USRDFN at Expected Status
   public static final int CONSOLE_RSC_USRDFN_UNEXPECTED_STATUS   = 1176; // Total Resources, USRDFN at Unexpected Status
   public static final int CONSOLE_RSC_WMQMGR_DEFINED             = 1177; // Total defined for Resources, WMQMGR
   public static final int CONSOLE_RSC_WMQMGR_EXPECTED_STATUS     = 1178; // Total Resources, WMQMGR at Expected Status
   public static final int CONSOLE_RSC_WMQMGR_UNEXPECTED_STATUS   = 1179; // Total Resources, WMQMGR at Unexpected Status
   public static final int CONSOLE_RSC_WMQQUE_DEFINED             = 1180; // Total defined for Resources, WMQQUE
   public static final int CONSOLE_RSC_WMQQUE_EXPECTED_STATUS     = 1181; // Total Resources, WMQQUE at Expected Status
   public static final int CONSOLE_RSC_WMQQUE_UNEXPECTED_STATUS   = 1182; // Total Resources, WMQQUE at Unexpected Status
   public static final int CONSOLE_RSC_WMQCHN_DEFINED             = 1183; // Total defined for Resources, WMQCHN
   public static final int CONSOLE_RSC_WMQCHN_EXPECTED_STATUS     = 1184; // Total Resources, WMQCHN at Expected Status
   public static final int CONSOLE_RSC_WMQCHN_UNEXPECTED_STATUS   = 1185; // Total Resources, WMQCHN at Unexpected Status
   public static final int CONSOLE_RSC_DTAQ_DEFINED               = 1186; // Total defined for Resources, DTAQ
   public static final int CONSOLE_RSC_DTAQ_EXPECTED_STATUS       = 1187; // Total Resources, DTAQ at Expected Status
   public static final int CONSOLE_RSC_DTAQ_UNEXPECTED_STATUS     = 1188; // Total Resources, DTAQ at Unexpected Status
   public static final int CONSOLE_RSC_WTR_DEFINED                = 1189; // Total defined for Resources, WTR
   public static final int CONSOLE_RSC_WTR_EXPECTED_STATUS        = 1190; // Total Resources, WTR at Expected Status
   public static final int CONSOLE_RSC_WTR_UNEXPECTED_STATUS      = 1191; // Total Resources, WTR at Unexpected Status

   /**
    * The 1201 to 1203 totals cover all resource types together, alongside the per-type counts
    * above.
    */
   public static final int CONSOLE_RSC_TOTAL_DEFINED              = 1201; // Total defined for Resources, All
   public static final int CONSOLE_RSC_TOTAL_EXPECTED_STATUS      = 1202; // Total Resources, All at Expected Status
   public static final int CONSOLE_RSC_TOTAL_UNEXPECTED_STATUS    = 1203; // Total Resources, All at Unexpected Status

   /**
    * Resource type codes are padded with trailing spaces to ten characters. Matching must use the
    * padded form, so "JOB" alone will not equal CONSOLE_RSC_TYPE_JOB.
    */
   public static final String CONSOLE_RSC_TYPE_CTLD               = "CTLD      ";
   public static final String CONSOLE_RSC_TYPE_DTAQ               = "DTAQ      ";
   public static final String CONSOLE_RSC_TYPE_DEVD               = "DEVD      ";
   public static final String CONSOLE_RSC_TYPE_DOMINO             = "DOMINO    ";
   public static final String CONSOLE_RSC_TYPE_FTP                = "FTP       ";
   public static final String CONSOLE_RSC_TYPE_HTTP               = "HTTP      ";
   public static final String CONSOLE_RSC_TYPE_JOB                = "JOB       ";
   public static final String CONSOLE_RSC_TYPE_JOBQ               = "JOBQ      ";
   public static final String CONSOLE_RSC_TYPE_LINE               = "LINE      ";
   public static final String CONSOLE_RSC_TYPE_NWID               = "NWID      ";
   public static final String CONSOLE_RSC_TYPE_NWSD               = "NWSD      ";
   public static final String CONSOLE_RSC_TYPE_OBJECT             = "OBJECT    ";
   public static final String CONSOLE_RSC_TYPE_OUTQ               = "OUTQ      ";
   public static final String CONSOLE_RSC_TYPE_PORT               = "PORT      ";
   public static final String CONSOLE_RSC_TYPE_SBS                = "SBS       ";
   public static final String CONSOLE_RSC_TYPE_SERVER             = "SERVER    ";
   public static final String CONSOLE_RSC_TYPE_SYSCPU             = "SYSCPU    ";
   public static final String CONSOLE_RSC_TYPE_TCPIP              = "TCPIP     ";
   public static final String CONSOLE_RSC_TYPE_USRDFN             = "USRDFN    ";
   public static final String CONSOLE_RSC_TYPE_WMQCHN             = "WMQCHN    ";
   public static final String CONSOLE_RSC_TYPE_WMQMGR             = "WMQMGR    ";
   public static final String CONSOLE_RSC_TYPE_WMQQUE             = "WMQQUE    ";
   public static final String CONSOLE_RSC_TYPE_WTR                = "WTR       ";


   /*
    *  Predefined constants for Network Product Metrics.
    */
   public static final int NETWORK_STS_ATTN                       = 2001;
   public static final int NETWORK_STS_WARN                       = 2002;
   public static final int NETWORK_STS_INFO                       = 2003;


   /*
    *  Predefined constants for Save Product Metrics.
    */
   public static final int SAVE_VOLUMES_IN_ROTATION               = 3001;
   public static final int SAVE_VOLUMES_IN_SCRATCH                = 3002;
   public static final int SAVE_VOLUMES_IN_ADHOC                  = 3003;
   public static final int SAVE_VOLUMES_IN_ERROR                  = 3004;
   public static final int SAVE_VOLUMES_OVER_LIMIT                = 3005;
   public static final int SAVE_TOTAL_VOLUMES                     = 3006;


   /*
    *  Predefined constants for Report Product Metrics.
    */
   public static final int REPORTS_PROCESSED                      = 4001;
   public static final int REPORTS_IN_PROCESS                     = 4002;
   public static final int REPORTS_ONLINE                         = 4003;
   public static final int REPORTS_SHORTTERM                      = 4004;
   public static final int REPORTS_LONGTERM                       = 4005;
   public static final int REPORTS_PRINTED                        = 4006;
   public static final int REPORTS_VIEWED                         = 4007;
   public static final int REPORTS_BUNDLE_READY                   = 4008;
   public static final int REPORTS_RESTORED                       = 4009;
   public static final int REPORTS_DELETE_WAITING                 = 4010;


   /*
    *  Sort order identifiers.
    */
   public static final int SORT_NODE_DATE_TIME                    = 11111;
   public static final int SORT_METRIC_KEY                        = 22222;
   public static final int SORT_COLLECTION_DATE                   = 33333;
   public static final int SORT_PRODUCT_IID                       = 44444;
   public static final int SORT_NODE_PRODUCT_IID                  = 55555;


   public int getMetricsData() {
      return this.metricsData;
   }


   public int getMetricsKey() {
      return this.metricsKey;
   }


   public Timestamp getHostDateTime() {
      return this.hostDateTime;
   }


   public Timestamp getNodeDateTime() {
      return this.nodeDateTime;
   }


   /**
    * Throws NullPointerException if the node date/time was never set, because the field starts as
    * null and only setNodeDateTime assigns it.
    */
   public StaticDate getNodeDateTimeStaticDate() {
      return new StaticDate(this.nodeDateTime.getTime());
   }


   public int getCollectionDate() {
      return this.collectionDate;
   }


   public int getSourceProductIID() {
      return this.sourceProductIID;
   }


   /**
    * This getter and its setter read and write sourceNodeProductIID even though their names put
    * "Node" before "Source".
    */
   public int getNodeSourceProductIID() {
      return this.sourceNodeProductIID;
   }


   public String getProductCode() {
      return this.productCode;
   }


   public int getNodeRequestOID() {
      return this.nodeRequestOID;
   }


   public void setMetricsKey(int metricsKey) {
      this.metricsKey = metricsKey;
   }


   /**
    * A null timestamp is rejected here with a NullPointerException. An object that is never given
    * a host time still keeps null in this field.
    */
   public void setHostDateTime(Timestamp hostDateTime) {
      if (hostDateTime == null)
         throw new NullPointerException("Host Date and Time is a required field.");

      this.hostDateTime = hostDateTime;
   }


   /**
    * A null timestamp is rejected here in the same way. getNodeDateTimeStaticDate relies on this
    * field being set.
    */
   public void setNodeDateTime(Timestamp nodeDateTime) {
      if (nodeDateTime == null)
         throw new NullPointerException("Node date/time is a required field.");

      this.nodeDateTime = nodeDateTime;
   }


   public void setCollectionDate(int collectionDate) {
      this.collectionDate = collectionDate;
   }


   public void setSourceProductIID(int sourceProductIID) {
      this.sourceProductIID = sourceProductIID;
   }


   public void setNodeSourceProductIID(int sourceNodeProductIID) {
      this.sourceNodeProductIID = sourceNodeProductIID;
   }


   public void setProductCode(String productCode) {
      this.productCode = productCode;
   }


   public void setMetricsData(int metricsData) {
      this.metricsData = metricsData;
   }


   public void setNodeRequestOID(int nodeRequestOID) {
      this.nodeRequestOID = nodeRequestOID;
   }


   /**
    * Two metrics are equal only when the superclass fields and every field here match. The
    * instanceof test already excludes null, so the null check only guards the cast path.
    */
   public boolean equals(Object obj) {
      if ((obj != null) && (obj instanceof ProductMetrics)) {
         ProductMetrics that = (ProductMetrics) obj;

         // Equal.isEqual is used for the reference fields so that two null product codes or
         // timestamps still compare as equal.
         return super.equals(obj) && Equal.isEqual(this.nodeRequestOID, that.nodeRequestOID) &&
                  Equal.isEqual(this.sourceProductIID, that.sourceProductIID) &&
                  Equal.isEqual(this.sourceNodeProductIID, that.sourceNodeProductIID) &&
                  Equal.isEqual(this.productCode, that.productCode) &&
                  Equal.isEqual(this.hostDateTime, that.hostDateTime) &&
                  Equal.isEqual(this.nodeDateTime, that.nodeDateTime) &&
                  Equal.isEqual(this.collectionDate, that.collectionDate) &&
                  Equal.isEqual(this.metricsKey, that.metricsKey) && Equal.isEqual(this.metricsData, that.metricsData);
      }

      return false;
   }
}
