/*
 * Stand-in for the IBM i FTP server (host servers' QTFTP jobs) that the Product Maintenance
 * Wizard talks to. Built on Apache FtpServer with IBM i's SITE namefmt/listfmt and RCMD added;
 * the QSYS.LIB file system is plain directories under a root folder.
 */
package ibmi.ftp;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.STOR;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.AbstractUserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * usage: IbmiFtpServer [port (2121)] [root dir (~/ibmi-ftp-root)] [user:password]
 * Listens on 127.0.0.1 only. Without user:password any user with a non-blank password logs on.
 */
public class IbmiFtpServer {

	private final FtpServer server;
	private final Rcmd rcmd;
	private final File root;

	public IbmiFtpServer(int port, File root, String user, String password) {
		this.root = root;
		new File(root, "QSYS.LIB").mkdirs();
		new File(root, "tmp").mkdirs();
		rcmd = new Rcmd(root);

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		NativeFileSystemFactory fs = new NativeFileSystemFactory();
		fs.setCreateHome(true);
		factory.setFileSystem(fs);
		factory.setUserManager(new Users(root, user, password));

		CommandFactoryFactory commands = new CommandFactoryFactory();
		commands.addCommand("RCMD", rcmd);
		commands.addCommand("SITE_NAMEFMT", new SiteFormat("NAMEFMT"));
		commands.addCommand("SITE_LISTFMT", new SiteFormat("LISTFMT"));
		// IBM i stores into the named object; there is no unique-name variant for QSYS objects.
		commands.addCommand("STOU", new STOR());
		factory.setCommandFactory(commands.createCommandFactory());
		server = factory.createServer();
	}

	public void start() throws Exception {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	public File getRoot() {
		return root;
	}

	/** Every RCMD received so far, in order. */
	public java.util.List<String> getCommands() {
		return rcmd.getCommands();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2121;
		File root = new File(args.length > 1 ? args[1] : System.getProperty("user.home") + File.separator + "ibmi-ftp-root");
		String user = null;
		String password = null;
		if (args.length > 2) {
			int colon = args[2].indexOf(':');
			user = args[2].substring(0, colon);
			password = args[2].substring(colon + 1);
		}
		IbmiFtpServer s = new IbmiFtpServer(port, root, user, password);
		s.start();
		System.out.println("IBM i FTP stand-in on 127.0.0.1:" + port + ", root " + root.getAbsolutePath());
	}

	/** SITE NAMEFMT n / SITE LISTFMT n: the server only serves path names and Unix listings. */
	static class SiteFormat extends AbstractCommand {
		private final String what;

		SiteFormat(String what) {
			this.what = what;
		}

		public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException {
			session.resetState();
			String arg = request.getArgument().trim();
			String value = arg.substring(arg.indexOf(' ') + 1).trim();
			// Only format 1 is accepted here, unlike the IBM i FTP server, which also takes
			// NAMEFMT 0 and LISTFMT 0.
			if ("1".equals(value)) {
				session.write(new DefaultFtpReply(250, "Now using " + ("NAMEFMT".equals(what) ? "naming format" : "list format") + " \"1\"."));
			} else {
				session.write(new DefaultFtpReply(501, "Only " + what + " 1 is supported."));
			}
		}
	}

	/** User profiles: one given profile, or any profile with a non-blank password. */
	static class Users extends AbstractUserManager {
		private final File root;
		private final String user;
		private final String password;

		Users(File root, String user, String password) {
			super("QSECOFR", new ClearTextPasswordEncryptor());
			this.root = root;
			this.user = user;
			this.password = password;
		}

		public User getUserByName(String name) {
			BaseUser u = new BaseUser();
			u.setName(name.toUpperCase());
			u.setHomeDirectory(root.getAbsolutePath());
			// Every user gets write permission and the same home folder here, whereas IBM i grants
			// object access by each profile's own authorities.
			u.setAuthorities(java.util.Arrays.<Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0),
					new TransferRatePermission(0, 0)));
			return u;
		}

		public String[] getAllUserNames() {
			return user == null ? new String[0] : new String[] { user };
		}

		public void delete(String name) {
		}

		public void save(User u) {
		}

		public boolean doesExist(String name) {
			return user == null || user.equalsIgnoreCase(name);
		}

		public User authenticate(Authentication auth) throws AuthenticationFailedException {
			if (auth instanceof UsernamePasswordAuthentication) {
				UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
				String pw = up.getPassword();
				// Without a configured profile, any name passes with any non-blank password,
				// unlike IBM i, which checks the password of an existing user profile.
				boolean ok = user == null ? pw != null && !pw.trim().isEmpty()
						: user.equalsIgnoreCase(up.getUsername()) && password.equals(pw);
				if (ok)
					return getUserByName(up.getUsername());
			}
			throw new AuthenticationFailedException("CPF2234 Password not correct for user profile.");
		}
	}
}
