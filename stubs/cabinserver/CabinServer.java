/*
 * A PLAIN STAND-IN FOR THE CABIN SERVER DEVICE, NOT A REBUILD OF IT.
 *
 * The cabin server is the device on the aircraft that commands the cabin. This stand-in only lets
 * the app run against this machine:
 *  - it serves the configuration (RemoteConfiguration.xml) and its images by FTP (Apache
 *    FtpServer, anonymous read-only login, bound to 127.0.0.1), from the same files as the demo
 *    configuration bundled in src/main/assets; the images (assets/res/*) are served as the
 *    graphics package "<graphicsPackagePrefix>_android_<density>.zip" in the "res/" folder under
 *    the configuration path, where Step2 and Step4 of the app look for them;
 *  - it speaks the app's TCP protocol (one JSON message per line, as written by the app's
 *    comm.message classes) on 127.0.0.1: it acks Register requests (the heartbeat is the register
 *    of widget "0" instance "0"), keeps the last value of each control of each widget instance,
 *    answers Query requests from that state, applies Control requests and sends the resulting
 *    Status to every connected app registered for that widget instance. The context access widget
 *    (type 28) keeps an access list per context: a request is granted, or denied when it names a
 *    password other than the stand-in's context password, or, for a context whose area asks for a
 *    password (view type 4 or 5), when it names no password.
 *  - a control starts from the configuration it serves: the value of the item keyed "initial" in
 *    the control's data map (the widget's own data map ref before its type's), e.g. the circuit
 *    breaker, briefing, XM channel, custom colour and map mode lists; the scene list (type 37,
 *    control 320) starts from the items of its data map, as the app's scene list does. A scene
 *    selected by id (321) sets the 1-based selection (316), a rename "id:name" (327) renames it in
 *    the list (320). Some controls change another status too (see derivedStatus), and a source
 *    routed to an output updates the AV mapping list (type 101, control 230; see route).
 * It uses no android class, so it runs as a plain JVM program:
 *   java -cp <app classes>:<gson>:<ftpserver-core, ftplet-api, mina-core, slf4j-api> \
 *        cabinserver.CabinServer [--assets DIR] [--conf-path PATH] [--ftp-port N] [--tcp-port N]
 *                                [--context-password PW]
 * The app reaches it through the developer settings: connection source CUSTOM, address 127.0.0.1,
 * configuration path = --conf-path. The app's FTP client uses the FTP port 21 and the TCP port
 * 50001 (the announcement's default); --ftp-port is there to run it without root on another port.
 */
package cabinserver;

