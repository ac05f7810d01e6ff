/*
 * Stand-in for IBM i's RCMD FTP subcommand: runs the few CL commands the Product Maintenance
 * Wizard sends (save files, libraries, restores, the product loader CALL, job log printing) against
 * the directory tree of IbmiFtpServer, and keeps each session's job log as IBM i does. A library
 * folder that holds a file named LOCK is held locked: CLRLIB of it is refused.
 */
package ibmi.ftp;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;

public class Rcmd extends AbstractCommand {

	private static final String JOBLOG = "ibmi.joblog";
	private static final String SPOOL = "ibmi.spool";

	private final File root;
	private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	public Rcmd(File root) {
		this.root = root;
	}

	public List<String> getCommands() {
		return new ArrayList<String>(commands);
	}

	/** Outcome of one CL command: reply code, message id and text. */
	private static class Result {
		final boolean ok;
		final String msgid;
		final String text;

		Result(boolean ok, String msgid, String text) {
			this.ok = ok;
			this.msgid = msgid;
			this.text = text;
		}
	}

	public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException {
		session.resetState();
		String cl = request.getArgument() == null ? "" : request.getArgument().trim();
		commands.add(cl);
		List<String> log = jobLog(session);
		log.add(line("*NONE", "Request", "", "-" + cl));
		Result r;
		try {
			r = run(session, cl, log);
		} catch (IOException e) {
			r = new Result(false, "CPF9898", e.getMessage());
		}
		log.add(line(r.msgid, r.ok ? "Completion" : "Escape", r.ok ? "00" : "40", r.text));
		String name = cl.split("\\s+")[0].toUpperCase();
		session.write(new DefaultFtpReply(r.ok ? 250 : 550, r.ok ? "Command " + name + " successful. " + r.msgid + ": " + r.text
				: r.msgid + ": " + r.text));
	}

	@SuppressWarnings("unchecked")
	private List<String> jobLog(FtpIoSession session) {
		List<String> log = (List<String>) session.getAttribute(JOBLOG);
		if (log == null) {
			log = new ArrayList<String>();
			log.add("Display Job Log");
			log.add(String.format("Job name . . . . . . . . . . :   %s      User  . . . . . . :   QTCP      Number . . . . :   %06d",
					jobName(session), session.getId() % 1000000));
			log.add("MSGID      TYPE         SEV  DATE/TIME            MESSAGE");
			session.setAttribute(JOBLOG, log);
		}
		return log;
	}

	static String jobName(FtpIoSession session) {
		return String.format("QTFTP%05d", session.getId() % 100000);
	}

	private static String line(String msgid, String type, String sev, String text) {
		String time = new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS").format(new Date());
		return String.format("%-10s %-12s %-4s %s  %s", msgid, type, sev, time, text);
	}

