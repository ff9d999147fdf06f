/*
 * FleetServer: a plain stand-in for the fleet server, written for this project.
 *
 * The real server commands real car terminals; this one only answers the app's UDP requests
 * from a small text file, so the app can be run and tested against it. It speaks the wire as the
 * app's own encoders and parsers (util.EscapeUtil, util.LoginDo, util.Analyze*) write and read it:
 *
 *   frame   = 0x7E, escaped body, 0x7F   (0x7E, 0x7D, 0x7F in the body go as 0x7D, byte ^ 0x20)
 *   body    = length(2, counts the whole body) protocol(2, e.g. "103" read as hex -> 0x0103) content
 *   ints are big-endian, a string is a 1-byte length and GBK bytes, coordinates micro-degrees.
 *
 * Requests handled (reply in brackets; no answer at all to a client that is not logged in,
 * except for 103 / 105):
 *   103 login (104 challenge)   105 proof (106, then that user's system messages as 20e,
 *                               each pushed once while the stand-in runs)
 *   107 keep-alive (none)       108 logout (none, forgets the client)
 *   201 car list (202)          205 car status (206)       101 visible area (210, 20 cars a packet)
 *   203 car messages (204)      207 track (208, 30 points a packet; an empty track gives one
 *   packet with count 0)        209 command (20a; 1/2 arm / disarm: state bit 13, 3/4 oil line: bit 10,
 *   5/6 doors: bit 12)          20b text to a car (logged only)
 * proof = md5hex(userBytes + challengeBytes + md5hex(password + password).getBytes()), where
 * userBytes is the user exactly as sent back in 104 and md5hex is lowercase hex.
 *
 * Data file (UTF-8). Blank lines and lines starting with '#' are ignored. Each other line is a
 * keyword, a space, then fields separated by '|' (fields are trimmed; names may hold spaces):
 *
 *   user  owner|company | <name> | <password>
 *         an owner's name is "<plate colour> <plate>", e.g. "蓝 京A12345"; a company's is its name.
 *         Names are matched ignoring whitespace.
 *   car   <user name> | <plate> | <gps time yyyy-MM-dd HH:mm:ss> | <lon> <lat> <speed> <gnssSpeed>
 *         <bearing> <altitude> <mileageTenths> <fuelTenths> <state> <alarm> [| <failure reason>]
 *         lon / lat in decimal degrees (sent as micro-degree ints), speeds in km/h (1 byte),
 *         bearing in degrees (2 bytes), altitude in metres (2 bytes), mileage in tenths of a km
 *         (4 bytes), fuel in tenths of a litre (2 bytes), state and alarm as 8 hex digits of the
 *         big-endian 32-bit word (bit 0 = lowest). With a failure reason, every 209 command to
 *         the car fails with that reason (e.g. 终端不在线).
 *   msg   <plate> | <title> | <content>                                   (203 / 204)
 *   track <plate> | <yyyy-MM-dd HH:mm:ss> | <lon> <lat> <speed> <bearing>  (207 / 208)
 *   sys   <user name> | <type> | <time> | <content>                       (pushed 20e after login)
 *
 * Use: FleetServer.start(host, port, dataFile) ... stop(); or from the command line
 *   java fleetserver.FleetServer <host> <port> <dataFile>      (runs until killed)
 * Each request is logged to stdout in one line.
 */
package fleetserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FleetServer {
	static final Charset GBK = Charset.forName("GBK");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final int MAX_DATAGRAM = 1400;   // the app receives into a 1400-byte buffer
	static final int CARS_PER_PACKET = 20;
	static final int POINTS_PER_PACKET = 30;

	static class User { String type, name, password; List<Car> cars = new ArrayList<>(); List<String[]> sys = new ArrayList<>(); }
	static class Car {
		User owner; String plate, time, failReason;
		int lon, lat, speed, gnssSpeed, bearing, altitude, mileage, fuel, state, alarm;
		List<String[]> msgs = new ArrayList<>();
		List<Point> track = new ArrayList<>();
	}
	static class Point { LocalDateTime time; int lon, lat, speed, bearing; }
	static class Session { User user; byte[] userBytes; String challenge; boolean loggedIn; }

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Car> cars = new LinkedHashMap<>();
	private final Map<SocketAddress, Session> sessions = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private DatagramSocket socket;
	private Thread thread;
	private int queryCode;

	public static FleetServer start(String host, int port, Path dataFile) {
		FleetServer server = new FleetServer();
		try {
			server.load(Files.readAllLines(dataFile, StandardCharsets.UTF_8));
			server.socket = new DatagramSocket(new InetSocketAddress(host, port));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.thread = new Thread(server::serve, "fleetserver");
		server.thread.setDaemon(true);
		server.thread.start();
		log("listening on " + host + ":" + server.getPort() + ", " + server.users.size() + " users, " + server.cars.size() + " cars");
		return server;
	}

	/** Closes the socket and waits until the port is free again. */
	public void stop() throws InterruptedException {
		socket.close();
		thread.join();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public static void main(String[] args) throws InterruptedException {
		if (args.length != 3) {
			System.err.println("usage: java fleetserver.FleetServer <host> <port> <dataFile>");
			System.exit(2);
		}
		start(args[0], Integer.parseInt(args[1]), Path.of(args[2]));
		Thread.currentThread().join();
	}

	/** Every line logged, in order: what the app sent, for the tests to read. */
	public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

	static void log(String s) {
		LOG.add(s);
		System.out.println("[fleetserver] " + s);
	}

	// ---- data file ----

	private void load(List<String> lines) {
		List<String[]> later = new ArrayList<>();
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).strip();
			if (line.isEmpty() || line.startsWith("#")) continue;
			int sp = line.indexOf(' ');
			if (sp < 0) throw new IllegalArgumentException("data line " + (n + 1) + ": no fields: " + line);
			String[] f = line.substring(sp + 1).split("\\|", -1);
			for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
			String[] entry = new String[f.length + 2];
			entry[0] = String.valueOf(n + 1);
			entry[1] = line.substring(0, sp);
			System.arraycopy(f, 0, entry, 2, f.length);
			if (entry[1].equals("user")) {
				need(entry, 3);
				if (!entry[2].equals("owner") && !entry[2].equals("company")) throw new IllegalArgumentException("data line " + (n + 1) + ": user type must be owner or company");
				User u = new User();
				u.type = entry[2]; u.name = entry[3]; u.password = entry[4];
				users.put(key(u.name), u);
			} else {
				later.add(entry);
			}
		}
		for (String[] e : later) {   // cars before what refers to cars
			if (e[1].equals("car")) parseCar(e);
		}
		for (String[] e : later) {
			switch (e[1]) {
			case "car": break;
			case "msg": need(e, 3); car(e, e[2]).msgs.add(new String[] { e[3], e[4] }); break;
			case "track": {
				need(e, 3);
				int[] v = ints(e, e[4], 4);
				Point p = new Point();
				p.time = parseTime(e[3]); p.lon = v[0]; p.lat = v[1]; p.speed = v[2]; p.bearing = v[3];
				car(e, e[2]).track.add(p);
				break;
			}
			case "sys": need(e, 4); user(e, e[2]).sys.add(new String[] { e[3], e[4], e[5] }); break;
			default: throw new IllegalArgumentException("data line " + e[0] + ": unknown keyword " + e[1]);
			}
		}
		for (Car c : cars.values()) c.track.sort((a, b) -> a.time.compareTo(b.time));
	}

	private void parseCar(String[] e) {
		need(e, 4);
		Car c = new Car();
		c.owner = user(e, e[2]);
		c.plate = e[3];
		c.time = e[4];
		String[] v = e[5].split("\\s+");
		if (v.length != 10) throw new IllegalArgumentException("data line " + e[0] + ": car needs 10 values");
		int[] n = ints(e, String.join(" ", Arrays.copyOf(v, 8)), 8);
		c.lon = n[0]; c.lat = n[1]; c.speed = n[2]; c.gnssSpeed = n[3];
		c.bearing = n[4]; c.altitude = n[5]; c.mileage = n[6]; c.fuel = n[7];
		c.state = (int) Long.parseLong(v[8], 16);
		c.alarm = (int) Long.parseLong(v[9], 16);
		c.failReason = e.length > 6 && !e[6].isEmpty() ? e[6] : null;
		cars.put(c.plate, c);
		c.owner.cars.add(c);
	}

	private static void need(String[] e, int fields) {
		if (e.length - 2 < fields) throw new IllegalArgumentException("data line " + e[0] + ": " + e[1] + " needs " + fields + " fields");
	}

	/** Whitespace-separated numbers; the first two are degrees turned into micro-degrees. */
	private static int[] ints(String[] e, String s, int count) {
		String[] v = s.split("\\s+");
		if (v.length != count) throw new IllegalArgumentException("data line " + e[0] + ": needs " + count + " numbers: " + s);
		int[] r = new int[count];
		for (int i = 0; i < count; i++) {
			r[i] = i < 2 ? (int) Math.round(Double.parseDouble(v[i]) * 1e6) : Integer.parseInt(v[i]);
		}
		return r;
	}

	private User user(String[] e, String name) {
		User u = users.get(key(name));
		if (u == null) throw new IllegalArgumentException("data line " + e[0] + ": unknown user " + name);
		return u;
	}

	private Car car(String[] e, String plate) {
		Car c = cars.get(plate);
		if (c == null) throw new IllegalArgumentException("data line " + e[0] + ": unknown plate " + plate);
		return c;
	}

	static String key(String name) {
		return name.replaceAll("\\s+", "");
	}

	/** "yyyy-MM-dd HH:mm:ss" with any run of spaces between date and time; seconds optional. */
	static LocalDateTime parseTime(String s) {
		String t = s.strip().replaceAll("\\s+", " ");
		if (t.length() == 16) t += ":00";
		return LocalDateTime.parse(t, TIME);
	}

	// ---- serving ----

	private void serve() {
		byte[] buf = new byte[4096];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				if (!socket.isClosed()) log("receive failed: " + e);
				continue;
			}
			SocketAddress from = packet.getSocketAddress();
			try {
				handle(from, Arrays.copyOfRange(buf, packet.getOffset(), packet.getOffset() + packet.getLength()));
			} catch (RuntimeException e) {
				log(from + " bad request: " + e);
			}
		}
		log("stopped");
	}

	private void handle(SocketAddress from, byte[] datagram) {
		byte[] body = unescape(datagram);
		if (body.length < 4) {
			log(from + " short frame of " + datagram.length + " bytes ignored");
			return;
		}
		int protocol = ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
		In in = new In(Arrays.copyOfRange(body, 4, body.length));
		String name = Integer.toHexString(protocol);
		Session s = sessions.get(from);
		if (protocol == 0x103) { login(from, in); return; }
		if (protocol == 0x105) { proof(from, s, in); return; }
		if (s == null || !s.loggedIn) {
			log(from + " " + name + " from a client not logged in: no answer");
			return;
		}
		String who = from + " " + name + " (" + s.user.name + ")";
		switch (protocol) {
		case 0x107: log(who + " keep-alive"); break;
		case 0x108: sessions.remove(from); log(who + " logout"); break;
		case 0x201: {
			List<byte[]> plates = new ArrayList<>();
			for (Car c : s.user.cars) plates.add(new Out().str(c.plate).bytes());
			int n = fitting(plates, 8);
			Out o = new Out().u8(n);
			for (int i = 0; i < n; i++) o.raw(plates.get(i));
			log(who + " car list: " + n + " plates");
			send(from, 0x202, o.bytes());
			break;
		}
		case 0x205: {
			String plate = in.str();
			Car c = cars.get(plate);
			if (c == null || c.owner != s.user) {
				log(who + " status of " + plate + ": not this user's car, no answer");
				break;
			}
			log(who + " status of " + plate);
			send(from, 0x206, status(c));
			break;
		}
		case 0x101: {
			int minLon = in.i32(), minLat = in.i32(), maxLon = in.i32(), maxLat = in.i32();
			List<byte[]> records = new ArrayList<>();
			for (Car c : s.user.cars) {
				if (c.lon >= minLon && c.lon <= maxLon && c.lat >= minLat && c.lat <= maxLat) records.add(status(c));
			}
			String code = String.valueOf(++queryCode);
			List<List<byte[]>> packets = split(records, CARS_PER_PACKET, new Out().str(code).u8(0).u8(0).bytes().length);
			log(who + " area " + minLon + "," + minLat + " .. " + maxLon + "," + maxLat + ": " + records.size() + " cars in " + packets.size() + " packets");
			for (int i = 0; i < packets.size(); i++) {
				Out o = new Out().str(code).u8(packets.size()).u8(i + 1);
				for (byte[] r : packets.get(i)) o.raw(r);
				send(from, 0x210, o.bytes());
			}
			break;
		}
		case 0x203: {
			String plate = in.str();
			Car c = cars.get(plate);
			List<byte[]> items = new ArrayList<>();
			if (c != null && c.owner == s.user) {
				for (String[] m : c.msgs) items.add(new Out().str(m[0]).str(m[1]).bytes());
			}
			int n = fitting(items, 8 + new Out().str(plate).bytes().length);
			Out o = new Out().str(plate).u8(n);
			for (int i = 0; i < n; i++) o.raw(items.get(i));
			log(who + " messages of " + plate + ": " + n);
			send(from, 0x204, o.bytes());
			break;
		}
		case 0x207: track(from, who, s, in); break;
		case 0x209: {
			String plate = in.str();
			int command = in.u8();
			Car c = cars.get(plate);
			String reason = c == null || c.owner != s.user ? "无权操作该车辆" : c.failReason;
			Out o = new Out().str(plate).u8(command).u8(reason == null ? 1 : 0);
			if (reason == null) {
				if (command == 1) c.state |= 1 << 13;        // armed
				if (command == 2) c.state &= ~(1 << 13);
				if (command == 3) c.state |= 1 << 10;        // oil line cut
				if (command == 4) c.state &= ~(1 << 10);
				if (command == 5) c.state &= ~(1 << 12);     // doors locked
				if (command == 6) c.state |= 1 << 12;
			} else {
				o.str(reason);
			}
			log(who + " command " + command + " to " + plate + ": " + (reason == null ? "ok" : "failed, " + reason));
			send(from, 0x20a, o.bytes());
			break;
		}
		case 0x20b: {
			String plate = in.str();
			log(who + " text to " + plate + ": " + in.str());
			break;
		}
		default: log(who + " unknown protocol, no answer");
		}
	}

	private void login(SocketAddress from, In in) {
		int type = in.u8();
		byte[] userBytes = in.strBytes();
		String name = new String(userBytes, GBK);
		User u = users.get(key(name));
		Out o = new Out().u8(type).str(userBytes);
		if (u == null) {
			sessions.remove(from);
			log(from + " 103 login type " + type + " user " + name + ": unknown user");
			o.u8(0).str("用户不存在");
		} else {
			Session s = new Session();
			s.user = u;
			s.userBytes = userBytes;
			String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
			s.challenge = sb.toString();
			sessions.put(from, s);
			log(from + " 103 login type " + type + " user " + name + ": challenge " + s.challenge);
			o.u8(1).str(s.challenge);
		}
		send(from, 0x104, o.bytes());
	}

	private void proof(SocketAddress from, Session s, In in) {
		int type = in.u8();
		byte[] userBytes = in.strBytes();
		String name = new String(userBytes, GBK);
		String proof = in.str();
		String error = null;
		if (s == null || s.challenge == null || !key(name).equals(key(s.user.name))) {
			error = "请先登录";
		} else {
			byte[] pwd = md5hex((s.user.password + s.user.password).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			byte[] challenge = s.challenge.getBytes(GBK);
			byte[] all = new byte[s.userBytes.length + challenge.length + pwd.length];
			System.arraycopy(s.userBytes, 0, all, 0, s.userBytes.length);
			System.arraycopy(challenge, 0, all, s.userBytes.length, challenge.length);
			System.arraycopy(pwd, 0, all, s.userBytes.length + challenge.length, pwd.length);
			if (!md5hex(all).equalsIgnoreCase(proof)) error = "密码错误";
		}
		Out o = new Out().u8(type).str(userBytes);
		if (error != null) {
			if (s != null) s.challenge = null;
			log(from + " 105 proof type " + type + " user " + name + ": " + error);
			send(from, 0x106, o.u8(0).str(error).bytes());
			return;
		}
		s.challenge = null;
		s.loggedIn = true;
		log(from + " 105 proof type " + type + " user " + name + ": logged in, pushing " + s.user.sys.size() + " system messages");
		send(from, 0x106, o.u8(1).str("登录成功").bytes());
		for (String[] m : s.user.sys) send(from, 0x20e, new Out().str(m[0]).str(m[1]).str(m[2]).bytes());
		s.user.sys.clear();   // each message is pushed once
	}

	private void track(SocketAddress from, String who, Session s, In in) {
		String plate = in.str();
		String startText = in.str(), endText = in.str();
		LocalDateTime start = parseTime(startText), end = parseTime(endText);
		Car c = cars.get(plate);
		List<byte[]> points = new ArrayList<>();
		if (c != null && c.owner == s.user) {
			for (Point p : c.track) {
				if (p.time.isBefore(start) || p.time.isAfter(end)) continue;
				points.add(new Out().str(p.time.format(TIME)).i32(p.lon).i32(p.lat).u8(p.speed).u16(p.bearing).bytes());
			}
		}
		List<List<byte[]>> packets = split(points, POINTS_PER_PACKET, new Out().str(plate).u8(0).u8(0).u8(0).bytes().length);
		log(who + " track of " + plate + " " + start.format(TIME) + " .. " + end.format(TIME) + ": " + points.size() + " points in " + packets.size() + " packets");
		for (int i = 0; i < packets.size(); i++) {
			Out o = new Out().str(plate).u8(packets.size()).u8(i + 1).u8(packets.get(i).size());
			for (byte[] p : packets.get(i)) o.raw(p);
			send(from, 0x208, o.bytes());
		}
	}

	/** The 206 / 210 car record. */
	private static byte[] status(Car c) {
		return new Out().str(c.plate).str(c.time).i32(c.lon).i32(c.lat).u8(c.speed).u8(c.gnssSpeed)
				.u16(c.bearing).u16(c.altitude).i32(c.mileage).u16(c.fuel).i32(c.state).i32(c.alarm).bytes();
	}

	// ---- packets ----

	/** How many of the items fit, with a header of that many bytes, in one datagram. */
	private static int fitting(List<byte[]> items, int header) {
		int room = MAX_DATAGRAM - 2 - 2 * (4 + header), n = 0;
		for (byte[] item : items) {
			room -= escapedLength(item);
			if (room < 0) break;
			n++;
		}
		return n;
	}

	/** Splits records into packets of at most max records that fit in a datagram; at least one packet. */
	private static List<List<byte[]>> split(List<byte[]> records, int max, int header) {
		List<List<byte[]>> packets = new ArrayList<>();
		List<byte[]> current = new ArrayList<>();
		int room = MAX_DATAGRAM - 2 - 2 * (4 + header), left = room;
		for (byte[] r : records) {
			int len = escapedLength(r);
			if (!current.isEmpty() && (current.size() == max || len > left)) {
				packets.add(current);
				current = new ArrayList<>();
				left = room;
			}
			current.add(r);
			left -= len;
		}
		packets.add(current);
		return packets;
	}

	private static int escapedLength(byte[] b) {
		int n = b.length;
		for (byte x : b) if (x == 0x7E || x == 0x7D || x == 0x7F) n++;
		return n;
	}

	private void send(SocketAddress to, int protocol, byte[] content) {
		Out body = new Out().u16(4 + content.length).u16(protocol).raw(content);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x7E);
		for (byte b : body.bytes()) {
			if (b == 0x7E || b == 0x7D || b == 0x7F) {
				frame.write(0x7D);
				frame.write(b ^ 0x20);
			} else {
				frame.write(b);
			}
		}
		frame.write(0x7F);
		byte[] data = frame.toByteArray();
		if (data.length > MAX_DATAGRAM) log("warning: " + Integer.toHexString(protocol) + " reply of " + data.length + " bytes exceeds " + MAX_DATAGRAM);
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			log("send to " + to + " failed: " + e);
		}
	}

	static byte[] unescape(byte[] frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = frame.length > 0 && frame[0] == 0x7E ? 1 : 0;
		for (; i < frame.length && frame[i] != 0x7F; i++) {
			if (frame[i] == 0x7D && i + 1 < frame.length) out.write(frame[++i] ^ 0x20);
			else out.write(frame[i]);
		}
		return out.toByteArray();
	}

	static String md5hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes big-endian ints and 1-byte-length GBK strings. */
	static class Out {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();
		Out u8(int v) { b.write(v & 0xFF); return this; }
		Out u16(int v) { return u8(v >> 8).u8(v); }
		Out i32(int v) { return u16(v >> 16).u16(v); }
		Out raw(byte[] v) { b.write(v, 0, v.length); return this; }
		Out str(String s) { return str(s.getBytes(GBK)); }
		Out str(byte[] v) { return u8(Math.min(v.length, 255)).raw(Arrays.copyOf(v, Math.min(v.length, 255))); }
		byte[] bytes() { return b.toByteArray(); }
	}

	/** Reads what Out writes; past the end it reads zeros and empty strings. */
	static class In {
		private final byte[] d;
		private int p;
		In(byte[] d) { this.d = d; }
		int u8() { return p < d.length ? d[p++] & 0xFF : 0; }
		int i32() { return (u8() << 24) | (u8() << 16) | (u8() << 8) | u8(); }
		byte[] strBytes() {
			int n = Math.min(u8(), Math.max(0, d.length - p));
			byte[] r = Arrays.copyOfRange(d, p, p + n);
			p += n;
			return r;
		}
		String str() { return new String(strBytes(), GBK); }
	}
}
