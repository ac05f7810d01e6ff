-- Libraries (schemas) and tables the common JDBC data managers (com.elratia.common.access) read
-- and write, for PostgreSQL. Running it again changes nothing (IF NOT EXISTS).
-- Libraries: RBTALRLIB alerts, ROBOTLIB schedule, RBTRCLLIB client inventory,
-- RBTNETLIB packets, nodes and user identities, RBTREPLIB report sets.
-- Statements are separated by a semicolon at the end of a line.

CREATE SCHEMA IF NOT EXISTS rbtalrlib;
CREATE SCHEMA IF NOT EXISTS robotlib;
CREATE SCHEMA IF NOT EXISTS rbtrcllib;
CREATE SCHEMA IF NOT EXISTS rbtnetlib;
CREATE SCHEMA IF NOT EXISTS rbtreplib;

-- Alert system defaults: one row (AlertSystemDefaultsDMJdbc).
CREATE TABLE IF NOT EXISTS rbtalrlib.rbasu (
  sudtbl INTEGER NOT NULL DEFAULT 0,
  sulcdb VARCHAR(50) NOT NULL DEFAULT '',
  sulmsg INTEGER NOT NULL DEFAULT 0,
  sumnrp INTEGER NOT NULL DEFAULT 0,
  surep INTEGER NOT NULL DEFAULT 0,
  suusnt VARCHAR(10) NOT NULL DEFAULT '',
  susect INTEGER NOT NULL DEFAULT 0,
  suio INTEGER NOT NULL DEFAULT 0,
  sutimz INTEGER NOT NULL DEFAULT 0,
  sutmdt INTEGER NOT NULL DEFAULT 0,
  supsts INTEGER NOT NULL DEFAULT 0,
  sudbus INTEGER NOT NULL DEFAULT 0,
  sudbdt INTEGER NOT NULL DEFAULT 0,
  sudbtm INTEGER NOT NULL DEFAULT 0,
  sudbmn INTEGER NOT NULL DEFAULT 0,
  sudbln INTEGER NOT NULL DEFAULT 0,
  sudbsn INTEGER NOT NULL DEFAULT 0,
  suclrm INTEGER NOT NULL DEFAULT 0
);