	/** Value of KEYWORD(value) in a CL command, or null. */
	static String keyword(String cl, String keyword) {
		// Only the KEYWORD(value) form is found, unlike IBM i CL, which also accepts parameters
		// given by position.
		Matcher m = Pattern.compile("\\b" + keyword + "\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE).matcher(cl);
		return m.find() ? m.group(1).trim() : null;
	}

	private static String unquote(String s) {
		return s != null && s.length() > 1 && s.startsWith("'") && s.endsWith("'") ? s.substring(1, s.length() - 1) : s;
	}

	private File library(String lib) {
		return new File(root, "QSYS.LIB/" + lib.toUpperCase() + ".LIB");
	}

	/** LIB/NAME with a type, as a file under the library folder. */
	private File object(String qualified, String type) {
		String[] parts = qualified.toUpperCase().split("/");
		String lib = parts.length > 1 ? parts[0] : "QGPL";
		return new File(library(lib), parts[parts.length - 1] + "." + type);
	}

	private File ifs(String path) {
		return new File(root, path);
	}

	private Result run(FtpIoSession session, String cl, List<String> log) throws IOException {
		String name = cl.split("\\s+")[0].toUpperCase();
		switch (name) {
		case "CRTSAVF": {
			File f = object(keyword(cl, "FILE"), "SAVF");
			if (!f.getParentFile().isDirectory())
				return new Result(false, "CPF9810", "Library " + f.getParentFile().getName() + " not found.");
			if (f.exists())
				return new Result(false, "CPF5813", "File " + f.getName() + " already exists.");
			f.createNewFile();
			return new Result(true, "CPC9801", "Object " + f.getName() + " type *FILE created.");
		}
		case "CLRSAVF": {
			File f = object(keyword(cl, "FILE"), "SAVF");
			if (!f.isFile())
				return new Result(false, "CPF9812", "File " + f.getName() + " not found.");
			try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
				raf.setLength(0);
			}
			return new Result(true, "CPC3708", "Save file " + f.getName() + " cleared.");
		}
		case "DLTF": {
			// Only a file of type SAVF is deleted here, unlike IBM i DLTF, which deletes a file
			// object of any type.
			File f = object(keyword(cl, "FILE"), "SAVF");
			if (!f.delete())
				return new Result(false, "CPF2105", "Object " + f.getName() + " not found.");
			return new Result(true, "CPC2191", "Object " + f.getName() + " deleted.");
		}
		case "CLRLIB":
		case "DLTLIB": {
			String lib = keyword(cl, "LIB").toUpperCase();
			File dir = library(lib);
			if (!dir.isDirectory())
				return new Result(false, "CPF2110", "Library " + lib + " not found.");
			if (name.equals("CLRLIB") && new File(dir, "LOCK").exists())
				return new Result(false, "CPF2113", "Cannot allocate library " + lib + ".");
			try (Stream<Path> walk = Files.walk(dir.toPath())) {
				// children before their folder; CLRLIB keeps the library itself
				walk.sorted(Collections.reverseOrder()).map(Path::toFile).filter(f -> name.equals("DLTLIB") || !f.equals(dir))
						.forEach(File::delete);
			}
			return name.equals("CLRLIB") ? new Result(true, "CPC2103", "Library " + lib + " cleared.")
					: new Result(true, "CPC2194", "Library " + lib + " deleted.");
		}
		case "RSTLIB":
		case "RSTOBJ": {
			File savf = object(keyword(cl, "SAVF"), "SAVF");
			if (!savf.isFile())
				return new Result(false, "CPF9812", "File " + savf.getName() + " not found.");
			if (savf.length() == 0)
				return new Result(false, "CPF3782", "File " + savf.getName() + " contains no data.");
			String lib = keyword(cl, "RSTLIB") != null ? keyword(cl, "RSTLIB") : keyword(cl, "SAVLIB");
			// Restoring reads nothing from the save file here: it only creates the library folder
			// and, for a named OBJ, an empty program file, unlike IBM i, which restores the saved
			// objects.
			library(lib).mkdirs();
			String obj = keyword(cl, "OBJ");
			if (obj != null && !obj.startsWith("*"))
				new File(library(lib), obj.toUpperCase() + ".PGM").createNewFile();
			return new Result(true, "CPC3703", "Objects restored from " + keyword(cl, "SAVLIB") + " to " + lib.toUpperCase() + ".");
		}
		case "SETASPGRP":
			// Any ASP group is accepted without a check, unlike IBM i, which refuses a group that
			// does not exist.
			return new Result(true, "CPC1E01", "ASP group set to " + keyword(cl, "ASPGRP") + ".");
		case "RMVLNK": {
			File f = ifs(unquote(keyword(cl, "OBJLNK")));
			if (!f.delete())
				return new Result(false, "CPFA0A9", "Object not found.");
			return new Result(true, "CPCA089", "Link removed.");
		}
		case "DSPJOBLOG":
			session.setAttribute(SPOOL, new ArrayList<String>(log));
			return new Result(true, "CPC3401", "Job log printed to spooled file QPJOBLOG.");
		case "CPYSPLF": {
			@SuppressWarnings("unchecked")
			List<String> spool = (List<String>) session.getAttribute(SPOOL);
			if (spool == null)
				return new Result(false, "CPF3303", "File QPJOBLOG not found in job " + jobName(session) + ".");
			File f = ifs(unquote(keyword(cl, "TOSTMF")));
			if (!f.getParentFile().isDirectory())
				return new Result(false, "CPFA0A9", "Object not found.");
			Files.write(f.toPath(), spool, StandardCharsets.UTF_8);
			return new Result(true, "CPC3301", "Spooled file QPJOBLOG copied.");
		}
		case "CALL":
			return call(cl, log);
		default:
			// A library-qualified command succeeds when its library folder exists, and nothing is
			// run, unlike IBM i, which runs the command object.
			if (name.contains("/") && library(name.substring(0, name.indexOf('/'))).isDirectory())
				return new Result(true, "CPC0000", "Command " + name + " completed.");
			return new Result(false, "CPD0030", "Command " + name + " in library *LIBL not found.");
		}
	}

