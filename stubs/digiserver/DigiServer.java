/*
 * Server replacement: a small working stand-in for the taxi service's server
 * (http://.../digiserver/api/...), written for this project so that runs and
 * tests talk to 127.0.0.1. It reads the XML that Sender posts with the
 * project's own entity classes and ObjectSerializer, keeps what it is sent in
 * memory while it runs, and answers what each caller's handler parses.
 *
 * Alone: java digiserver.DigiServer [port]   (then start the app with
 * -Drenneren.server.url=http://127.0.0.1:PORT/digiserver/).
 * The newest version of a package, for api/checker/version, is set with
 * -Ddigiserver.version.PACKAGE=N (default 1).
 */
package digiserver;

import com.renneren.chat.Message;
import com.renneren.comunication.util.ObjectSerializer;
import com.renneren.entities.Client;
import com.renneren.entities.Device;
import com.renneren.entities.Entity;
import com.renneren.entities.Enums;
import com.renneren.entities.Inquiry;
import com.renneren.entities.Location;
import com.renneren.entities.Service;
import com.renneren.entities.metrics.EntertainmentMetrics;
import com.renneren.entities.transaction.Log;
import com.renneren.entities.transaction.Package;
import com.renneren.entities.transaction.Registration;
import com.renneren.entities.transaction.TaxiAssignment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DigiServer {

	public static final String SUCCESS = "SUCCESS";
	private static final EnumSet<Enums.ServiceStatus> OPEN = EnumSet.of(Enums.ServiceStatus.requested,
			Enums.ServiceStatus.confirmed, Enums.ServiceStatus.taken, Enums.ServiceStatus.started);

	public final Map<Integer, Client> clients = new HashMap<Integer, Client>();
	public final Map<Integer, Device> devices = new HashMap<Integer, Device>();
	public final Map<Integer, Service> services = new HashMap<Integer, Service>();
	public final Map<Integer, Integer> serviceClients = new HashMap<Integer, Integer>();
	public final Map<Integer, Location> serviceLocations = new HashMap<Integer, Location>();
	public final Map<Integer, String> taxiAssignments = new HashMap<Integer, String>();
	public final List<Location> locations = new ArrayList<Location>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<Inquiry> inquiries = new ArrayList<Inquiry>();
	public final List<EntertainmentMetrics> metrics = new ArrayList<EntertainmentMetrics>();
	public final List<Object> reports = new ArrayList<Object>();
	public final List<String> requests = new ArrayList<String>();
	public final List<Log> logouts = new ArrayList<Log>();

	private final Random random = new Random();
	private int lastId;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		DigiServer server = new DigiServer();
		System.out.println("digiserver on " + server.start(port));
	}

	/** Starts on 127.0.0.1 (port 0: a free one) and gives the server's base URL. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/digiserver/api/", exchange -> {
			try {
				answer(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "serverError");
			}
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/digiserver/";
	}

	public void stop() {
		http.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/digiserver/api/".length());
		String body = read(exchange.getRequestBody());
		String answer;
		synchronized (this) {
			requests.add(path);
			answer = handle(path, body);
		}
		reply(exchange, answer == null ? 404 : 201, answer == null ? "" : answer);
	}

	private String handle(String path, String body) {
		switch (path) {
		case "checker/connection":
			return SUCCESS;
		case "checker/version":
			return System.getProperty("digiserver.version." + body.trim(), "1");
		case "logAndReg/reg":
			return register((Registration) parse(body));
		case "logAndReg/in":
			return login((Log) parse(body));
		case "logAndReg/out":
			Log logout = (Log) parse(body);
			logouts.add(logout);
			logout.setStatus(Log.LogStatus.successfull);
			return ObjectSerializer.toXML(logout);
		case "logAndReg/updateUserDevice":
			Map<?, ?> update = (Map<?, ?>) parse(body);
			devices.put((Integer) update.get("clientId"), (Device) update.get("device"));
			return SUCCESS;
		case "logAndReg/reportUser":
			reports.add(parse(body));
			return SUCCESS;
		case "logAndReg/taxiAssignment":
			return assignTaxi((TaxiAssignment) parse(body));
		case "serviceManager/request":
			return request((Package) parse(body));
		case "serviceManager/take":
			return change((Service) parse(body), Enums.ServiceStatus.taken);
		case "serviceManager/start":
			return change((Service) parse(body), Enums.ServiceStatus.started);
		case "serviceManager/notify":
			return change((Service) parse(body), null);
		case "serviceManager/cancel":
			Service cancel = (Service) parse(body);
			Enums.ServiceStatus status = cancel.getStatus();
			if (status == null || OPEN.contains(status) || status == Enums.ServiceStatus.completed) {
				status = cancel.getCancellationReason() != null ? Enums.ServiceStatus.canceledByDriver
						: Enums.ServiceStatus.canceledByClient;
			}
			return change(cancel, status);
		case "serviceManager/complete":
			return change((Service) parse(body), Enums.ServiceStatus.completed);
		case "chatManager/sendMessage":
			Message message = (Message) parse(body);
			message.setStatus(Message.SENT);
			messages.add(message);
			return Short.toString(Message.SENT);
		case "inquiryManager/saveClientInquiry":
		case "inquiryManager/saveCentralClientInquiry":
		case "inquiryManager/saveDriverInquiry":
			inquiries.add((Inquiry) parse(body));
			return SUCCESS;
		case "locationManager/saveLocation":
		case "locationManager/sendLocation":
			locations.add((Location) parse(body));
			return SUCCESS;
		case "entertainmentManager/saveEntertainmentMetric":
			EntertainmentMetrics metric = (EntertainmentMetrics) parse(body);
			metrics.add(metric);
			Map<String, String> saved = new HashMap<String, String>();
			saved.put("METRICS_SAVED", metric.metricId);
			return ObjectSerializer.toXML(saved);
		default:
			return null;
		}
	}

	private String register(Registration registration) {
		Client client = registration.getClient();
		if (client == null || client.getEmail() == null || findClient(client.getEmail()) != null) {
			registration.setStatus(Registration.RegistrationStatus.invalidValue);
		} else {
			addClient(client);
			devices.put(client.getId(), (Device) registration.getAttachedObjects().get("Device"));
			registration.setStatus(Registration.RegistrationStatus.successfull);
		}
		return ObjectSerializer.toXML(registration);
	}

	private String login(Log log) {
		Client sent = log.getClient();
		Client client = sent == null ? null : findClient(sent.getEmail());
		if (client == null || get(client, "password") == null || !get(client, "password").equals(get(sent, "password"))) {
			log.setStatus(Log.LogStatus.credentialsError);
		} else {
			devices.put(client.getId(), (Device) log.getAttachedObjects().get("Device"));
			log.setClient(client);
			log.setStatus(Log.LogStatus.successfull);
		}
		return ObjectSerializer.toXML(log);
	}

	private String assignTaxi(TaxiAssignment assignment) {
		boolean valid = assignment.getDriverId() != 0 && assignment.getSelectedPlate() != null
				&& !assignment.getSelectedPlate().trim().isEmpty();
		if (valid) {
			taxiAssignments.put(assignment.getDriverId(), assignment.getSelectedPlate());
		}
		set(assignment, "status", valid ? TaxiAssignment.TaxiAssignmentStatus.successfull
				: TaxiAssignment.TaxiAssignmentStatus.taxiError);
		return ObjectSerializer.toXML(assignment);
	}

	private String request(Package pack) {
		Client sent = (Client) pack.getAttachedObjects().get("Client");
		Client client = sent == null ? null : clients.get(sent.getId());
		if (client == null) {
			return "serverError";
		}
		for (Map.Entry<Integer, Integer> entry : serviceClients.entrySet()) {
			if (entry.getValue() == client.getId() && OPEN.contains(services.get(entry.getKey()).getStatus())) {
				return "SERVICE_EXISTS";
			}
		}
		Location location = (Location) pack.getAttachedObjects().get("Location");
		Service service = pack.getService();
		set(service, "id", ++lastId);
		set(location, "id", ++lastId);
		service.setLocationId(location.getId());
		service.setStatus(Enums.ServiceStatus.requested);
		service.setVerificationCode(1000 + random.nextInt(9000));
		services.put(service.getId(), service);
		serviceClients.put(service.getId(), client.getId());
		serviceLocations.put(service.getId(), location);
		client.setStatus(Enums.ClientStatus.lookingForTaxi);
		return ObjectSerializer.toXML(service);
	}

	/** Gives the status to the stored service (null: keeps it); SUCCESS, or serverError for an unknown one. */
	private String change(Service sent, Enums.ServiceStatus status) {
		Service service = services.get(sent.getId());
		if (service == null) {
			return "serverError";
		}
		if (status != null) {
			service.setStatus(status);
		}
		if (sent.getTaxiId() != 0) {
			service.setTaxiId(sent.getTaxiId());
			service.setDriverId(sent.getDriverId());
		}
		if (sent.getCancellationReason() != null) {
			service.setCancellationReason(sent.getCancellationReason());
		}
		Client client = clients.get(serviceClients.get(service.getId()));
		if (client != null && !OPEN.contains(service.getStatus())) {
			client.setStatus(service.getStatus() == Enums.ServiceStatus.completed ? Enums.ClientStatus.onInquiry
					: Enums.ClientStatus.free);
		}
		return SUCCESS;
	}

	/** Stores a client under a new id. */
	public synchronized Client addClient(Client client) {
		set(client, "id", ++lastId);
		clients.put(client.getId(), client);
		return client;
	}

	public synchronized Client findClient(String email) {
		for (Client client : clients.values()) {
			if (client.getEmail().equals(email)) {
				return client;
			}
		}
		return null;
	}

	private static Object parse(String xml) {
		return ObjectSerializer.fromXML(xml, Object.class);
	}

	/** Sets a field the entity has no setter for (ids and statuses are the server's to give). */
	private static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads a field the entity has no getter for (the password the server checks). */
	private static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Object target, String name) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
		exchange.close();
	}
}