-- Broadcast lists, their entries and entry extensions (BroadcastListDMJdbc, RecipientJDBC).
CREATE TABLE IF NOT EXISTS rbtalrlib.rbabl (
  blbrnm VARCHAR(10) PRIMARY KEY,
  blbrds VARCHAR(50) NOT NULL DEFAULT '',
  blrbcl VARCHAR(10) NOT NULL DEFAULT '',
  bldpnm VARCHAR(10) NOT NULL DEFAULT '',
  blrpms VARCHAR(10) NOT NULL DEFAULT '',
  blrep INTEGER NOT NULL DEFAULT 0,
  blmnrp INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS rbtalrlib.rbabi (
  bibrnm VARCHAR(10) NOT NULL,
  bipseq INTEGER NOT NULL DEFAULT 0,
  bitopg VARCHAR(10) NOT NULL,
  bimndy CHAR(1) NOT NULL DEFAULT 'N',
  bitue CHAR(1) NOT NULL DEFAULT 'N',
  biwed CHAR(1) NOT NULL DEFAULT 'N',
  bithur CHAR(1) NOT NULL DEFAULT 'N',
  bifri CHAR(1) NOT NULL DEFAULT 'N',
  bisat CHAR(1) NOT NULL DEFAULT 'N',
  bisun CHAR(1) NOT NULL DEFAULT 'N',
  binwkl INTEGER NOT NULL DEFAULT 0,
  binwkh INTEGER NOT NULL DEFAULT 0,
  biwktl INTEGER NOT NULL DEFAULT 0,
  biwkth INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS rbtalrlib.rbabj1 (
  bjbrnm VARCHAR(10) NOT NULL,
  bjtopg VARCHAR(10) NOT NULL,
  bjrep INTEGER NOT NULL DEFAULT 0,
  bjmnrp INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS rbtalrlib.rbabj (
  bjbrnm VARCHAR(10) NOT NULL,
  bjtopg VARCHAR(10) NOT NULL,
  bjrep INTEGER NOT NULL DEFAULT 0,
  bjmnrp INTEGER NOT NULL DEFAULT 0
);

-- Alert devices (recipients); DIPGR# is quoted, as in RecipientJDBC.
CREATE TABLE IF NOT EXISTS rbtalrlib.rbadi (
  ditopg VARCHAR(10) PRIMARY KEY,
  didesc VARCHAR(50) NOT NULL DEFAULT '',
  didpnm VARCHAR(10) NOT NULL DEFAULT '',
  "DIPGR#" VARCHAR(40) NOT NULL DEFAULT '',
  dipgsr VARCHAR(10) NOT NULL DEFAULT '',
  divend VARCHAR(10) NOT NULL DEFAULT '',
  diio INTEGER NOT NULL DEFAULT 0,
  didema VARCHAR(128) NOT NULL DEFAULT '',
  didsts VARCHAR(10) NOT NULL DEFAULT '',
  diadev VARCHAR(10) NOT NULL DEFAULT '',
  dialwa CHAR(1) NOT NULL DEFAULT '0',
  dislen INTEGER NOT NULL DEFAULT 0,
  diisub CHAR(1) NOT NULL DEFAULT '0'
);

-- Paging vendors and protocols.
CREATE TABLE IF NOT EXISTS rbtalrlib.rbavm (
  vmvend VARCHAR(10) PRIMARY KEY,
  vmvdes VARCHAR(50) NOT NULL DEFAULT '',
  vmptnm VARCHAR(10) NOT NULL DEFAULT '',
  vmihst VARCHAR(128) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS rbtalrlib.rbaph (
  phptnm VARCHAR(10) PRIMARY KEY,
  phprot INTEGER NOT NULL DEFAULT 0,
  phtwwy INTEGER NOT NULL DEFAULT 0
);

-- Schedule calendars, reserved command variables, job list.
CREATE TABLE IF NOT EXISTS robotlib.rbtcal (
  calendar_name VARCHAR(10) NOT NULL,
  description VARCHAR(50) NOT NULL DEFAULT '',
  prd_instance_id INTEGER NOT NULL DEFAULT 0,
  PRIMARY KEY (prd_instance_id, calendar_name)
);
CREATE TABLE IF NOT EXISTS robotlib.rbtrv (
  rcv_name VARCHAR(10) NOT NULL,
  description VARCHAR(50) NOT NULL DEFAULT '',
  prd_instance_id INTEGER NOT NULL DEFAULT 0,
  PRIMARY KEY (prd_instance_id, rcv_name)
);
CREATE TABLE IF NOT EXISTS robotlib.rbtrob (
  kytime VARCHAR(12) PRIMARY KEY,
  jobnam VARCHAR(10) NOT NULL,
  progds VARCHAR(50) NOT NULL DEFAULT '',
  jobtyp CHAR(1) NOT NULL DEFAULT ' ',
  schovr VARCHAR(10) NOT NULL DEFAULT '',
  rtadoid INTEGER NOT NULL DEFAULT 0
);

-- Client inventory.
CREATE TABLE IF NOT EXISTS rbtrcllib.rclru (
  rucltid VARCHAR(10) PRIMARY KEY,
  rucltdesc VARCHAR(50) NOT NULL DEFAULT '',
  rucltstus INTEGER NOT NULL DEFAULT 0,
  ruclttype CHAR(1) NOT NULL DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS rbtrcllib.rclci (
  cicltid VARCHAR(10) PRIMARY KEY,
  cimemsize INTEGER NOT NULL DEFAULT 0,
  ciosname VARCHAR(50) NOT NULL DEFAULT '',
  ciosver VARCHAR(50) NOT NULL DEFAULT '',
  ciosbuild VARCHAR(50) NOT NULL DEFAULT '',
  ciosinfo VARCHAR(128) NOT NULL DEFAULT '',
  cicputype VARCHAR(50) NOT NULL DEFAULT '',
  cinbrcpu SMALLINT NOT NULL DEFAULT 0,
  cicpuspeed INTEGER NOT NULL DEFAULT 0
);

-- Packets, their distributions, elements and distribution history (com/elratia/common/access/dbmap.xml).
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnprh (
  prhoid INTEGER PRIMARY KEY,
  prhprc VARCHAR(10) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnpkh (
  pkhoid INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
  pkhprhoid INTEGER NOT NULL DEFAULT 0,
  pkhcrtdt TIMESTAMP,
  pkhcrtr VARCHAR(10) NOT NULL DEFAULT '',
  pkhinsdt TIMESTAMP,
  pkhdesc VARCHAR(50) NOT NULL DEFAULT '',
  pkhtype INTEGER NOT NULL DEFAULT 0,
  pkhlegacy CHAR(1) NOT NULL DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnpkd (
  pkdoid INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
  pkdpkhoid INTEGER NOT NULL DEFAULT 0,
  pkdsiid INTEGER NOT NULL DEFAULT 0,
  pkdprdpiid INTEGER NOT NULL DEFAULT 0,
  pkdisnow CHAR(1) NOT NULL DEFAULT '0',
  pkdinsdt TIMESTAMP,
  pkdstatus INTEGER NOT NULL DEFAULT 0,
  pkdlegacy CHAR(1) NOT NULL DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnpke (
  pkeoid INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
  pkepkhoid INTEGER NOT NULL DEFAULT 0,
  pketype VARCHAR(20) NOT NULL DEFAULT '',
  pkedesc VARCHAR(50),
  pkepayld BYTEA,
  pkeprops BYTEA
);
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnpdh (
  pdhoid INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
  pdhpkdoid INTEGER NOT NULL DEFAULT 0,
  pdhdesc VARCHAR(50) NOT NULL DEFAULT '',
  pdhuser VARCHAR(10) NOT NULL DEFAULT '',
  pdhdttm TIMESTAMP
);

-- Node list: systems, products, node control services (RuntimeNodeProxyDMJdbc).
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnsys (
  syssiid INTEGER PRIMARY KEY,
  sysname VARCHAR(30) NOT NULL DEFAULT '',
  sysdesc VARCHAR(50) NOT NULL DEFAULT '',
  sysaddr VARCHAR(128) NOT NULL DEFAULT '',
  syshkey VARCHAR(64) NOT NULL DEFAULT '',
  systimzon INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnprd (
  prdpiid INTEGER PRIMARY KEY,
  prdsiid INTEGER NOT NULL DEFAULT 0,
  prdname VARCHAR(20) NOT NULL DEFAULT '',
  prddesc VARCHAR(50) NOT NULL DEFAULT '',
  prdloc VARCHAR(128) NOT NULL DEFAULT '',
  prdnpiid INTEGER NOT NULL DEFAULT 0,
  prdrelmod VARCHAR(10) NOT NULL DEFAULT '',
  prdprc VARCHAR(10) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS rbtnetlib.rbncs (
  cssiid INTEGER NOT NULL,
  cspiid INTEGER NOT NULL,
  csname VARCHAR(30) NOT NULL DEFAULT '',
  csishost INTEGER NOT NULL DEFAULT 0
);

-- User identities: table RBNUI with column prefix UI (new UserIdentityDMJdbc(url, "RBTNETLIB", "RBNUI", "UI")).
CREATE TABLE IF NOT EXISTS rbtnetlib.rbnui (
  uioid INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
  uiown INTEGER NOT NULL DEFAULT -1,
  uisys VARCHAR(64),
  uixnm VARCHAR(64),
  uixpw VARCHAR(256),
  uiflag INTEGER NOT NULL DEFAULT 0,
  uiwhen BIGINT NOT NULL DEFAULT 0
);

-- Report sets (com/elratia/common/access/reports/dbmap.xml).
CREATE TABLE IF NOT EXISTS rbtreplib.rbrset (
  rsname VARCHAR(10) PRIMARY KEY,
  rsdesc VARCHAR(50),
  rsappl VARCHAR(10),
  rsprcd VARCHAR(10),
  rspiid INTEGER NOT NULL DEFAULT 0
);
