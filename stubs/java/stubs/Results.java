// Stand-in for the school server, which is not here: see the class comment below and README.
package stubs;

import static stubs.SchoolServer.NAME;
import static stubs.SchoolServer.pages;
import static stubs.SchoolServer.reply;
import static stubs.SchoolServer.row;
import static stubs.SchoolServer.rows;
import static stubs.SchoolServer.update;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the school server's examination paths (not the real server): students, staff-wise
 * classes and subjects, mark and attendance entry, result processing, ledgers, remarks and report cards.
 *
 * Processing: a subject is passed at its pass mark; absent (-1) counts 0 and fails, E (-2) is left
 * out. The percentage is the total over the full marks; a theory/practical pair is graded as one
 * subject, its parts weighted by their percentages. Grade points: 90 A+ 4.0, 80 A 3.6, 70 B+ 3.2,
 * 60 B 2.8, 50 C+ 2.4, 40 C 2.0, 35 D 1.6, below NG 0. Division: Distinction 80, First 60, Second 45,
 * else Third, or Fail. A final exam with a final config takes each subject's mark as the sum of its
 * marks in the configured exams, each times its weight.
 */
class Results {
    private static final double[] GRADE_FROM = {90, 80, 70, 60, 50, 40, 35, 0};
    private static final String[] GRADES = {"A+", "A", "B+", "B", "C+", "C", "D", "NG"};
    private static final double[] POINTS = {4.0, 3.6, 3.2, 2.8, 2.4, 2.0, 1.6, 0};

    static void register() {
        pages.put("andapi/Student/list.php", p -> reply(true, "").put("students", rows("select s.adm_id, s.roll_no, " + NAME + " std_name, s.section,"
                + " a.address, a.father_name, a.dob_bs, a.sex from student_acad s join adm a on a.id=s.adm_id where s.acad_year=? and s.class_id=? and (?='' or s.section=?)"
                + " order by s.roll_no", p.get("acad_year"), p.get("class_id"), p.get("section"), p.get("section"))));
        pages.put("andapi/staffwisesubject/getClassIds.php", p -> reply(true, "").put("classids", ids(admin(p.get("staff_id"))
                ? rows("select id from class order by id")
                : rows("select distinct class_id id from staff_wise_subject where staff_id=? and (?='' or acad_year=?) order by class_id",
                p.get("staff_id"), p.get("acad_year"), p.get("acad_year")))));
        pages.put("andapi/staffwisesubject/staffwiseClasslist.php", p -> reply(true, "").put("class",
                rows("select id, class_name from class where find_in_set(id, ?) order by id", p.get("class_id"))));
        pages.put("andapi/staffwisesubject/getSubjectIds.php", p -> reply(true, "").put("subj", ids(admin(p.get("staff_id"))
                ? rows("select subject_id id from class_wise_subject where acad_year=? and class_id=? order by id", p.get("acad_year"), p.get("class_id"))
                : rows("select subject_id id from staff_wise_subject where staff_id=? and acad_year=? and class_id=? order by id",
                p.get("staff_id"), p.get("acad_year"), p.get("class_id")))));

        // mark entry
        pages.put("andapi/MarkEntry/marklist.php", p -> reply(true, "").put("markentries", rows("select s.roll_no, s.adm_id, " + NAME + " student_name,"
                + " m.obt_mark from student_acad s join adm a on a.id=s.adm_id left join mark_entry m on m.adm_id=s.adm_id and m.acad_year=s.acad_year"
                + " and m.exam_id=? and m.class_id=s.class_id and m.subject_id=? where s.acad_year=? and s.class_id=? and (?='' or s.section=?)"
                + " order by s.roll_no", p.get("exam_id"), p.get("subject_id"), p.get("acad_year"), p.get("class_id"), p.get("section_id"), p.get("section_id"))));
        pages.put("andapi/MarkEntry/grid_entry.php", p -> {
            JSONArray marks = new JSONArray(p.get("jdata"));
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                if (!m.getString("obt_mark").isEmpty()) {
                    update("insert into mark_entry (acad_year, exam_id, class_id, section_id, subject_id, adm_id, roll_no, obt_mark) values (?,?,?,?,?,?,?,?)",
                            p.get("acad_year"), p.get("exam_id"), p.get("class_id"), p.get("section_id").isEmpty() ? null : p.get("section_id"),
                            p.get("subject_id"), m.getString("adm_id"), m.getString("roll_no"), m.getString("obt_mark"));
                }
            }
            return reply(true, "Data saved successful.");
        });