	/**
	 * CALL PGM(LIB/PGM) PARM('LOAD'|'STAGE' 'savf' 'savf lib' 'relmod' 'log.xml path' ...): the
	 * product loader. It checks the save file, restores or stages it and writes log.xml.
	 */
	private Result call(String cl, List<String> log) throws IOException {
		String pgm = keyword(cl, "PGM");
		// The program file only has to exist and its content is never run: the loader's work is
		// imitated below, where IBM i would call the program.
		if (pgm == null || !object(pgm, "PGM").isFile())
			return new Result(false, "CPD0170", "Program " + pgm + " not found.");
		List<String> parms = new ArrayList<String>();
		int at = cl.toUpperCase().indexOf("PARM(");
		if (at >= 0) {
			Matcher m = Pattern.compile("'([^']*)'").matcher(cl.substring(at));
			while (m.find())
				parms.add(m.group(1));
		}
		if (parms.size() < 5)
			return new Result(false, "CPD0172", "Parameters passed on CALL do not match those required.");
		String op = parms.get(0).toUpperCase();
		String savfName = parms.get(1).toUpperCase();
		String lib = parms.get(2).toUpperCase();
		File savf = new File(library(lib), savfName + ".SAVF");

		List<String[]> entries = new ArrayList<String[]>();
		boolean ok = savf.isFile() && savf.length() > 0;
		entries.add(new String[] { "*NONE", op + " of " + savfName + " " + parms.get(3) + " started.", "", "91" });
		if (!ok) {
			entries.add(new String[] { savf.isFile() ? "CPF3782" : "CPF9812",
					"Save file " + savfName + " in " + lib + (savf.isFile() ? " contains no data." : " not found."),
					"Send the product save file again.", "99" });
		} else if (op.equals("STAGE")) {
			entries.add(new String[] { "*NONE", savfName + " staged in library " + lib + ".", "", "91" });
		} else {
			library(savfName).mkdirs();
			entries.add(new String[] { "CPC3703", "Library " + savfName + " restored from save file " + lib + "/" + savfName + ".", "", "91" });
		}
		for (String[] e : entries)
			log.add(line(e[0], e[3].equals("99") ? "Diagnostic" : "Information", e[3].equals("99") ? "40" : "00", e[1]));

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<loadlog>\n");
		xml.append("  <success_indi>").append(ok ? 1 : 0).append("</success_indi>\n");
		xml.append("  <complete_indi>").append(ok ? 1 : 0).append("</complete_indi>\n");
		xml.append("  <request><product_code>").append(savfName).append("</product_code><release_number>").append(parms.get(3))
				.append("</release_number><operation>").append(op).append("</operation><save_file_lib>").append(lib)
				.append("</save_file_lib><resolved_oper>").append(op).append("</resolved_oper></request>\n");
		for (String[] e : entries) {
			xml.append("  <logentry><id>").append(e[0]).append("</id><text>").append(escape(e[1])).append("</text><help>")
					.append(escape(e[2])).append("</help><type>").append(e[3]).append("</type></logentry>\n");
		}
		xml.append("</loadlog>\n");
		File logFile = ifs(parms.get(4));
		logFile.getParentFile().mkdirs();
		Files.write(logFile.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
		return new Result(true, "CPC0000", "Program " + pgm.toUpperCase() + " ended.");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