import com.galtebex.venue.cabinremote.comm.message.ErrorStatus;
import com.galtebex.venue.cabinremote.comm.message.MessageType;
import com.galtebex.venue.cabinremote.comm.message.RequestMessage;
import com.galtebex.venue.cabinremote.comm.message.ResponseData;
import com.galtebex.venue.cabinremote.data.config.definition.IdValue;
import com.galtebex.venue.cabinremote.data.config.definition.TargetDisplayDensity;
import com.galtebex.venue.cabinremote.ui.processors.EventProcessor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class CabinServer {

    public static final String CONFIG_FILE_NAME = "RemoteConfiguration.xml";
    public static final String DEFAULT_CONF_PATH = "/usr/local/HCMS/conf/custom/system/data/remote";
    public static final int DEFAULT_FTP_PORT = 21;
    public static final int DEFAULT_TCP_PORT = 50001;
    public static final String DEFAULT_CONTEXT_PASSWORD = "1234";

    private static final String HEARTBEAT_ID = "0";
    private static final String SYSTEM_ID = "100";
    private static final String SYSTEM_EX_ID = "110";
    private static final String SEAT_INFO_GROUP_ID = "27";
    private static final String CONTEXT_ACCESS_ID = "28";
    private static final String BESCENE_ID = "37";
    private static final String TEMPERATURE_ID = "9";
    private static final String XM_ID = "3";
    private static final String LIGHT_ID = "6";
    private static final String AVMAPPING_ID = "101";
    private static final String MONITORMAP_ID = "23";
    private static final String MAPMODE_ID = "76";
    private static final String CIRCUIT_BREAKER_ID = "116";
    private static final String STAGE_ID = "501";
    private static final String INITIAL_ITEM = "initial";

    /** Envelope of a response line: {"msg.type":...,"msg.data":[...]} */
    static class Response {
        @SerializedName("msg.type")
        MessageType type;
        @SerializedName("msg.data")
        List<ResponseData> data;

        Response(MessageType type, List<ResponseData> data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One context of the access list, as the app's ContextManager reads it. */
    static class AclEntry {
        @SerializedName("Context.ID")
        String contextId;
        @SerializedName("granted")
        Set<String> granted = new LinkedHashSet<>();
        @SerializedName("denied")
        Set<String> denied = new LinkedHashSet<>();
    }

    /** A connected app. */
    class Client implements Runnable {
        final Socket socket;
        final BufferedWriter writer;
        final Set<String> registered = Collections.synchronizedSet(new LinkedHashSet<String>());
        volatile String address;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            this.address = socket.getInetAddress().getHostAddress();
        }

        synchronized void send(Response response) {
            try {
                writer.write(gson.toJson(response));
                writer.newLine();
                writer.flush();
            } catch (IOException e) {
                log("send failed to " + address + ": " + e.getMessage());
            }
        }

        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    handleLine(this, line);
                }
            } catch (IOException e) {
                log("connection closed: " + e.getMessage());
            } finally {
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private final Gson gson = new Gson();
    private final File assetsDir;
    private final String confPath;
    private final int ftpPort;
    private final int tcpPort;
    private final String contextPassword;

    /** widget instance key "type.instance" -> control id -> last value */
    private final Map<String, Map<String, String>> state = new LinkedHashMap<>();
    /** context id -> access list entry */
    private final Map<String, AclEntry> acl = new LinkedHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** widget instance key "type.instance" -> control id -> initial value, from the configuration */
    private final Map<String, Map<String, String>> initial = new HashMap<>();
    /** the AV mapping widget instances "101.instance", and output "type.instance" -> its entry */
    private final List<String> avMappingKeys = new ArrayList<>();
    private final Map<String, EventProcessor.AVMappingInfo> avMapping = new LinkedHashMap<>();
    /** contexts whose area asks for a password (view type 4 or 5) */
    private final Set<String> protectedContexts = new LinkedHashSet<>();
    private volatile boolean ackHeartbeats = true;

    private FtpServer ftpServer;
    private ServerSocket serverSocket;
    private File ftpRoot;

    public CabinServer(File assetsDir, String confPath, int ftpPort, int tcpPort, String contextPassword) {
        this.assetsDir = assetsDir;
        this.confPath = confPath;
        this.ftpPort = ftpPort;
        this.tcpPort = tcpPort;
        this.contextPassword = contextPassword;
    }

    public static void main(String[] args) throws Exception {
        List<String> a = Arrays.asList(args);
        CabinServer server = new CabinServer(
                new File(arg(a, "--assets", "src/main/assets")),
                arg(a, "--conf-path", DEFAULT_CONF_PATH),
                Integer.parseInt(arg(a, "--ftp-port", String.valueOf(DEFAULT_FTP_PORT))),
                Integer.parseInt(arg(a, "--tcp-port", String.valueOf(DEFAULT_TCP_PORT))),
                arg(a, "--context-password", DEFAULT_CONTEXT_PASSWORD));
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("running; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    private static String arg(List<String> args, String name, String def) {
        int i = args.indexOf(name);
        return (i >= 0 && i + 1 < args.size()) ? args.get(i + 1) : def;
    }

    // ************************************ start / stop ************************************

    public synchronized void start() throws IOException, FtpException {
        ftpRoot = prepareFtpRoot();
        readInitialState(new File(assetsDir, CONFIG_FILE_NAME));
        ftpServer = startFtp(ftpRoot);
        serverSocket = new ServerSocket(tcpPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "cabinserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        log("FTP on 127.0.0.1:" + ftpPort + " serving " + confPath + ", TCP on 127.0.0.1:" + tcpPort);
    }

    public synchronized void stop() {
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        for (Client c : clients) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
        if (ftpRoot != null) {
            delete(ftpRoot);
            ftpRoot = null;
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Whether heartbeat registers are acked; off, the app sees its connection lost. */
    public void setAckHeartbeats(boolean ack) {
        ackHeartbeats = ack;
    }

    /** @return the last value of a control of a widget instance, or null */
    public synchronized String getValue(String typeId, String instanceId, String ctrlId) {
        Map<String, String> controls = state.get(typeId + "." + instanceId);
        return controls == null ? null : controls.get(ctrlId);
    }

    /** @return the number of connected apps that have registered a widget */
    public int getConnectedCount() {
        int n = 0;
        for (Client c : clients) {
            if (!c.registered.isEmpty()) {
                n++;
            }
        }
        return n;
    }

    private void acceptLoop() {
        ServerSocket ss = serverSocket;
        while (ss != null && !ss.isClosed()) {
            try {
                Socket s = ss.accept();
                Client client = new Client(s);
                clients.add(client);
                Thread t = new Thread(client, "cabinserver-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!ss.isClosed()) {
                    log("accept failed: " + e.getMessage());
                }
            }
        }
    }

    // ************************************ protocol ************************************

    void handleLine(Client client, String line) {
        RequestMessage request;
        try {
            request = gson.fromJson(line, RequestMessage.class);
        } catch (JsonSyntaxException e) {
            log("invalid message: " + line);
            return;
        }
        if (request == null || request.getMessageType() == null) {
            log("message without type: " + line);
            return;
        }
        for (RequestMessage.RequestData data : request.getData()) {
            switch (request.getMessageType()) {
                case Connect:
                    if (data.ipAddress != null) {
                        client.address = data.ipAddress;
                    }
                    log("connect from " + client.address);
                    break;
                case Register:
                    register(client, data);
                    break;
                case Unregister:
                    client.registered.remove(data.devId + "." + data.devInst);
                    break;
                case Query:
                    query(client, data);
                    break;
                case Control:
                    control(client, data);
                    break;
                default:
                    log("unexpected message type " + request.getMessageType());
            }
        }
    }

    private void register(Client client, RequestMessage.RequestData data) {
        if (data.devId == null || data.devInst == null) {
            client.send(error(data, ErrorStatus.REGISTRATION_FAILED));
            return;
        }
        boolean heartbeat = HEARTBEAT_ID.equals(data.devId) && HEARTBEAT_ID.equals(data.devInst);
        if (heartbeat && !ackHeartbeats) {
            return;
        }
        client.send(new Response(MessageType.RegisterAck,
                Collections.singletonList(new ResponseData(data.devId, data.devInst, null, (String) null))));
        if (heartbeat) {
            return;
        }
        String key = data.devId + "." + data.devInst;
        client.registered.add(key);
        // a newly registered widget instance gets the status of all its controls
        List<ResponseData> status = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, String> c : controlsOf(data.devId, data.devInst).entrySet()) {
                status.add(new ResponseData(data.devId, data.devInst, c.getKey(), c.getValue()));
            }
        }
        if (!status.isEmpty()) {
            client.send(new Response(MessageType.Status, status));
        }
    }

    private void query(Client client, RequestMessage.RequestData data) {
        String value;
        synchronized (this) {
            value = (data.devId == null || data.devInst == null) ? null
                    : controlsOf(data.devId, data.devInst).get(data.ctrlId);
        }
        if (value == null) {
            client.send(error(data, ErrorStatus.QUERY_REQUEST_FAILED));
        } else {
            client.send(status(data.devId, data.devInst, data.ctrlId, value));
        }
    }

    private void control(Client client, RequestMessage.RequestData data) {
        if (data.devId == null || data.devInst == null || data.ctrlId == null) {
            client.send(error(data, ErrorStatus.CONTROL_REQUEST_FAILED));
            return;
        }
        String ctrlId = data.ctrlId;
        String value = data.value;
        if (CONTEXT_ACCESS_ID.equals(data.devId)) {
            if (!accessControl(client, data)) {
                client.send(error(data, ErrorStatus.CONTROL_REQUEST_FAILED));
                return;
            }
            ctrlId = "1";
            synchronized (this) {
                value = gson.toJson(acl.values());
            }
        }
        if (STAGE_ID.equals(data.devId) && "19".equals(ctrlId)) {
            // a stage's play or pause: its status is the state it leads to, 2 playing or 3 paused
            value = "play".equals(value) ? "2" : "pause".equals(value) ? "3" : value;
        }
        synchronized (this) {
            controlsOf(data.devId, data.devInst).put(ctrlId, value);
        }
        broadcast(data.devId, data.devInst, ctrlId, value);
        if (BESCENE_ID.equals(data.devId) && value != null) {
            sceneControl(data.devId, data.devInst, ctrlId, value);
        }
        if (value == null) {
            return;
        }
        if (ctrlId.equals(String.valueOf(IdValue.getControlId_MAIN_SOURCE_SELECT(Integer.parseInt(data.devId))))
                && !AVMAPPING_ID.equals(data.devId)) {
            route(data.devId, data.devInst, value);
        }
        String[] derived = derivedStatus(data.devId, data.devInst, ctrlId, value);
        if (derived != null) {
            synchronized (this) {
                controlsOf(data.devId, data.devInst).put(derived[0], derived[1]);
            }
            broadcast(data.devId, data.devInst, derived[0], derived[1]);
        }
    }

    /**
     * The status that a control changes besides its own, as {control id, value}, or null:
     * a temperature set point chosen by its data map key (241) becomes the set temperature (62)
     * and a set point (43) the current value of the slider (234); a light's Off (254) turns its
     * On state (253) false; an XM channel (50) reports its name (51) from the channel list (237);
     * a circuit breaker command (1, the breaker's id) opens a closed breaker and closes an open or
     * tripped one in the breaker list (2).
     */
    private synchronized String[] derivedStatus(String typeId, String instId, String ctrlId, String value) {
        Map<String, String> controls = controlsOf(typeId, instId);
        switch (typeId + ":" + ctrlId) {
            case TEMPERATURE_ID + ":241":
                return new String[]{"62", value};
            case TEMPERATURE_ID + ":43":
                return new String[]{"234", value};
            case XM_ID + ":50":
                Matcher channel = Pattern.compile("<channel number=\"" + Pattern.quote(value) + "\" name=\"([^\"]*)\"")
                        .matcher(String.valueOf(controls.get("237")));
                return channel.find() ? new String[]{"51", channel.group(1)} : null;
            case CIRCUIT_BREAKER_ID + ":1":
                if (controls.get("2") == null) {
                    return null;
                }
                List<Map<String, String>> breakers = gson.fromJson(controls.get("2"),
                        new TypeToken<List<Map<String, String>>>() { }.getType());
                for (Map<String, String> breaker : breakers) {
                    if (value.equals(breaker.get("id"))) {
                        breaker.put("status", "0".equals(breaker.get("status")) ? "1" : "0");
                    }
                }
                return new String[]{"2", gson.toJson(breakers)};
            case LIGHT_ID + ":254":
                return new String[]{"253", "false"};
            default:
                return null;
        }
    }

    /**
     * A source routed to an output (the output type's source select control, the source's
     * instance key as value): the output's entry of the AV mapping list becomes that source (a
     * map mode, type 23 or 76, with the mode id that control 327 last chose on the output), and
     * the list goes out as control 230 of each AV mapping widget (type 101).
     */
    private void route(String typeId, String instId, String source) {
        String list;
        synchronized (this) {
            EventProcessor.AVMappingInfo entry = avMapping.get(typeId + "." + instId);
            if (entry == null) {
                entry = new EventProcessor.AVMappingInfo();
                entry.devId = typeId;
                entry.devInst = instId;
                avMapping.put(typeId + "." + instId, entry);
            }
            entry.mainSource = source;
            entry.power = controlsOf(typeId, instId).get("40");
            boolean mapMode = source.startsWith(MONITORMAP_ID + ".") || source.startsWith(MAPMODE_ID + ".");
            entry.mapModeId = mapMode ? controlsOf(typeId, instId).get("327") : null;
            list = gson.toJson(avMapping.values());
            for (String key : avMappingKeys) {
                state.get(key).put("230", list);
            }
        }
        for (String key : avMappingKeys) {
            broadcast(AVMAPPING_ID, key.substring(key.indexOf('.') + 1), "230", list);
        }
    }

    /** Scene widget: 321 selects a scene by id (sets the 1-based index 316), 327 "id:name" renames it in 320. */
    private void sceneControl(String typeId, String instId, String ctrlId, String value) {
        String changedCtrl;
        String changedValue;
        synchronized (this) {
            Map<String, String> controls = controlsOf(typeId, instId);
            String listJson = controls.get("320");
            if (listJson == null) {
                return;
            }
            List<Map<String, String>> scenes = gson.fromJson(listJson,
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            if ("321".equals(ctrlId)) {
                changedCtrl = "316";
                changedValue = null;
                for (int i = 0; i < scenes.size(); i++) {
                    if (value.equals(scenes.get(i).get("ID"))) {
                        changedValue = String.valueOf(i + 1);
                    }
                }
            } else if ("327".equals(ctrlId) && value.indexOf(':') > 0) {
                String id = value.substring(0, value.indexOf(':'));
                changedCtrl = "320";
                changedValue = null;
                for (Map<String, String> scene : scenes) {
                    if (id.equals(scene.get("ID"))) {
                        scene.put("NAME", value.substring(value.indexOf(':') + 1));
                        changedValue = gson.toJson(scenes);
                    }
                }
            } else {
                return;
            }
            if (changedValue == null) {
                return;
            }
            controls.put(changedCtrl, changedValue);
        }
        broadcast(typeId, instId, changedCtrl, changedValue);
    }

    /**
     * Context access controls: 2 requests access to the context named by the value (the options
     * carry the password, if any), 3 cancels the request.
     *
     * @return false for an unknown control
     */
    private synchronized boolean accessControl(Client client, RequestMessage.RequestData data) {
        String context = data.value;
        if (context == null) {
            return false;
        }
        AclEntry entry = acl.get(context);
        if (entry == null) {
            entry = new AclEntry();
            entry.contextId = context;
            acl.put(context, entry);
        }
        if ("2".equals(data.ctrlId)) {
            boolean passwordGiven = data.options != null && !data.options.isEmpty();
            if ((passwordGiven || protectedContexts.contains(context)) && !contextPassword.equals(data.options)) {
                entry.granted.remove(client.address);
                entry.denied.add(client.address);
            } else {
                // an app is in one context at a time
                for (AclEntry other : acl.values()) {
                    other.granted.remove(client.address);
                }
                entry.denied.remove(client.address);
                entry.granted.add(client.address);
            }
            return true;
        } else if ("3".equals(data.ctrlId)) {
            entry.denied.remove(client.address);
            return true;
        }
        return false;
    }

    /** Sends a status to every app registered for the widget instance. */
    private void broadcast(String typeId, String instId, String ctrlId, String value) {
        Response status = status(typeId, instId, ctrlId, value);
        String key = typeId + "." + instId;
        for (Client c : clients) {
            if (c.registered.contains(key)) {
                c.send(status);
            }
        }
    }

    /**
     * The controls of a widget instance; the system widgets start from their idle state (nothing
     * disabled or hidden, PA and briefer off, system loaded) and the context access widget from an
     * empty access list.
     */
    private Map<String, String> controlsOf(String typeId, String instId) {
        String key = typeId + "." + instId;
        Map<String, String> controls = state.get(key);
        if (controls == null) {
            controls = new LinkedHashMap<>();
            switch (typeId) {
                case SYSTEM_ID:
                    controls.put("15", "[]");
                    controls.put("70", "[]");
                    controls.put("71", "false");
                    controls.put("72", "false");
                    controls.put("298", "100");
                    break;
                case SYSTEM_EX_ID:
                    controls.put("1", "[]");
                    controls.put("2", "[]");
                    break;
                case SEAT_INFO_GROUP_ID:
                    controls.put("5", "[]");
                    break;
                case CONTEXT_ACCESS_ID:
                    controls.put("1", gson.toJson(acl.values()));
                    break;
                default:
                    break;
            }
            Map<String, String> configured = initial.get(key);
            if (configured != null) {
                controls.putAll(configured);
            }
            state.put(key, controls);
        }
        return controls;
    }

    /**
     * Reads the initial control values of every widget instance from the configuration (see the
     * header): the "initial" item of each control's data map, and the scene lists.
     */
    private void readInitialState(File xml) throws IOException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        } catch (Exception e) {
            throw new IOException("Cannot read " + xml + ": " + e.getMessage(), e);
        }
        Map<String, List<String[]>> dataMaps = new HashMap<>();
        NodeList maps = doc.getElementsByTagName("DataMap");
        for (int i = 0; i < maps.getLength(); i++) {
            Element map = (Element) maps.item(i);
            List<String[]> items = new ArrayList<>();
            NodeList itemNodes = map.getElementsByTagName("Item");
            for (int j = 0; j < itemNodes.getLength(); j++) {
                Element item = (Element) itemNodes.item(j);
                items.add(new String[]{item.getAttribute("key"), item.getAttribute("value")});
            }
            dataMaps.put(map.getAttribute("id"), items);
        }
        // type name -> type id, and type name -> control id -> data map
        Map<String, String> typeIds = new HashMap<>();
        Map<String, Map<String, String>> typeControls = new HashMap<>();
        NodeList types = doc.getElementsByTagName("WidgetType");
        for (int i = 0; i < types.getLength(); i++) {
            Element type = (Element) types.item(i);
            typeIds.put(type.getAttribute("name"), type.getAttribute("id"));
            typeControls.put(type.getAttribute("name"), controlMaps(type));
        }
        NodeList areas = doc.getElementsByTagName("AreaView");
        for (int i = 0; i < areas.getLength(); i++) {
            Element area = (Element) areas.item(i);
            if ("4".equals(area.getAttribute("viewType")) || "5".equals(area.getAttribute("viewType"))) {
                protectedContexts.add(area.getAttribute("contextRef"));
            }
        }
        NodeList widgets = doc.getElementsByTagName("Widget");
        for (int i = 0; i < widgets.getLength(); i++) {
            Element widget = (Element) widgets.item(i);
            String typeName = widget.getAttribute("widgetTypeRef");
            if (!typeIds.containsKey(typeName)) {
                continue;
            }
            String typeId = typeIds.get(typeName);
            if (AVMAPPING_ID.equals(typeId)) {
                avMappingKeys.add(typeId + "." + widget.getAttribute("instance"));
                controlsOf(typeId, widget.getAttribute("instance"));
            }
            Map<String, String> controls = new LinkedHashMap<>(typeControls.get(typeName));
            controls.putAll(controlMaps(widget));
            Map<String, String> values = new LinkedHashMap<>();
            for (Map.Entry<String, String> control : controls.entrySet()) {
                List<String[]> items = dataMaps.get(control.getValue());
                if (items == null) {
                    continue;
                }
                if (BESCENE_ID.equals(typeId) && "320".equals(control.getKey())) {
                    List<Map<String, String>> scenes = new ArrayList<>();
                    for (String[] item : items) {
                        Map<String, String> scene = new LinkedHashMap<>();
                        scene.put("ID", item[0]);
                        scene.put("NAME", item[1]);
                        scenes.add(scene);
                    }
                    values.put("320", gson.toJson(scenes));
                    continue;
                }
                for (String[] item : items) {
                    if (INITIAL_ITEM.equals(item[0])) {
                        values.put(control.getKey(), item[1]);
                    }
                }
            }
            if (!values.isEmpty()) {
                initial.put(typeId + "." + widget.getAttribute("instance"), values);
            }
        }
    }

    /** control id -> data map ref of the Control children of a widget type or widget. */
    private static Map<String, String> controlMaps(Element parent) {
        Map<String, String> controls = new LinkedHashMap<>();
        NodeList nodes = parent.getElementsByTagName("Control");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element control = (Element) nodes.item(i);
            if (!control.getAttribute("dataMapRef").isEmpty()) {
                controls.put(control.getAttribute("id"), control.getAttribute("dataMapRef"));
            }
        }
        return controls;
    }

    private static Response status(String typeId, String instId, String ctrlId, String value) {
        return new Response(MessageType.Status,
                Collections.singletonList(new ResponseData(typeId, instId, ctrlId, value)));
    }

    private static Response error(RequestMessage.RequestData data, ErrorStatus errorStatus) {
        return new Response(MessageType.ErrorMsg,
                Collections.singletonList(new ResponseData(data.devId, data.devInst, data.ctrlId, errorStatus)));
    }

    // ************************************ FTP ************************************

    /**
     * Lays out the FTP tree: <conf path>/RemoteConfiguration.xml and
     * <conf path>/res/<prefix>_android_<density>.zip, with the images of assets/res flat in each
     * zip, as Step4 unzips and counts them.
     */
    private File prepareFtpRoot() throws IOException {
        File xml = new File(assetsDir, CONFIG_FILE_NAME);
        if (!xml.isFile()) {
            throw new IOException("No " + CONFIG_FILE_NAME + " in " + assetsDir.getAbsolutePath());
        }
        File root = Files.createTempDirectory("cabinserver-ftp").toFile();
        File confDir = new File(root, confPath);
        File resDir = new File(confDir, "res");
        if (!resDir.mkdirs()) {
            throw new IOException("Cannot create " + resDir);
        }
        Files.copy(xml.toPath(), new File(confDir, CONFIG_FILE_NAME).toPath(), StandardCopyOption.REPLACE_EXISTING);

        String xmlText = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
        String prefix = graphicsPackagePrefix(xmlText);
        File[] images = new File(assetsDir, "res").listFiles(File::isFile);
        for (TargetDisplayDensity density : TargetDisplayDensity.values()) {
            File zip = new File(resDir, prefix + "_android_" + density.postfix + ".zip");
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
                if (images != null) {
                    for (File image : images) {
                        zos.putNextEntry(new ZipEntry(image.getName()));
                        Files.copy(image.toPath(), zos);
                        zos.closeEntry();
                    }
                }
            }
        }
        log("graphics package prefix \"" + prefix + "\", " + (images == null ? 0 : images.length) + " images");
        return root;
    }

    /**
     * The graphicsPackagePrefix item of the configuration's AppSettings data map; the app's own
     * default when the configuration names none.
     */
    static String graphicsPackagePrefix(String xmlText) {
        Matcher tag = Pattern.compile("<[^<>]*\"graphicsPackagePrefix\"[^<>]*>([^<]*)").matcher(xmlText);
        if (tag.find()) {
            Matcher value = Pattern.compile("\\bvalue\\s*=\\s*\"([^\"]*)\"").matcher(tag.group());
            if (value.find()) {
                return value.group(1);
            }
            if (!tag.group(1).trim().isEmpty()) {
                return tag.group(1).trim();
            }
        }
        return "CONF-VERSION-UNKNOWN";
    }

    private FtpServer startFtp(File root) throws FtpException {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(ftpPort);
        DataConnectionConfigurationFactory dataFactory = new DataConnectionConfigurationFactory();
        dataFactory.setPassiveAddress("127.0.0.1");
        dataFactory.setPassiveExternalAddress("127.0.0.1");
        listenerFactory.setDataConnectionConfiguration(dataFactory.createDataConnectionConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());

        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getAbsolutePath());
        userManager.save(anonymous);
        serverFactory.setUserManager(userManager);

        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        connectionConfig.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());

        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }

    private static void log(String msg) {
        System.out.println("[cabinserver] " + msg);
    }
}