        // exam attendance
        pages.put("andapi/ResultProcess/loadAttendence.php", p -> {
            JSONObject days = row("select coalesce(max(school_days), 0) school_days from exam_schedule where acad_year=? and class_id=? and exam_id=?",
                    p.get("acad_year"), p.get("class_id"), p.get("exam_id"));
            return reply(true, "").put("school_days", days.getString("school_days")).put("markentries", rows("select s.roll_no, s.adm_id, " + NAME
                    + " studentName, coalesce((select e.attendence from exam_attendence e where e.adm_id=s.adm_id and e.acad_year=s.acad_year"
                    + " and e.class_id=s.class_id and e.exam_id=? order by e.id desc limit 1), '') attendence from student_acad s join adm a on a.id=s.adm_id"
                    + " where s.acad_year=? and s.class_id=? and (?='' or s.section=?) order by s.roll_no", p.get("exam_id"), p.get("acad_year"),
                    p.get("class_id"), p.get("section_id"), p.get("section_id")));
        });
        pages.put("andapi/ResultProcess/updateAttendence.php", p -> {
            update("insert into exam_attendence (acad_year, class_id, exam_id, section, adm_id, attendence) values (?,?,?,?,?,?)", p.get("acad_year"),
                    p.get("class_id"), p.get("exam_id"), p.get("section_id"), p.get("adm_id"), p.get("attendence").isEmpty() ? "0" : p.get("attendence"));
            return reply(true, "Attendence saved.");
        });

