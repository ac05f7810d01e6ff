package com.elratia.common.access;

import com.elratia.common.access.service.JdbcService;
import com.elratia.common.access.service.JdbcServiceDescriptor;
import com.elratia.common.access.service.JdbcServiceStarter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * Test fixture of the JDBC tests: starts one pooled JDBC service per JVM on the database named by
 * the system properties elratia.test.jdbc.url/user/password (default PostgreSQL on
 * 127.0.0.1:55432, database elratia, user postgres) and creates the schema from the shipped
 * schema.sql.
 */
public class JdbcTestDatabase {
	public static final String POOL_NAME = "ELRATIA_TEST";
	public static final String DEFAULT_URL = "jdbc:postgresql://127.0.0.1:55432/elratia?stringtype=unspecified";
	public static final String SCHEMA_RESOURCE = "com/elratia/common/access/schema.sql";

	/**
	 * Shared by all tests in the JVM; set once by getPooledUrl.
	 */
	private static JdbcService service;

	/** Starts the pool and creates the schema on first use; returns the pooled URL. */
	public static synchronized String getPooledUrl() throws Exception {
		// The class lock makes concurrent first calls start one pool and create the schema once.
		if (service == null) {
			JdbcServiceDescriptor desc = newDescriptor(POOL_NAME);
			service = (JdbcService) new JdbcServiceStarter().startService(desc);
			createSchema(service.getJdbcUrl());
		}
		return service.getJdbcUrl();
	}

	/** A descriptor for the test database, as the pool service reads it. */
	public static JdbcServiceDescriptor newDescriptor(String name) {
		JdbcServiceDescriptor desc = new JdbcServiceDescriptor();
		desc.setName(name);
		desc.setDriverClassname(System.getProperty("elratia.test.jdbc.driver", "org.postgresql.Driver"));
		desc.setUrl(System.getProperty("elratia.test.jdbc.url", DEFAULT_URL));
		desc.setUsername(System.getProperty("elratia.test.jdbc.user", "postgres"));
		desc.setEncryptedPassword(System.getProperty("elratia.test.jdbc.password", ""));
		desc.setTestQuery("SELECT 1");
		// Auto-commit lets createSchema and execute change data without calling commit.
		desc.setAutoCommit(true);
		desc.setMaxConnections(8);
		return desc;
	}

	/** Runs schema.sql; its statements end with a semicolon at the end of a line. */
	static void createSchema(String url) throws Exception {
		InputStream in = JdbcTestDatabase.class.getClassLoader().getResourceAsStream(SCHEMA_RESOURCE);
		if (in == null) {
			throw new IllegalStateException(SCHEMA_RESOURCE + " is not on the class path.");
		}
		StringBuilder sql = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		Connection con = DriverManager.getConnection(url);
		try {
			Statement stmt = con.createStatement();
			for (String line; (line = reader.readLine()) != null;) {
				// Only lines that start with -- are skipped. A comment after code on the same line
				// is kept.
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				// A statement ends on a line whose last non-blank character is a semicolon. Text
				// after the last such line is never run.
				if (line.trim().endsWith(";")) {
					String s = sql.toString().trim();
					// Example: the lines "CREATE TABLE t (" and "id INT);" run as one statement
					// without the final semicolon, since execute takes a single statement.
					stmt.execute(s.substring(0, s.length() - 1));
					sql.setLength(0);
				}
			}
			stmt.close();
		} finally {
			reader.close();
			con.close();
		}
	}

	/** Runs one statement with parameters on the test database; returns the update count. */
	public static int execute(String sql, Object... params) throws Exception {
		// Each call opens its own connection and closes it, even when the update fails.
		Connection con = DriverManager.getConnection(getPooledUrl());
		try {
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters count from 1, so params[0] binds the first placeholder.
				ps.setObject(i + 1, params[i]);
			}
			int count = ps.executeUpdate();
			ps.close();
			return count;
		} finally {
			con.close();
		}
	}
}
