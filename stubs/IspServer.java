// A stand-in for the internet provider's customer server, for tests and local runs: it answers the
// API that the app calls (BASE .../ClientIspmateApi/ and /api/), from in-memory state seeded from a
// JSON data file, so changes (payments, complaints, passwords, profile) show up in later replies.
// The payment gateway pages (api_payment, make-payment/{id}, renew_plan other than ipactcheck=0)
// belong to a billing service and are not served.
//
// Run:  java stubs/IspServer.java stubs/data.json keystore.p12
// Listens over https on 127.0.0.1 ports 4800 and 443 with the PKCS12 keystore (password "changeit");
// prints READY when both are up, and "OTP <mobile> <otp>" for each OTP it makes.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import javax.net.ssl.*;

@SuppressWarnings("unchecked")
public class IspServer {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy"), TIME = DateTimeFormatter.ofPattern("HH:mm");
    /** Routes that the app calls with "Authorization: adafdsf <token>". */
    static final Set<String> AUTHORISED = Set.of("POST C/passwordChange", "POST C/Profile_update", "POST C/addComplaint",
            "POST C/make-success", "POST C/getcomplaintcategorylist", "POST C/getticketdetails", "GET C/updaterating",
            "GET C/Dashboard", "GET C/payonline_view", "GET C/complainthistory", "GET C/paymenthistory",
            "GET C/samepackage", "GET C/otherpackage", "GET A/getFAQ", "GET A/receipt");
    static Map<String, Object> db;
    static List<Map<String, Object>> accounts;
    static final Map<String, String> otps = new HashMap<>();        // mobile -> OTP not used yet
    static final List<Map<String, Object>> registrations = new ArrayList<>();
    static final Random random = new Random();

