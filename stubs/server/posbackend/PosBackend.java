/*
 * Stand-in for the AccPOS app's PHP backend: it serves the twelve POST endpoints named in
 * com.zenrabex.accpos.config.Config (URL_REGISTER ... URL_SYNC_RESTORE), all under
 * /android/accpos_app/, with form-encoded requests and JSON replies that carry a "message".
 *
 * It keeps everything in memory for the life of the process: the registered users (user code,
 * password, display name) and, per user code, that user's customers, tax structures, products and
 * invoices (headers plus their lines). Rows are stored under DBHelper's column names (custId,
 * taxstrucode, ItemCode, InvNo, ...), whichever endpoint wrote them, and sync_restore sends them back.
 *
 * Start it with:  mvn -q test-compile exec:java -Dexec.args=<port>   (see README)
 * It listens on 127.0.0.1 only, so the app's base URL is http://127.0.0.1:<port>/.
 * In a test:      PosBackend server = PosBackend.start(0); ... server.port() ... server.stop();
 */
package posbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class PosBackend {

    private static final String BASE = "/android/accpos_app/";
    private static final Set<String> ENDPOINTS = Set.of(
            "registration.php", "login.php",
            "add_edit_customer.php", "delete_customer.php",
            "add_edit_tax.php", "delete_tax.php",
            "add_edit_product.php", "delete_product.php",
            "insert_invoice.php", "sync_insert.php", "sync_update.php", "sync_restore.php");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Type ROWS = new TypeToken<List<Map<String, String>>>() { }.getType();

    /** Orders keys such as custId and InvNo by number; non-numbers go last, in text order. */
    private static final Comparator<String> BY_NUMBER = Comparator
            .comparing(PosBackend::number, Comparator.nullsLast(Comparator.<BigDecimal>naturalOrder()))
            .thenComparing(Comparator.naturalOrder());

    /**
     * The stored tables. Each pair is {form key, DBHelper column}; the first pair is the record key.
     * The sync endpoints send rows already keyed by column, under the table's field name.
     */
    private enum Table {
        CUSTOMER("tblcustomer", new String[][] {
            {"cust_id", "custId"}, {"cust_name", "CustName"}, {"mobile", "MobNos"},
            {"email_id", "eMailAddress"}, {"tel_phone", "TelNos"}, {"address", "Address"},
            {"city", "City"}, {"state", "State"}, {"country", "Country"}, {"pincode", "PostalCode"},
            {"contact_person", "ContactPerson"}, {"description", "Description"}}),
        TAX("tbltaxstru", new String[][] {
            {"taxCode", "taxstrucode"}, {"hsnSac", "hsnsac"}, {"description", "hsnsacdesc"},
            {"taxType", "taxtype"}, {"taxRate", "taxrate"}, {"cessRate", "cessrate"},
            {"reverseCharge", "reversecharge"}}),
        PRODUCT("tblitemMaster", new String[][] {
            {"ItemCode", "ItemCode"}, {"ItemName", "ItemName"}, {"Unit", "Unit"},
            {"SellingPrice", "SellingPrice"}, {"taxstrucode", "taxstrucode"},
            {"BarCodeId", "BarCodeId"}, {"DiscPerc", "DiscPerc"}}),
        INVOICE("tblinvoice", new String[][] {
            {"InvNo", "InvNo"}, {"InvDate", "InvDate"}, {"PartyCode", "PartyCode"}, {"Total", "Total"},
            {"SGST", "SGST"}, {"CGST", "CGST"}, {"IGST", "IGST"}, {"GrandTotal", "GrandTotal"},
            {"TotalDiscount", "TotalDiscount"}, {"CashCreditType", "CashCreditType"},
            {"PayType", "PayType"}, {"Amount", "Amount"}, {"ChangeAmount", "ChangeAmount"}}),
        /** Invoice lines; apart from InvNo, insert_invoice sends each field once per line. */
        LINE("tblinvoicedetails", new String[][] {
            {"InvNo", "InvNo"}, {"ItemCode[]", "ItemCode"}, {"ItemName[]", "ItemName"},
            {"Rate[]", "Rate"}, {"Qty[]", "Qty"}, {"Unit[]", "Unit"}, {"IAmount[]", "Amount"},
            {"DiscAmt[]", "DiscAmt"}, {"TaxAmt[]", "TaxAmt"}, {"taxableamt[]", "taxableamt"},
            {"taxrate[]", "taxrate"}, {"sgsttax[]", "sgsttax"}, {"cgsttax[]", "cgsttax"},
            {"igsttax[]", "igsttax"}});

        final String field;
        final String[][] pairs;

        Table(String field, String[][] pairs) {
            this.field = field;
            this.pairs = pairs;
        }

        String formKey() {
            return pairs[0][0];
        }

        String key() {
            return pairs[0][1];
        }

        /** A row built from single-valued form fields. */
        Map<String, String> fromForm(Map<String, List<String>> form) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String[] pair : pairs) {
                row.put(pair[1], first(form, pair[0]));
            }
            if (blank(row.get(key()))) {
                throw new Refusal("Missing " + formKey());
            }
            return row;
        }

        /** A row as sent by a sync endpoint, cut down to this table's columns. */
        Map<String, String> fromSync(Map<String, String> given) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String[] pair : pairs) {
                row.put(pair[1], given.get(pair[1]));
            }
            if (blank(row.get(key()))) {
                throw new Refusal("Missing " + key() + " in " + field);
            }
            return row;
        }
    }

    /** One registered user and the data stored for that user code. */
    private static final class Account {
        final String password;
        final String displayName;
        /** Customers, taxes, products and invoice headers, each by record key. */
        final Map<Table, Map<String, Map<String, String>>> tables = new EnumMap<>(Table.class);
        /** Invoice lines by InvNo, in the order they arrived. */
        final Map<String, List<Map<String, String>>> lines = new TreeMap<>(BY_NUMBER);

        Account(String password, String displayName) {
            this.password = password;
            this.displayName = displayName;
            tables.put(Table.CUSTOMER, new TreeMap<>(BY_NUMBER));
            tables.put(Table.TAX, new LinkedHashMap<>());
            tables.put(Table.PRODUCT, new LinkedHashMap<>());
            tables.put(Table.INVOICE, new TreeMap<>(BY_NUMBER));
        }

        void putInvoice(Map<String, String> header) {
            String invNo = header.get(Table.INVOICE.key());
            tables.get(Table.INVOICE).put(invNo, header);
            lines.remove(invNo);
        }

        void addLine(Map<String, String> line) {
            lines.computeIfAbsent(line.get(Table.LINE.key()), k -> new ArrayList<>()).add(line);
        }
    }

    /** A request the server turns down; its text becomes the reply's "message". */
    private static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();

    private PosBackend(HttpServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        PosBackend backend = start(Integer.parseInt(args[0]));
        System.out.println("PosBackend listening on http://127.0.0.1:" + backend.port() + "/");
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static PosBackend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        PosBackend backend = new PosBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String endpoint = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
            if (!ENDPOINTS.contains(endpoint)) {
                send(exchange, 404, reply("Not found"));
                return;
            }
            Map<String, List<String>> form =
                    parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, Object> answer;
            try {
                synchronized (this) {
                    answer = answer(endpoint, form);
                }
            } catch (Refusal refusal) {
                answer = reply(refusal.getMessage());
            }
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(String endpoint, Map<String, List<String>> form) {
        if (endpoint.equals("registration.php")) {
            return register(form);
        }
        if (endpoint.equals("login.php")) {
            return login(form);
        }
        String userCode = first(form, "user_code");
        if (blank(userCode)) {
            throw new Refusal("Missing user_code");
        }
        Account account = accounts.get(userCode);
        if (account == null) {
            throw new Refusal("Unknown user");
        }
        return switch (endpoint) {
            case "add_edit_customer.php" -> addEdit(account, Table.CUSTOMER, form);
            case "add_edit_tax.php" -> addEdit(account, Table.TAX, form);
            case "add_edit_product.php" -> addEdit(account, Table.PRODUCT, form);
            case "delete_customer.php" -> delete(account, Table.CUSTOMER, form);
            case "delete_tax.php" -> delete(account, Table.TAX, form);
            case "delete_product.php" -> delete(account, Table.PRODUCT, form);
            case "insert_invoice.php" -> insertInvoice(account, form);
            case "sync_insert.php" -> sync(account, form, Table.values());
            case "sync_update.php" -> sync(account, form, Table.CUSTOMER, Table.TAX, Table.PRODUCT);
            case "sync_restore.php" -> restore(account);
            default -> throw new IllegalStateException("No handler for " + endpoint);
        };
    }

    private Map<String, Object> register(Map<String, List<String>> form) {
        String userCode = first(form, "user_code");
        String password = first(form, "password");
        if (blank(userCode)) {
            return reply("Missing user_code");
        }
        if (blank(password)) {
            return reply("Missing password");
        }
        if (accounts.containsKey(userCode)) {
            return reply("userexist");
        }
        accounts.put(userCode, new Account(password, first(form, "display_name")));
        return reply("success");
    }

    /** Answers the display name on success; the app takes any reply but the two failures as that. */
    private Map<String, Object> login(Map<String, List<String>> form) {
        String userCode = first(form, "user_code");
        Account account = userCode == null ? null : accounts.get(userCode);
        if (account == null) {
            return reply("usr_fail");
        }
        if (!account.password.equals(first(form, "password"))) {
            return reply("pwd_fail");
        }
        return reply(account.displayName);
    }

    /** "add" and "update" both store the record under its key, replacing any earlier one. */
    private Map<String, Object> addEdit(Account account, Table table, Map<String, List<String>> form) {
        Map<String, String> row = table.fromForm(form);
        account.tables.get(table).put(row.get(table.key()), row);
        return reply("success");
    }

    private Map<String, Object> delete(Account account, Table table, Map<String, List<String>> form) {
        String key = first(form, table.formKey());
        if (blank(key)) {
            return reply("Missing " + table.formKey());
        }
        account.tables.get(table).remove(key);
        return reply("success");
    }

    /** Stores the header and pairs the repeated line fields by position, replacing the same InvNo. */
    private Map<String, Object> insertInvoice(Account account, Map<String, List<String>> form) {
        Map<String, String> header = Table.INVOICE.fromForm(form);
        String invNo = header.get(Table.INVOICE.key());
        String[][] pairs = Table.LINE.pairs;
        int count = 0;
        for (int i = 1; i < pairs.length; i++) {
            count = Math.max(count, form.getOrDefault(pairs[i][0], List.of()).size());
        }
        account.putInvoice(header);
        for (int n = 0; n < count; n++) {
            Map<String, String> line = new LinkedHashMap<>();
            line.put(Table.LINE.key(), invNo);
            for (int i = 1; i < pairs.length; i++) {
                List<String> values = form.getOrDefault(pairs[i][0], List.of());
                line.put(pairs[i][1], n < values.size() ? values.get(n) : null);
            }
            account.addLine(line);
        }
        return reply("success");
    }

    /**
     * Upserts the rows of the given tables. Everything is checked before anything is stored, and
     * headers go in before lines, so a re-sent invoice replaces its old lines rather than adding to them.
     */
    private Map<String, Object> sync(Account account, Map<String, List<String>> form, Table... tables) {
        Map<Table, List<Map<String, String>>> incoming = new EnumMap<>(Table.class);
        for (Table table : tables) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> given : parseRows(first(form, table.field))) {
                rows.add(table.fromSync(given));
            }
            incoming.put(table, rows);
        }
        incoming.forEach((table, rows) -> {
            for (Map<String, String> row : rows) {
                if (table == Table.INVOICE) {
                    account.putInvoice(row);
                } else if (table == Table.LINE) {
                    account.addLine(row);
                } else {
                    account.tables.get(table).put(row.get(table.key()), row);
                }
            }
        });
        return reply("success");
    }

    /** All of the user's rows; each line also gets InvDate from its invoice header. */
    private Map<String, Object> restore(Account account) {
        Map<String, Object> answer = reply("success");
        for (Table table : List.of(Table.CUSTOMER, Table.TAX, Table.PRODUCT, Table.INVOICE)) {
            answer.put(table.field, new ArrayList<>(account.tables.get(table).values()));
        }
        Map<String, Map<String, String>> headers = account.tables.get(Table.INVOICE);
        List<Map<String, String>> details = new ArrayList<>();
        account.lines.forEach((invNo, lines) -> {
            Map<String, String> header = headers.get(invNo);
            for (Map<String, String> line : lines) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("InvNo", invNo);
                row.put("InvDate", header == null ? null : header.get("InvDate"));
                row.putAll(line);
                details.add(row);
            }
        });
        answer.put(Table.LINE.field, details);
        return answer;
    }

    private static List<Map<String, String>> parseRows(String json) {
        if (blank(json)) {
            return Collections.emptyList();
        }
        List<Map<String, String>> rows = GSON.fromJson(json, ROWS);
        return rows == null ? Collections.emptyList() : rows;
    }

    private static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> reply(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> answer) throws IOException {
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