        // result processing
        pages.put("andapi/ResultProcess/list.php", p -> reply(true, "").put("resultprocess", rows("select s.subject_name, x.full_mark, x.pass_mark"
                + " from exam_schedule x join subject s on s.id=x.subject_id where x.acad_year=? and x.exam_id=? and x.class_id=? order by x.id",
                p.get("acad_year"), p.get("exam_id"), p.get("class_id"))));
        pages.put("andapi/ResultProcess/processresult.php", p -> process(p, false));
        pages.put("andapi/ResultProcess/processresultmulti.php", p -> process(p, true));
        pages.put("andapi/ResultProcess/loadResult.php", p -> reply(true, "").put("marks", rows("select r.roll_no, " + NAME + " studentName, r.per, r.ranked"
                + " from result_process r join adm a on a.id=r.adm_id where r.acad_year=? and r.exam_id=? and r.class_id=? and (?='' or r.section_id=?)"
                + " order by " + orderBy(p.get("orderby")), p.get("acad_year"), p.get("exam_id"), p.get("class_id"), p.get("section_id"), p.get("section_id"))));
        pages.put("andapi/ResultProcess/ledger.php", Results::ledger);
        pages.put("andapi/ResultProcess/loadRemarks.php", p -> reply(true, "").put("remarks", rows("select s.adm_id, s.roll_no, " + NAME + " std_name,"
                + " coalesce((select r.remarks from exam_remarks r where r.acad_year=s.acad_year and r.exam_id=? and r.adm_id=s.adm_id), '') remarks"
                + " from student_acad s join adm a on a.id=s.adm_id where s.acad_year=? and s.class_id=? and (?='' or s.section=?) order by s.roll_no",
                p.get("exam_id"), p.get("acad_year"), p.get("class_id"), p.get("section_id"), p.get("section_id"))));
        pages.put("andapi/ResultProcess/saveRemarks.php", p -> {
            JSONArray remarks = new JSONArray(p.get("jdata"));
            for (int i = 0; i < remarks.length(); i++) {
                JSONObject r = remarks.getJSONObject(i);
                update("delete from exam_remarks where acad_year=? and exam_id=? and adm_id=?", p.get("acad_year"), p.get("exam_id"), r.getString("adm_id"));
                update("insert into exam_remarks (acad_year, exam_id, adm_id, remarks) values (?,?,?,?)", p.get("acad_year"), p.get("exam_id"),
                        r.getString("adm_id"), r.getString("remarks"));
            }
            return reply(true, "Data saved successful.");
        });
        pages.put("andapi/ResultProcess/reportcard.php", Results::reportCard);
    }

    private static boolean admin(String staffId) throws Exception {
        JSONObject staff = row("select role_id from staff where id=?", staffId);
        return staff != null && staff.getInt("role_id") > 2;
    }

    /** The "id" of each row, joined with commas. */
    private static String ids(JSONArray rows) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            ids.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString("id"));
        }
        return ids.toString();
    }

    private static String orderBy(String orderBy) {
        if ("ranked".equals(orderBy) || "rank".equals(orderBy)) {
            return "r.ranked='', cast(r.ranked as unsigned), r.roll_no";
        }
        return "total".equals(orderBy) || "per".equals(orderBy) ? "r.total desc, r.roll_no" : "r.roll_no";
    }

    private static int gradeIndex(double per) {
        int g = 0;
        while (per < GRADE_FROM[g]) {
            g++;
        }
        return g;
    }

    /** The subjects of the exam's schedule. */
    private static JSONArray subjects(String year, String classId, String examId) throws Exception {
        return rows("select x.subject_id, s.short_name, s.subject_name, x.full_mark, x.pass_mark, x.credit_hour from exam_schedule x"
                + " join subject s on s.id=x.subject_id where x.acad_year=? and x.class_id=? and x.exam_id=? order by x.id", year, classId, examId);
    }

    private static Map<String, Double> marks(String year, String classId, String examId, boolean multi) throws Exception {
        JSONArray rows = multi
                ? rows("select m.adm_id, m.subject_id, sum(case when m.obt_mark<0 then 0 else m.obt_mark end * f.per / 100) obt_mark,"
                + " min(m.obt_mark) lowest from final_config f join mark_entry m on m.exam_id=f.exam_id and m.acad_year=f.acad_year"
                + " and m.class_id=f.class_id where f.acad_year=? and f.class_id=? and f.main_exam_id=? group by m.adm_id, m.subject_id", year, classId, examId)
                : rows("select adm_id, subject_id, obt_mark, obt_mark lowest from mark_entry where acad_year=? and class_id=? and exam_id=?", year, classId, examId);
        Map<String, Double> marks = new HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject m = rows.getJSONObject(i);
            double lowest = Double.parseDouble(m.getString("lowest"));
            // absent (-1) or exempt (-2) in an exam of its own stays so
            marks.put(m.getString("adm_id") + "/" + m.getString("subject_id"), !multi || lowest >= 0 ? Double.parseDouble(m.getString("obt_mark")) : lowest);
        }
        return marks;
    }

    /** The marks of the exam, weighted across the configured exams where it is a final exam with a final config. */
    private static Map<String, Double> examMarks(String year, String classId, String examId) throws Exception {
        boolean final_ = row("select id from final_config where acad_year=? and class_id=? and main_exam_id=? limit 1", year, classId, examId) != null;
        return marks(year, classId, examId, final_);
    }

    private static JSONObject process(Map<String, String> p, boolean multi) throws Exception {
        String year = p.get("acad_year"), classId = p.get("class_id"), examId = p.get("exam_id"), section = p.get("section_id");
        JSONArray subjects = subjects(year, classId, examId);
        Map<String, Double> marks = marks(year, classId, examId, multi);
        if (subjects.length() == 0 || marks.isEmpty()) {
            return reply(false, "No marks entered for this class.");
        }
        JSONArray pairs = rows("select sub_th_id, sub_pr_id, th_per, pr_per from th_pr_setup where acad_year=? and class_id=?", year, classId);
        JSONArray students = rows("select adm_id, roll_no, section from student_acad where acad_year=? and class_id=? and (?='' or section=?)",
                year, classId, section, section);
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            double total = 0, full = 0, points = 0;
            int graded = 0;
            boolean passed = true;
            Map<String, Double> percent = new HashMap<>();
            for (int s = 0; s < subjects.length(); s++) {
                JSONObject subject = subjects.getJSONObject(s);
                Double mark = marks.get(student.getString("adm_id") + "/" + subject.getString("subject_id"));
                double obt = mark == null ? 0 : mark;
                if (obt == -2) {
                    continue;
                }
                double fm = Double.parseDouble(subject.getString("full_mark")), pm = Double.parseDouble(subject.getString("pass_mark"));
                if (obt < 0 || obt < pm) {
                    passed = false;
                }
                obt = Math.max(obt, 0);
                total += obt;
                full += fm;
                percent.put(subject.getString("subject_id"), fm == 0 ? 0 : obt * 100 / fm);
            }
            for (int k = 0; k < pairs.length(); k++) {
                JSONObject pair = pairs.getJSONObject(k);
                Double th = percent.remove(pair.getString("sub_th_id")), pr = percent.remove(pair.getString("sub_pr_id"));
                if (th != null && pr != null) {
                    percent.put("pair" + k, (th * Double.parseDouble(pair.getString("th_per")) + pr * Double.parseDouble(pair.getString("pr_per"))) / 100);
                } else if (th != null || pr != null) {
                    percent.put("pair" + k, th != null ? th : pr);
                }
            }
            for (double per : percent.values()) {
                points += POINTS[gradeIndex(per)];
                graded++;
            }
            double per = full == 0 ? 0 : total * 100 / full;
            double gpa = graded == 0 ? 0 : Math.round(points / graded * 100) / 100.0;
            int grade = 0;
            while (POINTS[grade] > gpa) {
                grade++;
            }
            String division = !passed ? "Fail" : per >= 80 ? "Distinction" : per >= 60 ? "First" : per >= 45 ? "Second" : "Third";
            update("insert into result_process (acad_year, exam_id, class_id, section_id, adm_id, roll_no, total, full_mark, per, gpa, grade, division, result)"
                    + " values (?,?,?,?,?,?,?,?,?,?,?,?,?)", year, examId, classId, student.getString("section"), student.getString("adm_id"),
                    student.getString("roll_no"), total, full, Math.round(per * 100) / 100.0, gpa, GRADES[grade], division, passed ? 1 : 0);
        }
        return reply(true, "Result processed.");
    }

    /** Each student's processed result with a mark (ledger_in 2) or grade (ledger_in 1) per subject. */
    private static JSONObject ledger(Map<String, String> p) throws Exception {
        String year = p.get("acad_year"), classId = p.get("class_id"), examId = p.get("exam_id");
        JSONArray subjects = subjects(year, classId, examId);
        Map<String, Double> marks = examMarks(year, classId, examId);
        JSONArray names = new JSONArray();
        for (int s = 0; s < subjects.length(); s++) {
            String shortName = subjects.getJSONObject(s).getString("short_name");
            names.put(shortName.isEmpty() ? subjects.getJSONObject(s).getString("subject_name") : shortName);
        }
        JSONArray ledger = rows("select r.adm_id, r.roll_no, " + NAME + " std_name, r.total, r.per, r.gpa, r.grade, r.division, r.ranked"
                + " from result_process r join adm a on a.id=r.adm_id where r.acad_year=? and r.exam_id=? and r.class_id=? and (?='' or r.section_id=?)"
                + " order by " + orderBy(p.get("orderby")), year, examId, classId, p.get("section_id"), p.get("section_id"));
        for (int i = 0; i < ledger.length(); i++) {
            JSONObject student = ledger.getJSONObject(i);
            JSONArray cells = new JSONArray();
            for (int s = 0; s < subjects.length(); s++) {
                JSONObject subject = subjects.getJSONObject(s);
                Double mark = marks.get(student.getString("adm_id") + "/" + subject.getString("subject_id"));
                double obt = mark == null ? 0 : mark, fm = Double.parseDouble(subject.getString("full_mark"));
                cells.put(obt == -1 ? "A" : obt == -2 ? "E" : "1".equals(p.get("ledger_in"))
                        ? GRADES[gradeIndex(fm == 0 ? 0 : obt * 100 / fm)] : String.valueOf(Math.round(obt * 100) / 100.0));
            }
            student.put("marks", cells);
        }
        return reply(true, "").put("subjects", names).put("ledger", ledger);
    }

    /** The report cards of the class (or of the one student adm_id), in marks or grades as marksheet_type_id says. */
    private static JSONObject reportCard(Map<String, String> p) throws Exception {
        String year = p.get("acad_year"), classId = p.get("class_id"), examId = p.get("exam_id");
        boolean marksType = "1".equals(p.get("marksheet_type_id"));
        JSONArray results = rows("select r.*, " + NAME + " std_name, c.class_name, e.exam_name, coalesce((select m.remarks from exam_remarks m"
                + " where m.acad_year=r.acad_year and m.exam_id=r.exam_id and m.adm_id=r.adm_id), '') remarks from result_process r"
                + " join adm a on a.id=r.adm_id join class c on c.id=r.class_id join exam e on e.id=r.exam_id where r.acad_year=? and r.exam_id=?"
                + " and r.class_id=? and (?='' or r.section_id=?) and (?='' or r.adm_id=?) order by r.roll_no", year, examId, classId,
                p.get("section_id"), p.get("section_id"), p.get("adm_id"), p.get("adm_id"));
        if (results.length() == 0) {
            return reply(true, "No record found.");
        }
        JSONArray subjects = subjects(year, classId, examId);
        Map<String, Double> marks = examMarks(year, classId, examId);
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            html.append("<div style='page-break-after:always'>").append(p.get("marksheetPageHeader"))
                    .append("<table width='100%'><tr><td>Name: <b>").append(r.getString("std_name")).append("</b></td><td>Roll No: ").append(r.getString("roll_no"))
                    .append("</td></tr><tr><td>Class: ").append(r.getString("class_name")).append(" ").append(r.getString("section_id"))
                    .append("</td><td>Exam: ").append(r.getString("exam_name")).append(" ").append(year).append("</td></tr></table>")
                    .append("<table width='100%' border='1' style='border-collapse:collapse'><tr><th>Subject</th>")
                    .append(marksType ? "<th>Full Mark</th><th>Pass Mark</th><th>Obtained</th>" : "<th>Credit Hour</th><th>Grade</th><th>Grade Point</th>").append("</tr>");
            for (int s = 0; s < subjects.length(); s++) {
                JSONObject subject = subjects.getJSONObject(s);
                Double mark = marks.get(r.getString("adm_id") + "/" + subject.getString("subject_id"));
                double obt = mark == null ? 0 : mark, fm = Double.parseDouble(subject.getString("full_mark"));
                int g = gradeIndex(fm == 0 ? 0 : Math.max(obt, 0) * 100 / fm);
                html.append("<tr><td>").append(subject.getString("subject_name")).append("</td>").append(marksType
                        ? "<td>" + subject.getString("full_mark") + "</td><td>" + subject.getString("pass_mark") + "</td><td>" + (obt == -1 ? "A" : obt == -2 ? "E" : String.valueOf(obt)) + "</td>"
                        : "<td>" + subject.getString("credit_hour") + "</td><td>" + GRADES[g] + "</td><td>" + POINTS[g] + "</td>").append("</tr>");
            }
            html.append("</table><p>").append(marksType
                    ? "Total: " + r.getString("total") + " / " + r.getString("full_mark") + " &nbsp; Percentage: " + r.getString("per") + " &nbsp; Division: " + r.getString("division")
                    : "GPA: " + r.getString("gpa") + " &nbsp; Grade: " + r.getString("grade") + " &nbsp; Result: " + (r.getString("result").equals("1") ? "Pass" : "Fail"))
                    .append(" &nbsp; Rank: ").append(r.getString("ranked")).append("<br />Remarks: ").append(r.getString("remarks"))
                    .append("<br />Result Date: ").append(p.get("resultDate")).append("</p>").append(p.get("marksheetFooter")).append("</div>");
        }
        return reply(true, "").put("reportContent", html.toString());
    }
}
