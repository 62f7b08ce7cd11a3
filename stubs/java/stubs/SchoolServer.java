// Stand-in for the school server, which is not here: see the class comment below and README.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school server (not the real one): it serves, by their exact paths, the pages
 * that the app calls, reading POST form parameters and answering JSON, on a MariaDB database made
 * from stubs/schema.sql. Settings: school.server (the base URL it listens on) and school.db (JDBC URL).
 */
public class SchoolServer {
    interface Page {
        Object serve(Map<String, String> p) throws Exception;
    }

    static final Map<String, Page> pages = new HashMap<>();
    /** A student's full name from adm a. */
    static final String NAME = "concat_ws(' ', a.first_name, nullif(a.middle_name, ''), nullif(a.last_name, ''))";
    private static final String[] CERTIFICATE = {"adm_id", "registration_no", "symbol_no", "sex", "father_name", "student_name", "state_no", "district",
            "vdc_mpc", "ward_no", "certificate_of", "exam_board_id", "session_from", "session_to", "gpa", "dob_bs", "dob_ad", "issue_date_bs", "class_id"};
    private static HttpServer server;
    private static Connection db;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        String jdbc = System.getProperty("school.db", "jdbc:mariadb://127.0.0.1:3306/");
        db = DriverManager.getConnection(jdbc + "?allowMultiQueries=true", "root", "");
        reset();
        URI base = URI.create(System.getProperty("school.server", "http://127.0.0.1:8097/"));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 50);
        server.createContext("/", SchoolServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Lays the database anew from schema.sql (and then, if given, a data file). */
    public static synchronized void reset(String... dataFiles) throws Exception {
        run("schema.sql");
        for (String file : dataFiles) {
            run(file);
        }
    }

    private static void run(String file) throws Exception {
        try (InputStream in = SchoolServer.class.getClassLoader().getResourceAsStream(file)) {
            String sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (SchoolServer.class) {
                db.createStatement().execute(sql);
            }
        }
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            String type = "application/json";
            if (path.equals("resources/images/logo.png") || path.startsWith("uploads/")) {
                try (InputStream in = SchoolServer.class.getClassLoader().getResourceAsStream(path.startsWith("uploads/") ? path : "logo.png")) {
                    if (in == null) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    body = in.readAllBytes();
                }
                type = "image/png";
            } else {
                Page page = pages.get(path);
                if (page == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                Object reply;
                synchronized (SchoolServer.class) {
                    // each page runs whole in one transaction: a page that fails leaves nothing behind
                    db.setAutoCommit(false);
                    try {
                        reply = page.serve(form(exchange));
                    } catch (Exception e) {
                        db.rollback();
                        throw e;
                    } finally {
                        db.setAutoCommit(true);
                    }
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(buf);
        String query = exchange.getRequestURI().getRawQuery();
        String all = buf.toString(StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : all.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    // SQL helpers: values always go in as parameters.
    public static JSONArray rows(String sql, Object... values) throws Exception {
        try (PreparedStatement st = bind(db.prepareStatement(sql), values)) {
            return toJson(st.executeQuery());
        }
    }

    public static JSONObject row(String sql, Object... values) throws Exception {
        JSONArray rows = rows(sql, values);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    public static long update(String sql, Object... values) throws SQLException {
        try (PreparedStatement st = bind(db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), values)) {
            st.executeUpdate();
            ResultSet keys = st.getGeneratedKeys();
            return keys.next() ? keys.getLong(1) : 0;
        }
    }

    /** The values that the app sends in "params" (a JSON array) for the ? marks of its SQL. */
    static Object[] values(Map<String, String> p) throws Exception {
        JSONArray array = new JSONArray(p.getOrDefault("params", "[]"));
        Object[] values = new Object[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i);
        }
        return values;
    }

    /** The app's SQL with its values bound. */
    private static PreparedStatement prepared(Map<String, String> p) throws Exception {
        return bind(db.prepareStatement(p.get("queryString")), values(p));
    }

    private static PreparedStatement bind(PreparedStatement st, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            st.setObject(i + 1, values[i]);
        }
        return st;
    }

    private static JSONArray toJson(ResultSet rs) throws Exception {
        JSONArray array = new JSONArray();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            JSONObject o = new JSONObject();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String value = rs.getString(i);
                o.put(md.getColumnLabel(i), value == null ? "" : value);
            }
            array.put(o);
        }
        return array;
    }

    static JSONObject reply(boolean success, String msg) throws Exception {
        return new JSONObject().put("success", success).put("msg", msg);
    }

    static {
        // Generic paths: they run the SQL that the app sends, with the values it sends in "params", as its callers expect.
        pages.put("includes/getData.php", p -> reply(true, "").put("data", rows(p.get("queryString"), values(p))));
        pages.put("includes/runQuery.php", p -> {
            // each page runs whole in its own transaction, so transaction statements have nothing to group
            if (p.get("queryString").trim().toUpperCase().matches("(SET AUTOCOMMIT.*|START TRANSACTION|COMMIT|ROLLBACK)")) {
                return reply(true, "Query executed.");
            }
            try (PreparedStatement st = prepared(p)) {
                st.execute();
            }
            return reply(true, "Query executed.");
        });
        pages.put("includes/countRecord.php", p -> reply(true, "").put("found", rows(p.get("queryString"), values(p)).length() > 0 ? "1" : "0"));
        pages.put("includes/consultaSqlDeleteOrUpdate.php", p -> {
            try (PreparedStatement st = prepared(p)) {
                return reply(true, "").put("affected", st.executeUpdate());
            }
        });
        pages.put("andapi/AcadYear/getCurAcadYear.php", p -> {
            JSONObject year = row("select acad_year from acad_year where is_current=1 order by id desc limit 1");
            return year == null ? reply(false, "No current academic year.") : reply(true, "").put("acadyear", year.getString("acad_year"));
        });
        pages.put("andapi/Staff/checkOldPassword.php", p -> row("select id from staff where id=? and password=?", p.get("staffId"), p.get("psd")) == null
                ? reply(false, "Old Password does not match !!!") : reply(true, "Password matched."));
        pages.put("andapi/Staff/changepassword.php", p -> {
            update("update staff set password=? where id=?", p.get("psd"), p.get("staffId"));
            return reply(true, "Password Changed Successfully.");
        });
        pages.put("andapi/Staff/login.php", p -> {
            JSONObject staff = row("select id, name, role_id from staff where user_name=? and password=?", p.get("user"), p.get("psd"));
            if (staff == null) {
                return reply(false, "Invalid User Name or Password !!!");
            }
            JSONObject org = row("select name, address, contact_no, email from organization order by id limit 1");
            JSONObject year = row("select acad_year from acad_year where is_current=1 order by id desc limit 1");
            return reply(true, "Login successful.").put("userId", staff.getString("id")).put("userName", staff.getString("name"))
                    .put("roleId", staff.getString("role_id")).put("orgName", org.getString("name")).put("orgAddress", org.getString("address"))
                    .put("orgContactNo", org.getString("contact_no")).put("orgEmail", org.getString("email"))
                    .put("gAcadYear", year == null ? "" : year.getString("acad_year"));
        });
        // classes
        pages.put("andapi/Level/list.php", p -> reply(true, "").put("levels", rows("select id, level_name from level order by id")));
        pages.put("andapi/MarksheetType/list.php", p -> reply(true, "").put("marksheets", rows("select id, marksheet_type from marksheet_type order by id")));
        pages.put("andapi/MarksheetType/getMarksheetTypeId.php", p -> idOf("select id from marksheet_type where marksheet_type=?", "marksheet_type_id", p.get("marksheet_type")));
        pages.put("andapi/Class/list.php", p -> reply(true, "").put("class", numbered(rows("select c.id, c.class_name, c.level_id, l.level_name,"
                + " c.marksheet_type_id, m.marksheet_type, c.org_id orgId, c.use_semester_system, c.maintain_faculty from class c"
                + " left join level l on l.id=c.level_id left join marksheet_type m on m.id=c.marksheet_type_id order by c.id"))));
        pages.put("andapi/Class/getClassId.php", p -> idOf("select id from class where class_name=?", "class_id", p.get("class_name")));
        pages.put("andapi/Class/create.php", p -> {
            JSONObject c = new JSONObject(p.get("class"));
            update("insert into class (class_name, level_id, marksheet_type_id, use_semester_system, maintain_faculty) values (?,?,?,?,?)",
                    c.getString("class_name"), c.getString("level_id"), c.getString("marksheet_type_id"), c.getString("use_semester_system"), c.getString("maintain_faculty"));
            return reply(true, "Data Create Successful.");
        });
        pages.put("andapi/Class/update.php", p -> {
            JSONObject c = new JSONObject(p.get("class"));
            update("update class set class_name=?, level_id=?, marksheet_type_id=?, use_semester_system=?, maintain_faculty=? where id=?",
                    c.getString("class_name"), c.getString("level_id"), c.getString("marksheet_type_id"), c.getString("use_semester_system"), c.getString("maintain_faculty"), c.getString("id"));
            return reply(true, "Data Successfully Updated.");
        });
        pages.put("andapi/Class/delete.php", p -> {
            update("delete from class where id=?", new JSONObject(p.get("class")).getString("id"));
            return reply(true, "Data Deleted.");
        });
        // app settings
        pages.put("andapi/appsetting/list.php", p -> reply(true, "").put("appsettings", rows("select id, setting_name, value_txt from app_setting order by id")));
        pages.put("andapi/appsetting/create.php", p -> {
            JSONObject a = new JSONObject(p.get("appsettings"));
            return saved(update("insert into app_setting (setting_name, value_txt) values (?,?)", a.getString("setting_name"), a.getString("value_txt")));
        });
        pages.put("andapi/appsetting/update.php", p -> saved(update("update app_setting set setting_name=?, value_txt=? where id=?", p.get("setting_name"), p.get("value_txt"), p.get("id"))));
        pages.put("andapi/appsetting/delete.php", p -> {
            update("delete from app_setting where id=?", new JSONObject(p.get("appsettings")).getString("id"));
            return reply(true, "Data Deleted.");
        });
        // staff designations
        pages.put("andapi/Designation/search.php", p -> reply(true, "").put("designations", rows("select id, designation, status from designation"
                + " where designation like ? and (?='' or status=?) order by id", "%" + p.get("designation") + "%", p.get("status"), p.get("status"))));
        pages.put("andapi/Designation/create.php", p -> {
            JSONObject d = new JSONObject(p.get("designations"));
            update("insert into designation (designation, status) values (?,?)", d.getString("designation"), d.getString("status"));
            return reply(true, "Data Create Successful.");
        });
        pages.put("andapi/Designation/update.php", p -> {
            JSONObject d = new JSONObject(p.get("designations"));
            update("update designation set designation=?, status=? where id=?", d.getString("designation"), d.getString("status"), d.getString("id"));
            return reply(true, "Data Successfully Updated.");
        });
        pages.put("andapi/Designation/delete.php", p -> {
            update("delete from designation where id=?", new JSONObject(p.get("designations")).getString("id"));
            return reply(true, "Data Deleted.");
        });
        // fee heads
        pages.put("andapi/FeeHead/feetypelist.php", p -> reply(true, "").put("feetypes", rows("select id, fee_type from fee_type order by id")));
        pages.put("andapi/FeeHead/getFeeTypeId.php", p -> idOf("select id from fee_type where fee_type=?", "fee_type_id", p.get("fee_type")));
        pages.put("andapi/billable/list.php", p -> reply(true, "").put("billable", rows("select id, billable from billable order by id")));
        pages.put("andapi/billable/getBillableId.php", p -> idOf("select id from billable where billable=?", "billable_id", p.get("billable")));
        pages.put("andapi/FeeHead/feeHeadList.php", p -> reply(true, "").put("feeheadlist", rows("select f.id fee_id, f.fee_head, f.alias_name, f.fee_type_id,"
                + " t.fee_type, f.billable_id, b.billable, f.is_taxable from fee_head f left join fee_type t on t.id=f.fee_type_id"
                + " left join billable b on b.id=f.billable_id order by f.id")));
        pages.put("andapi/FeeHead/create.php", p -> {
            JSONObject f = new JSONObject(p.get("feeheads"));
            // a fee head is a ledger account too
            long account = update("insert into adm (first_name, alias_name) values (?,?)", f.getString("fee_head"), f.getString("alias_name"));
            update("insert into fee_head (id, fee_head, alias_name, fee_type_id, billable_id, is_taxable) values (?,?,?,?,?,?)", account,
                    f.getString("fee_head"), f.getString("alias_name"), f.getString("fee_type_id"), f.getString("billable"), f.getString("is_taxable"));
            return reply(true, "Data Create Successful.");
        });
        pages.put("andapi/FeeHead/update.php", p -> {
            JSONObject f = new JSONObject(p.get("feeheads"));
            update("update adm set first_name=?, alias_name=? where id=?", f.getString("fee_head"), f.getString("alias_name"), f.getString("id"));
            update("update fee_head set fee_head=?, alias_name=?, fee_type_id=?, billable_id=?, is_taxable=? where id=?", f.getString("fee_head"),
                    f.getString("alias_name"), f.getString("fee_type_id"), f.getString("billable"), f.getString("is_taxable"), f.getString("id"));
            return reply(true, "Data Successfully Updated.");
        });
        // subjects
        pages.put("andapi/Subject/list.php", p -> reply(true, "").put("subjects", rows("select id, code, subject_name, short_name, is_primary from subject order by id")));
        pages.put("andapi/Subject/create.php", p -> {
            JSONObject j = new JSONObject(p.get("subjects"));
            return saved(update("insert into subject (code, subject_name, short_name, is_primary) values (?,?,?,?)",
                    j.getString("code"), j.getString("subject_name"), j.getString("short_name"), j.getString("is_primary")));
        });
        pages.put("andapi/Subject/update.php", p -> saved(update("update subject set code=?, subject_name=?, short_name=?,"
                + " is_primary=? where id=?", p.get("code"), p.get("subject_name"), p.get("short_name"), p.get("is_primary"), p.get("id"))));
        pages.put("andapi/Subject/delete.php", p -> saved(update("delete from subject where id=?", new JSONObject(p.get("subjects")).getString("id"))));
        // class-wise subjects and subject groups
        pages.put("andapi/ClassWiseSubject/list.php", p -> reply(true, "").put("classwisesubjects", numbered(rows("select w.id, w.subject_id, s.subject_name,"
                + " w.subject_group_id, coalesce(g.subject_group, 'Compulsory Subject') subject_group, w.class_id, c.class_name, w.faculty_id"
                + " from class_wise_subject w join subject s on s.id=w.subject_id join class c on c.id=w.class_id"
                + " left join subject_group g on g.id=w.subject_group_id where w.acad_year=? and w.class_id=? order by w.id", p.get("acad_year"), p.get("class_id")))));
        pages.put("andapi/ClassWiseSubject/create.php", p -> {
            JSONObject w = new JSONObject(p.get("classwisesubjects"));
            return saved(update("insert into class_wise_subject (acad_year, class_id, faculty_id, subject_id, subject_group_id) values (?,?,?,?,?)",
                    w.getString("acad_year"), w.getString("class_id"), w.getString("faculty_id"), w.getString("subject_id"), w.getString("subject_group_id")));
        });
        pages.put("andapi/ClassWiseSubject/update.php", p -> {
            JSONObject w = new JSONObject(p.get("classwisesubjects"));
            return saved(update("update class_wise_subject set subject_id=?, subject_group_id=? where id=?",
                    w.getString("subject_id"), w.getString("subject_group_id"), w.getString("id")));
        });
        pages.put("andapi/ClassWiseSubject/delete.php", p -> saved(update("delete from class_wise_subject where id=?", new JSONObject(p.get("classwisesubjects")).getString("id"))));
        pages.put("andapi/Subjectgroup/subjectgrouplist.php", p -> reply(true, "").put("subjectgroups", rows("select id, subject_group from subject_group"
                + " where acad_year=? and class_id=? order by id", p.get("acad_year"), p.get("class_id"))));
        pages.put("andapi/Subjectgroup/create.php", p -> {
            JSONObject g = new JSONObject(p.get("subjectgroups"));
            return saved(update("insert into subject_group (acad_year, class_id, subject_group) values (?,?,?)", g.getString("acad_year"), g.getString("class_id"), g.getString("subject_group")));
        });
        pages.put("andapi/Subjectgroup/update.php", p -> saved(update("update subject_group set subject_group=? where id=?",
                new JSONObject(p.get("subjectgroups")).getString("subject_group"), new JSONObject(p.get("subjectgroups")).getString("id"))));
        pages.put("andapi/Subjectgroup/delete.php", p -> saved(update("delete from subject_group where id=?", new JSONObject(p.get("subjectgroups")).getString("id"))));
        // exams
        pages.put("andapi/Exam/list.php", p -> reply(true, "").put("exams", rows("select id, exam_name from exam order by id")));
        pages.put("andapi/Exam/getExamId.php", p -> idOf("select id from exam where exam_name=?", "exam_id", p.get("exam_name")));
        pages.put("andapi/Exam/create.php", p -> {
            String name = new JSONObject(p.get("exams")).getString("exam_name");
            return saved(update("insert into exam (exam_name) values (?)", name));
        });
        pages.put("andapi/Exam/update.php", p -> saved(update("update exam set exam_name=? where id=?", p.get("exam_name"), p.get("id"))));
        pages.put("andapi/Exam/delete.php", p -> saved(update("delete from exam where id=?", new JSONObject(p.get("exams")).getString("id"))));
        // remarks
        pages.put("andapi/remarks/list.php", p -> reply(true, "").put("remarks", rows("select id, remarks, status from remarks order by id")));
        pages.put("andapi/remarks/create.php", p -> {
            JSONObject r = new JSONObject(p.get("remarks"));
            return saved(update("insert into remarks (remarks, status) values (?,?)", r.getString("remarks"), r.getString("status")));
        });
        pages.put("andapi/remarks/update.php", p -> {
            JSONObject r = new JSONObject(p.get("remarks"));
            return saved(update("update remarks set remarks=?, status=? where id=?", r.getString("remarks"), r.getString("status"), r.getString("id")));
        });
        pages.put("andapi/remarks/delete.php", p -> saved(update("delete from remarks where id=?", new JSONObject(p.get("remarks")).getString("id"))));
        // final config: the exams, with their weights, that make up a final exam's result
        pages.put("andapi/finalc/list.php", p -> reply(true, "").put("finalconfigs", rows("select f.id, f.class_id, c.class_name, f.exam_id, e.exam_name,"
                + " f.per from final_config f join class c on c.id=f.class_id join exam e on e.id=f.exam_id"
                + " where f.acad_year=? and f.class_id=? and f.main_exam_id=? order by f.id", p.get("acad_year"), p.get("class_id"), p.get("exam_id"))));
        pages.put("andapi/finalc/insert.php", p -> {
            JSONObject f = new JSONObject(p.get("finalconfigs"));
            return saved(update("insert into final_config (acad_year, class_id, exam_id, per, main_exam_id) values (?,?,?,?,?)",
                    f.getString("acad_year"), f.getString("class_id"), f.getString("exam_id"), f.getString("per"), f.getString("main_exam_id")));
        });
        pages.put("andapi/finalc/update.php", p -> {
            JSONObject f = new JSONObject(p.get("finalconfigs"));
            return saved(update("update final_config set exam_id=?, per=? where id=?", f.getString("exam_id"), f.getString("per"), f.getString("id")));
        });
        pages.put("andapi/finalc/delete.php", p -> saved(update("delete from final_config where id=?", new JSONObject(p.get("finalconfigs")).getString("id"))));
        // theory/practical pairs of a class
        pages.put("andapi/ThPrSetup/list.php", p -> reply(true, "").put("thprsetups", numbered(rows("select t.id, t.sub_th_id, th.subject_name subject_th,"
                + " t.sub_pr_id, pr.subject_name subject_pr, t.th_per, t.pr_per from th_pr_setup t join subject th on th.id=t.sub_th_id"
                + " join subject pr on pr.id=t.sub_pr_id where t.acad_year=? and t.class_id=? order by t.id", p.get("acad_year"), p.get("class_id")))));
        pages.put("andapi/ThPrSetup/create.php", p -> {
            JSONObject t = new JSONObject(p.get("thprsetups"));
            return saved(update("insert into th_pr_setup (acad_year, class_id, sub_th_id, sub_pr_id, th_per, pr_per) values (?,?,?,?,?,?)", t.getString("acad_year"),
                    t.getString("class_id"), t.getString("sub_th_id"), t.getString("sub_pr_id"), t.getString("th_per"), t.getString("pr_per")));
        });
        pages.put("andapi/ThPrSetup/update.php", p -> {
            JSONObject t = new JSONObject(p.get("thprsetups"));
            return saved(update("update th_pr_setup set sub_th_id=?, sub_pr_id=?, th_per=?, pr_per=? where id=?", t.getString("sub_th_id"),
                    t.getString("sub_pr_id"), t.getString("th_per"), t.getString("pr_per"), t.getString("id")));
        });
        pages.put("andapi/ThPrSetup/delete.php", p -> saved(update("delete from th_pr_setup where id=?", new JSONObject(p.get("thprsetups")).getString("id"))));
        // exam schedule
        pages.put("andapi/Subject/subjectlist.php", p -> reply(true, "").put("examschedules", rows("select w.subject_id, s.subject_name from class_wise_subject w"
                + " join subject s on s.id=w.subject_id where w.acad_year=? and w.class_id=? order by w.id", p.get("acad_year"), p.get("class_id"))));
        pages.put("andapi/ExamSchedule/list.php", p -> reply(true, "").put("examschedules", numbered(rows("select x.acad_year, x.exam_id, e.exam_name,"
                + " x.subject_id, s.subject_name, x.exam_date_bs, x.full_mark, x.pass_mark, x.credit_hour, x.faculty_id from exam_schedule x"
                + " join exam e on e.id=x.exam_id join subject s on s.id=x.subject_id where x.acad_year=? and x.exam_id=? and x.class_id=?"
                + " and (?='' or find_in_set(x.subject_id, ?)) order by x.id", p.get("acad_year"), p.get("exam_id"), p.get("class_id"), p.get("subject_id"), p.get("subject_id")))));
        pages.put("andapi/ExamSchedule/create.php", p -> saved(update("insert into exam_schedule (acad_year, class_id, exam_id, subject_id, faculty_id,"
                + " exam_date_bs, exam_date_ad, credit_hour, full_mark, pass_mark) values (?,?,?,?,?,?,?,?,?,?)", p.get("acad_year"), p.get("class_id"),
                p.get("exam_id"), p.get("subject_id"), p.get("faculty_id"), p.get("exam_date_bs"), p.get("exam_date_ad"), p.get("credit_hour"),
                p.get("full_mark"), p.get("pass_mark"))));
        Results.register();
        Billing.register();

        // daily attendance: the days of a class (attend) and who was there (attenddtl), for the students of the current year
        pages.put("andapi/attend/list.php", p -> reply(true, "").put("attends", rows("select a.*, c.class_name from attend a join class c on c.id=a.class_id"
                + " where a.class_id=? and a.section=? and a.date_bs<=? order by a.date_bs desc, a.id desc", p.get("class_id"), p.get("section"), p.get("date_bs"))));
        pages.put("andapi/attend/delete.php", p -> {
            String id = new JSONObject(p.get("attends")).getString("id");
            update("delete from attenddtl where attend_id=?", id);
            return saved(update("delete from attend where id=?", id));
        });
        pages.put("andapi/attenddtl/list.php", p -> {
            JSONArray rows = attendance("(select d.selected from attenddtl d join attend a on a.id=d.attend_id where d.adm_id=s.adm_id and a.class_id=s.class_id"
                    + " and a.section=? and a.date_bs=? order by d.id desc limit 1)", p.get("section"), p.get("date_bs"), p.get("class_id"), p.get("section"), p.get("section"));
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put("selected", !rows.getJSONObject(i).getString("selected").equals("0")).put("date_bs", p.get("date_bs"));
            }
            return reply(true, "").put("attenddtls", rows);
        });
        pages.put("andapi/attenddtl/blanklist.php", p -> reply(true, "").put("attenddtls", attendance("(select d.selected from attenddtl d"
                + " where d.attend_id=? and d.adm_id=s.adm_id order by d.id desc limit 1)", p.containsKey("attend_id") ? p.get("attend_id") : "0", p.get("class_id"),
                p.get("section"), p.get("section"))));

        // notices
        pages.put("andapi/notice/Noticeto.php", p -> reply(true, "").put("noticeto", rows("select id, notice_to from notice_to order by id")));
        pages.put("andapi/notice/getNoticeToId.php", p -> idOf("select id from notice_to where notice_to=?", "id", p.get("notice_to")));
        pages.put("andapi/notice/list.php", p -> reply(true, "").put("notices", rows("select * from notice where acad_year=? and subject like ?"
                + " and find_in_set(notice_to, ?) and (?='' or status=?) order by notice_no", p.get("acad_year"), "%" + p.get("subject") + "%",
                p.get("notice_to"), p.get("status"), p.get("status"))));
        pages.put("andapi/notice/create.php", p -> {
            JSONObject n = new JSONObject(p.get("notices"));
            JSONObject next = row("select coalesce(max(notice_no), 0) + 1 no from notice where acad_year=?", n.getString("acad_year"));
            return saved(update("insert into notice (acad_year, notice_no, notice_date_bs, notice_to, subject, description, status) values (?,?,?,?,?,?,?)",
                    n.getString("acad_year"), next.getString("no"), n.getString("notice_date_bs"), n.getString("notice_to"), n.getString("subject"),
                    n.getString("description"), n.getString("status")));
        });
        pages.put("andapi/notice/update.php", p -> {
            JSONObject n = new JSONObject(p.get("notices"));
            return saved(update("update notice set notice_no=?, notice_date_bs=?, notice_to=?, subject=?, description=?, status=? where id=?", n.getString("notice_no"),
                    n.getString("notice_date_bs"), n.getString("notice_to"), n.getString("subject"), n.getString("description"), n.getString("status"), n.getString("id")));
        });
        pages.put("andapi/notice/delete.php", p -> saved(update("delete from notice where id=?", new JSONObject(p.get("notices")).getString("id"))));

        // homework
        pages.put("andapi/homework/teacherwisedailyhomework.php", p -> reply(true, "").put("homeworks", rows("select h.*, c.class_name, s.subject_name,"
                + " t.name teacher_name from homework h join class c on c.id=h.class_id join subject s on s.id=h.subject_id join staff t on t.id=h.teacher_id"
                + " where h.acad_year=? and h.date_bs=? and h.teacher_id=? order by h.id", p.get("acad_year"), p.get("date_bs"), p.get("teacher_id"))));
        pages.put("andapi/homework/create.php", p -> {
            JSONObject h = new JSONObject(p.get("homeworks"));
            return saved(update("insert into homework (acad_year, date_bs, date_ad, class_id, section, subject_id, teacher_id, chapter_name, sub_title_name,"
                    + " question, status) values (?,?,?,?,?,?,?,?,?,?,?)", h.getString("acad_year"), h.getString("date_bs"), h.getString("date_ad"),
                    h.getString("class_id"), h.getString("section"), h.getString("subject_id"), h.getString("teacher_id"), h.getString("chapter_name"),
                    h.getString("sub_title_name"), h.getString("question"), h.getString("status")));
        });
        pages.put("andapi/homework/update.php", p -> {
            JSONObject h = new JSONObject(p.get("homeworks"));
            return saved(update("update homework set date_bs=?, date_ad=?, class_id=?, section=?, subject_id=?, chapter_name=?, sub_title_name=?, question=?"
                    + " where id=?", h.getString("date_bs"), h.getString("date_ad"), h.getString("class_id"), h.getString("section"), h.getString("subject_id"),
                    h.getString("chapter_name"), h.getString("sub_title_name"), h.getString("question"), h.getString("id")));
        });
        pages.put("andapi/homework/delete.php", p -> saved(update("delete from homework where id=?", new JSONObject(p.get("homeworks")).getString("id"))));

        // certificates
        pages.put("andapi/State/list.php", p -> reply(true, "").put("states", rows("select id, state_name from state order by id")));
        pages.put("andapi/State/getStateId.php", p -> idOf("select id from state where state_name=?", "state_id", p.get("state_name")));
        pages.put("andapi/examboard/list.php", p -> reply(true, "").put("examboards", rows("select id, exam_board from exam_board order by id")));
        pages.put("andapi/examboard/getExamBoardId.php", p -> idOf("select id from exam_board where exam_board=?", "exam_board_id", p.get("exam_board")));
        pages.put("andapi/examlist/list.php", p -> reply(true, "").put("examlists", rows("select id, exam_name from exam_list order by id")));
        pages.put("andapi/examlist/getExamId.php", p -> idOf("select id from exam_list where exam_name=?", "exam_id", p.get("exam_name")));
        pages.put("andapi/certificate/list.php", p -> reply(true, "").put("certificates", rows("select c.*, e.exam_name, b.exam_board, k.class_name"
                + " from certificate c left join exam_list e on e.id=c.certificate_of left join exam_board b on b.id=c.exam_board_id"
                + " left join class k on k.id=c.class_id where c.acad_year=? order by c.id", p.get("acad_year"))));
        pages.put("andapi/certificate/create.php", p -> saved(update("insert into certificate (" + String.join(", ", CERTIFICATE) + ", acad_year)"
                + " values (" + "?,".repeat(CERTIFICATE.length) + "?)", certificate(p, "acad_year"))));
        pages.put("andapi/certificate/update.php", p -> saved(update("update certificate set " + String.join("=?, ", CERTIFICATE) + "=? where id=?",
                certificate(p, "id"))));
    }

    /** The certificate's fields from the form parameters, then the one named last. */
    private static Object[] certificate(Map<String, String> p, String last) {
        Object[] values = new Object[CERTIFICATE.length + 1];
        for (int i = 0; i < CERTIFICATE.length; i++) {
            values[i] = p.get(CERTIFICATE[i]);
        }
        values[CERTIFICATE.length] = p.get(last);
        return values;
    }

    /** The students of a class (and section) in the current year, each with whether present (1 where not yet taken). */
    private static JSONArray attendance(String selected, Object... values) throws Exception {
        return rows("select s.id, s.adm_id, " + NAME + " student_name, s.roll_no, coalesce(" + selected + ", 1) selected"
                + " from student_acad s join adm a on a.id=s.adm_id where s.acad_year=(select acad_year from acad_year where is_current=1 limit 1)"
                + " and s.class_id=? and (?='' or s.section=?) order by s.roll_no", values);
    }

    /** Numbers the rows 1, 2, ... in "sn". */
    static JSONArray numbered(JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("sn", String.valueOf(i + 1));
        }
        return rows;
    }

    private static JSONObject saved(long key) throws Exception {
        return reply(true, "Data saved successful.");
    }

    /** {"success":true, key: id} for the one row the query finds. */
    static JSONObject idOf(String sql, String key, Object... values) throws Exception {
        JSONObject row = row(sql, values);
        return row == null ? reply(false, "Not found.") : reply(true, "").put(key, row.getString("id"));
    }
}