    public static void main(String[] args) throws Exception {
        db = (Map<String, Object>) new Json(Files.readString(Path.of(args[0]))).value();
        accounts = list(db.get("accounts"));
        for (Map<String, Object> a : accounts) a.put("expiry", LocalDate.now().plusDays(num(a.get("days_left"))));
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(Path.of(args[1]))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        for (int port : new int[] {4800, 443}) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            serve(https);
        }
        System.out.println("READY");
    }

    static void serve(HttpServer s) { s.createContext("/", IspServer::handle); s.start(); }

    static synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            reply = route(ex);
            if (reply == null) { code = 404; reply = map("status", "0", "response", "Not found"); }
        } catch (Exception e) {
            code = 500;
            reply = map("status", "0", "response", String.valueOf(e));
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Object route(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().replaceFirst("^/+", "").split("/");
        if (seg.length < 2 || !(seg[0].equals("ClientIspmateApi") || seg[0].equals("api"))) return null;
        String key = ex.getRequestMethod() + (seg[0].equals("api") ? " A/" : " C/") + seg[1];
        String arg = seg.length > 2 ? seg[2] : "";
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> b = text.isBlank() ? Map.of() : (Map<String, Object>) new Json(text).value();
        switch (key) {
            case "POST C/login": {
                Map<String, Object> a = account(str(b.get("username")));
                if (a == null || !a.get("password").equals(str(b.get("password"))))
                    return fail("Invalid User ID or Password");
                return session(a);
            }
            case "POST C/loginWithOtp": {
                String mobile = str(b.get("MobileNo"));
                if (byMobile(mobile) == null) return fail("This mobile number is not registered");
                String otp = String.valueOf(100000 + random.nextInt(900000));
                otps.put(mobile, otp);
                System.out.println("OTP " + mobile + " " + otp);
                return map("status", "1", "response", "OTP sent");
            }
            case "POST C/loginOtpVerify": {
                Map<String, Object> a = takeOtp(b);
                return a == null ? fail("Invalid OTP") : session(a);
            }
            case "POST C/forgotPasswordUpdate": {
                if (str(b.get("Password")).isEmpty()) return fail("Please enter a new password");
                Map<String, Object> a = takeOtp(b);
                if (a == null) return fail("Invalid OTP");
                a.put("password", str(b.get("Password")));
                return ok("Password updated");
            }
            case "POST C/register": {
                if (str(b.get("name")).isEmpty() || str(b.get("mobile")).isEmpty())
                    return fail("Name and mobile number are required");
                registrations.add(new LinkedHashMap<>(b));
                return ok("Request received");
            }
            case "GET A/renew_plan": {                    // only the connection check; other forms are gateway pages
                if (!"0".equals(q.get("ipactcheck"))) return null;
                Map<String, Object> a = account(q.get("client_id"));
                if (a == null) return map("status", "0", "msg", "Unknown customer");
                if (Boolean.TRUE.equals(a.get("ip_active")))
                    return map("status", "0", "msg", "Your connection is active till " + expiry(a).format(DAY) + ", renew after it ends");
                return map("status", "1", "msg", "You can renew your package");
            }
        }
        if (!AUTHORISED.contains(key)) return null;
        if (caller(ex) == null) return map("status", "3", "response", "Invalid or missing token", "message", "Invalid or missing token");
        switch (key) {
            case "POST C/passwordChange": {
                Map<String, Object> a = account(str(b.get("user_id")));
                if (a == null) return fail("Unknown user");
                if (!a.get("password").equals(str(b.get("oldPasswod")))) return fail("Old password is incorrect");
                if (str(b.get("newPassword")).isEmpty()) return fail("Please enter a new password");
                a.put("password", str(b.get("newPassword")));
                return ok("Password changed");
            }
            case "POST C/Profile_update": {
                Map<String, Object> a = account(str(b.get("user_id")));
                if (a == null) return fail("Unknown user");
                String[][] fields = {{"billing_name", "billing_name"}, {"email", "email"}, {"mobile1", "mobile"}, {"address", "address"}};
                for (String[] f : fields) if (!str(b.get(f[0])).isEmpty()) a.put(f[1], str(b.get(f[0])));
                return ok("Profile updated");
            }
            case "POST C/getcomplaintcategorylist":
                return map("status", "1", "data", db.get("categories"));
            case "GET A/getFAQ":
                return map("status", "1", "faq", db.get("faq"));
            case "POST C/addComplaint": {
                Map<String, Object> a = account(str(b.get("userid")));
                if (a == null) return fail("Unknown user");
                if (categoryName(str(b.get("categories"))).isEmpty()) return fail("Please select a complaint category");
                if (str(b.get("description")).isEmpty()) return fail("Please describe the problem");
                int id = 1;
                for (Map<String, Object> o : accounts) for (Map<String, Object> c : list(o.get("complaints"))) id = Math.max(id, num(c.get("id")) + 1);
                LocalDateTime now = LocalDateTime.now();
                Map<String, Object> c = map("id", "" + id, "comp_no", String.format("CMP-%04d", id), "status", "0",
                        "create_date", now.format(DAY) + " " + now.format(TIME), "categories", str(b.get("categories")),
                        "subcat", str(b.get("subcat")), "complaint", str(b.get("description")), "callsource", str(b.get("callsource")),
                        "assign_date", "", "resolved_date", "", "rating", 0, "logs", new ArrayList<>(List.of(map("date", now.format(DAY),
                                "time", now.format(TIME), "name", a.get("billing_name"), "description", "Complaint registered"))));
                list(a.get("complaints")).add(0, c);
                Map<String, Object> r = ok("Complaint registered");
                r.put("comp_no", c.get("comp_no"));
                return r;
            }
            case "POST C/getticketdetails": {
                Map<String, Object>[] f = complaint(str(b.get("ticket_id")));
                if (f == null) return map("status", "0", "message", "Ticket not found", "data", List.of());
                Map<String, Object> a = f[0], c = f[1];
                Map<String, Object> t = map("id", num(c.get("id")), "ticket_no", c.get("comp_no"), "status", c.get("status"),
                        "userid", a.get("user_id"), "client_id", a.get("client_id"), "complaint", c.get("complaint"),
                        "categories", c.get("categories"), "complaint_categories", categoryName(str(c.get("categories"))),
                        "subcat", c.get("subcat"), "callsource", c.get("callsource"), "create_datetime", c.get("create_date"),
                        "assign_date", c.get("assign_date"), "resolved_date", c.get("resolved_date"),
                        "billing_name", a.get("billing_name"), "mobile1", a.get("mobile"), "address", a.get("address"),
                        "ticket_star_rate", num(c.get("rating")));
                return map("status", "1", "data", List.of(map("ticket_details", List.of(t), "ticket_logs", c.get("logs"),
                        "plan_name", List.of(map("service_name", plan(a).get("service_name"))))));
            }
            case "GET C/updaterating": {
                Map<String, Object>[] f = complaint(arg);
                if (f == null) return map("status", "0", "message", "Complaint not found");
                if (!Set.of("2", "3").contains(str(f[1].get("status"))))
                    return map("status", "0", "message", "Only a resolved complaint can be rated");
                int rating = number(seg.length > 3 ? seg[3] : "");
                if (rating < 1 || rating > 5) return map("status", "0", "message", "Rating must be from 1 to 5");
                f[1].put("rating", rating);
                return map("status", "1", "message", "Thank you for your rating");
            }
            case "POST C/make-success": {
                Map<String, Object> a = account(str(b.get("userid")));
                if (a == null) return fail("Unknown user");
                int pay = number(str(b.get("payamount")).trim());
                if (pay <= 0) return fail("Invalid amount");
                int bal = num(a.get("bal_amount")) - pay, receipt = 5000;
                for (Map<String, Object> o : accounts) for (Map<String, Object> p : list(o.get("payments")))
                    receipt = Math.max(receipt, number(str(p.get("receipt_no")).replaceAll("\\D", "")));
                a.put("bal_amount", "" + bal);
                Map<String, Object> p = map("receipt_no", "R-" + (receipt + 1), "payment_date", LocalDate.now().format(DAY),
                        "mode", "8", "pay_amt", "" + pay, "status", "Complete", "bal_amt", "" + bal, "payment_id", str(b.get("paymentId")));
                list(a.get("payments")).add(0, p);
                Map<String, Object> r = ok("Payment recorded");
                r.put("receipt_no", p.get("receipt_no"));
                return r;
            }
        }
        // The rest are GETs about one customer, named by user_id in the path or query.
        Map<String, Object> a = account(key.equals("GET A/receipt") ? q.get("client_id") : arg);
        if (a == null) return fail("Unknown user");
        switch (key) {
            case "GET C/Dashboard": {
                long days = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), expiry(a)));
                int validity = num(a.get("validity_days"));
                double used = Math.min(100, Math.max(0, 100.0 * (validity - days) / validity));
                return map("status", "1", "service_name", plan(a).get("service_name"), "days", "" + days,
                        "exp_date", expiry(a).format(DAY), "bal_amount", a.get("bal_amount"), "otherStatus", a.get("otherStatus"),
                        "percentageCal", String.format(Locale.ROOT, "%.2f", used), "address", a.get("address"));
            }
            case "GET C/payonline_view":
                return map("status", "1", "bal_amount", a.get("bal_amount"));
            case "GET C/complainthistory": {
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> c : list(a.get("complaints")))
                    rows.add(map("id", c.get("id"), "comp_no", c.get("comp_no"), "status", c.get("status"),
                            "create_date", c.get("create_date"), "categories", c.get("categories"),
                            "categories_name", categoryName(str(c.get("categories"))), "subcat", c.get("subcat"), "complaint", c.get("complaint")));
                return rows.isEmpty() ? fail("No complaints found") : map("status", "1", "response", rows);
            }
            case "GET C/paymenthistory": {
                List<Map<String, Object>> rows = list(a.get("payments"));
                return rows.isEmpty() ? fail("No payments found") : map("status", "1", "response", rows);
            }
            case "GET C/samepackage": {
                Map<String, Object> p = plan(a);
                int bal = num(a.get("bal_amount")), price = num(p.get("service_cost"));
                return map("status", "1", "response", List.of(map("exp_date", expiry(a).format(DAY), "prev_balance", "" + bal,
                        "price", "" + price, "service_name", p.get("service_name"), "plan_id", p.get("service_id"), "total_amount", "" + (bal + price))));
            }
            case "GET C/otherpackage":
                return map("status", "1", "prev_balance", a.get("bal_amount"), "other", db.get("packages"));
            case "GET A/receipt":
                for (Map<String, Object> p : list(a.get("payments")))
                    if ("Complete".equals(p.get("status")))
                        return map("status", "1", "response", map("receipt_no", p.get("receipt_no"), "client_id", a.get("client_id"),
                                "customer_name", a.get("billing_name"), "pay", p.get("pay_amt"), "due", p.get("bal_amt"),
                                "date", p.get("payment_date"), "msgdata", "Thank you for your payment of Rs. " + p.get("pay_amt") + "."));
                return fail("No payment found");
        }
        return null;
    }

    // ---- state helpers

    static Map<String, Object> account(String userId) { return find("user_id", userId); }

    static Map<String, Object> byMobile(String mobile) { return find("mobile", mobile); }

    static Map<String, Object> find(String field, String value) {
        for (Map<String, Object> a : accounts) if (a.get(field).equals(value)) return a;
        return null;
    }

    /** The account whose token the Authorization header carries ("adafdsf <token>"), or null. */
    static Map<String, Object> caller(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h == null || !h.startsWith("adafdsf ") ? null : find("token", h.substring(8).trim());
    }

    /** Uses up the OTP made for MobileNo if OTP matches it; returns that account, else null. */
    static Map<String, Object> takeOtp(Map<String, Object> b) {
        String mobile = str(b.get("MobileNo")), otp = otps.get(mobile);
        if (otp == null || !otp.equals(str(b.get("OTP")).trim())) return null;
        otps.remove(mobile);
        return byMobile(mobile);
    }

    static Map<String, Object> session(Map<String, Object> a) {
        return map("status", "1", "response", "Login successful", "user_id", a.get("user_id"), "billing_name", a.get("billing_name"),
                "client_id", a.get("client_id"), "email", a.get("email"), "mobile", a.get("mobile"), "token", a.get("token"));
    }

    static Map<String, Object> plan(Map<String, Object> a) {
        for (Map<String, Object> p : list(db.get("packages"))) if (p.get("service_id").equals(a.get("plan_id"))) return p;
        throw new IllegalStateException("no package " + a.get("plan_id"));
    }

    static LocalDate expiry(Map<String, Object> a) { return (LocalDate) a.get("expiry"); }

    static String categoryName(String id) {
        for (Map<String, Object> c : list(db.get("categories"))) if (c.get("id").equals(id)) return str(c.get("name"));
        return "";
    }

    /** {account, complaint} for a complaint id, or null. */
    static Map<String, Object>[] complaint(String id) {
        for (Map<String, Object> a : accounts)
            for (Map<String, Object> c : list(a.get("complaints"))) if (str(c.get("id")).equals(id)) return new Map[] {a, c};
        return null;
    }

    // ---- small utilities

    static Map<String, Object> ok(String msg) { return map("status", "1", "response", msg); }

    static Map<String, Object> fail(String msg) { return map("status", "0", "response", msg); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Map<String, Object>> list(Object o) { return (List<Map<String, Object>>) o; }

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static int num(Object o) { return o instanceof Number n ? n.intValue() : Integer.parseInt(str(o).trim()); }

    static int number(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return -1; }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Just enough JSON: objects, arrays, strings, numbers, true/false/null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (close('}')) return m;
                do { ws(); String k = string(); ws(); expect(':'); m.put(k, value()); ws(); } while (more('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (close(']')) return l;
                do { l.add(value()); ws(); } while (more(']'));
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        boolean close(char end) { i++; ws(); if (s.charAt(i) != end) return false; i++; return true; }

        boolean more(char end) {
            char c = s.charAt(i++);
            if (c != ',' && c != end) throw new IllegalArgumentException("bad JSON at " + (i - 1));
            return c == ',';
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(i++);
                switch (c) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(c);
                }
            }
            return b.toString();
        }

        void expect(char c) { if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1)); }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        static String write(Object o) { StringBuilder b = new StringBuilder(); write(o, b); return b.toString(); }

        static void write(Object o, StringBuilder b) {
            if (o instanceof Map<?, ?> m) {
                String sep = "{";
                for (Map.Entry<?, ?> e : m.entrySet()) { b.append(sep); quote(str(e.getKey()), b); b.append(':'); write(e.getValue(), b); sep = ","; }
                b.append(m.isEmpty() ? "{}" : "}");
            } else if (o instanceof Collection<?> l) {
                String sep = "[";
                for (Object e : l) { b.append(sep); write(e, b); sep = ","; }
                b.append(l.isEmpty() ? "[]" : "]");
            } else if (o == null || o instanceof Number || o instanceof Boolean) {
                b.append(o);
            } else {
                quote(o.toString(), b);
            }
        }

        static void quote(String v, StringBuilder b) {
            b.append('"');
            for (char c : v.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
